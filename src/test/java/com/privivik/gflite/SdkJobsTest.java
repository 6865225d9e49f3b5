/*
 * Covers the bridge calls other than login. Each test calls a MainActivity method as Unity would,
 * then checks the reply in UnityPlayer.messages, the dialogs shown, the intents started or what
 * SdkServer recorded. settle() comes before any check whose answer depends on a round trip to the
 * server.
 */
package com.privivik.gflite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.view.KeyEvent;

import com.pritatix.sdk.activity.SdkActivity;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SdkJobsTest extends GameTestBase {

    @Test
    public void initAnswersUnityAndFailsWhenTheServerIsDown() throws Exception {
        // The list must equal exactly these three messages, in this order: two lifecycle
        // callbacks, then a successful init.
        assertEquals(Arrays.asList("onStart@", "onResume@", "initCallback@true"), UnityPlayer.messages);
        // With the server stopped, the init request cannot connect. SdkServer.start() binds the
        // same port from lt_config.properties, so a new one is started and stored back into
        // server.
        server.stop();
        activity.onLoginInit();
        settle();
        assertEquals("initCallback@false", lastMessage());
        server = com.pritatix.standin.SdkServer.start();
    }

    @Test
    public void lifecycleAndKeysReachUnity() {
        controller.pause().stop();
        assertTrue(UnityPlayer.messages.containsAll(Arrays.asList("onPause@", "onStop@")));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // 24 is KEYCODE_VOLUME_UP; the message carries the raw key code.
        assertEquals("onKeyDown@24", lastMessage());
    }

    @Test
    public void quitAndTheBackKeyAskBeforeQuitting() throws Exception {
        // Back is consumed (true) and opens a confirm dialog. Nothing is sent to Unity yet: the
        // last message is still the init answer.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("initCallback@true", lastMessage());
        activity.onQuit();
        // Confirming the dialog that onQuit shows is what produces quitCallBack.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(lastMessage().startsWith("quitCallBack@"));
    }

    @Test
    public void paymentShowsATipAndAnswersUnpaid() throws Exception {
        // SdkServer keeps orders unpaid unless setPaid(true), so it answers 订单未支付. Unity is
        // expected to get status "0" with that text as memo.
        activity.onPayment("{\"productId\":\"p1\",\"price\":\"6\"}");
        assertTrue(dialog() instanceof ProgressDialog && dialog().isShowing());
        settle();
        assertTrue(!dialog().isShowing());
        JSONObject answer = new JSONObject(lastMessage().substring("payCallBack@".length()));
        assertEquals("0", answer.getString("status"));
        assertEquals("订单未支付", answer.getString("memo"));
    }

    @Test
    public void reportsReachTheServer() throws Exception {
        // Keys 1 to 3 are expected to reach the server as login, createRole and levelUp reports,
        // each with the whole JSON as data. Key 4 is expected to become an event report whose data
        // starts at plugName, so no report begins {"key":"4".
        for (int key = 1; key <= 4; key++) {
            activity.onReportInfo("{\"key\":\"" + key + "\",\"plugName\":\"shushu\",\"eventKey\":\"e" + key + "\",\"eventValue\":\"v\"}");
        }
        settle();
        // SdkServer keeps each report as its type form field, a space, then its data form field.
        String reports = server.getReports().toString();
        for (String expected : new String[]{"login {\"key\":\"1\"", "createRole {\"key\":\"2\"", "levelUp {\"key\":\"3\"", "event {\"plugName\":\"shushu\",\"eventKey\":\"e4\""}) {
            assertTrue(reports, reports.contains(expected));
        }
        assertTrue(!reports.contains("{\"key\":\"4\""));
    }

    @Test
    public void joinQQOpensTheGroupLink() {
        activity.onJoinQQ("key", "groupHash");
        assertEquals("onJoinQQ@1", lastMessage());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The group hash ends the link URL-encoded: %3D is '=', so it decodes to k=groupHash.
        assertTrue(intent.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && intent.getDataString().endsWith("k%3DgroupHash"));
    }

    @Test
    public void pagesOpenInSdkActivity() {
        activity.onLicense();
        assertPage("http://127.0.0.1:18617/license", "lt_custom_webview");
        activity.onPrivacy();
        assertPage("http://127.0.0.1:18617/privacy", "lt_custom_webview");
        activity.onHelper();
        assertPage("http://127.0.0.1:18617/helper?roleId=&roleName=&serverId=", "lt_custom_webview");
        activity.onShowWebView("{\"url\":\"http://127.0.0.1:18617/notice\",\"layout\":\"\"}");
        assertPage("http://127.0.0.1:18617/notice", "");
        // onStartFun with Skey "License" is expected to open the same page as onLicense.
        activity.onStartFun("{\"Skey\":\"License\",\"CallBakeStr\":\"1\",\"ValueStr\":\"\"}");
        assertPage("http://127.0.0.1:18617/license", "lt_custom_webview");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each assertPage call must follow
     * exactly one page opening.
     */
    private void assertPage(String url, String layout) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(layout, intent.getStringExtra("layout"));
        assertEquals("com.pritatix.sdk.js.BaseObject", intent.getStringExtra("objectName"));
    }

    @Test
    public void deviceInfoSettingsAndKeyHash() throws Exception {
        assertEquals(Build.MODEL, activity.GetDeviceInfo("model"));
        assertEquals("", activity.GetDeviceInfo("imei"));
        assertEquals("10001", activity.GetPropertiesValue("appId"));
        // "SHA" in Java's MessageDigest is SHA-1, and Base64.DEFAULT ends the text with a newline.
        // The expected hash is built the same way from this fixed text.
        byte[] digest = MessageDigest.getInstance("SHA").digest("stand-in signing certificate".getBytes());
        assertEquals(Base64.encodeToString(digest, Base64.DEFAULT), activity.GetKeyHash());
    }
}
