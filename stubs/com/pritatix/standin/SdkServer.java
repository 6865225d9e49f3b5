/*
 * Stand-in for the SDK's account, payment and report server (a sign-in and billing service, not rebuilt here).
 * A JDK HttpServer on 127.0.0.1 at the port of serverUrl in src/main/assets/lt_config.properties, with accounts
 * in memory. SMS codes are printed instead of sent, activation always refuses (no key is made), payments stay
 * unpaid unless a test's own setPaid(true), reports are kept in a list. Any GET answers a page naming its path.
 */
package com.pritatix.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

public class SdkServer implements HttpHandler {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, Object>> usersByName = new HashMap<>();
    private final Map<String, Map<String, Object>> usersById = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private int orderCount;
    private boolean needActivate;
    private boolean paid;

    private SdkServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the server at the port of serverUrl in the project's lt_config.properties. */
    public static SdkServer start() throws Exception {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/lt_config.properties")) {
            properties.load(in);
        }
        return new SdkServer(URI.create(properties.getProperty("serverUrl")).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    public void setNeedActivate(boolean needActivate) {
        this.needActivate = needActivate;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public List<String> getReports() {
        return reports;
    }

    public String getCode(String phone) {
        return codes.get(phone);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type = "application/json; charset=utf-8";
            if ("GET".equals(exchange.getRequestMethod())) {
                body = ("<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Map<String, String> form = new HashMap<>();
                String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                body = gson.toJson(answer(path.substring(1), form)).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Map<String, String> answer(String action, Map<String, String> form) throws Exception {
        if ("sdk/init".equals(action)) {
            return result("0", "ok", new String(Files.readAllBytes(Paths.get("stubs/sdk_config.json")), StandardCharsets.UTF_8));
        } else if ("sdk/sendCode".equals(action)) {
            String phone = form.get("phone");
            if (phone == null || !phone.matches("\\d{11}")) {
                return result("1", "手机号格式错误", null);
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return result("0", "验证码已发送", null);
        } else if ("sdk/login".equals(action)) {
            return login(form.get("account"), form.get("password"));
        } else if ("sdk/activate".equals(action)) {
            return result("1", "激活码无效", null);
        } else if ("sdk/report".equals(action)) {
            reports.add(form.get("type") + " " + form.get("data"));
            return result("0", "ok", null);
        } else if ("sdk/phoneBindStatus".equals(action)) {
            Map<String, Object> user = usersByName.get(form.get("username"));
            if (user == null) {
                return result("1", "用户不存在", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isBind", "1".equals(user.get("bind")));
            data.put("phone", user.get("phone"));
            return result("0", "ok", gson.toJson(data));
        }
        Map<String, Object> user = usersById.get(form.get("userId"));
        if ("sdk/pay".equals(action)) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", "PT" + System.currentTimeMillis() + (++orderCount));
            return paid ? result("0", "支付成功", gson.toJson(data)) : result("1", "订单未支付", gson.toJson(data));
        } else if (user == null) {
            return result("1", "用户不存在", null);
        } else if ("sdk/bindPhone".equals(action)) {
            String phone = form.get("phone");
            if (phone == null || !codes.containsKey(phone) || !codes.get(phone).equals(form.get("code"))) {
                return result("1", "验证码错误", null);
            }
            codes.remove(phone);
            user.put("bind", "1");
            user.put("phone", "(86)" + phone);
        } else if ("sdk/bindIdCard".equals(action)) {
            user.put("realNameAuth", "1");
        } else if ("sdk/setPwd".equals(action)) {
            passwords.put((String) user.get("username"), form.get("password"));
            user.put("isSetPwd", 1);
        } else if ("sdk/modifyPwd".equals(action)) {
            if (!String.valueOf(passwords.get(user.get("username"))).equals(form.get("oldPassword"))) {
                return result("1", "原密码错误", null);
            }
            passwords.put((String) user.get("username"), form.get("password"));
        } else if ("sdk/authLogin".equals(action)) {
            user.put("loginMode", 14);
        } else {
            return result("1", "未知请求", null);
        }
        return result("0", "ok", gson.toJson(user));
    }

    private Map<String, String> login(String account, String password) {
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return result("1", "账号和密码不能为空", null);
        }
        String username = account;
        int loginMode = 1;
        if (password.equals(codes.get(account))) {
            codes.remove(account);
            username = "(86)" + account;
            loginMode = 2;
        } else if (usersByName.containsKey(account) && !password.equals(passwords.get(account))) {
            return result("1", "密码错误", null);
        }
        Map<String, Object> user = usersByName.get(username);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("userId", String.valueOf(10000 + usersById.size()));
            user.put("username", username);
            user.put("isSetPwd", loginMode == 1 ? 1 : 0);
            user.put("bind", loginMode == 1 ? "0" : "1");
            user.put("phone", loginMode == 1 ? "" : username);
            user.put("realNameAuth", "0");
            user.put("destroyTip", "");
            user.put("loginMode", loginMode);
            usersByName.put(username, user);
            usersById.put((String) user.get("userId"), user);
            if (loginMode == 1) {
                passwords.put(username, password);
            }
        }
        user.put("token", UUID.randomUUID().toString());
        return needActivate ? result("2", "账号需要激活", gson.toJson(user)) : result("0", "登录成功", gson.toJson(user));
    }

    private static Map<String, String> result(String status, String message, String data) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("message", message);
        result.put("data", data == null ? "" : data);
        return result;
    }
}
