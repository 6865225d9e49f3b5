/*
 * Drives the login and activation dialogs against SdkServer and checks two things: what reaches
 * Unity through lastMessage(), and the toasts shown. Each Unity answer is a callback name, then
 * '@', then a JSON body on success. loginAnswer() parses that body and is the shared check for
 * every successful login.
 */
package com.privivik.gflite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTestBase {

    /**
     * SdkServer answers a good login with status "0", but the message to Unity must carry "1". So
     * this checks the activity's own answer, along with a non-empty userId and token.
     */
    private JSONObject loginAnswer() throws Exception {
        assertTrue(lastMessage(), lastMessage().startsWith("newloginCallBack@"));
        JSONObject answer = new JSONObject(lastMessage().substring("newloginCallBack@".length()));
        assertEquals("1", answer.getString("status"));
        assertTrue(!answer.getString("userId").isEmpty() && !answer.getString("token").isEmpty());
        return answer;
    }

    @Test
    public void aNewAccountIsRegisteredAndLoggedIn() throws Exception {
        login("player1", "secret1");
        assertEquals("player1", loginAnswer().getString("username"));
        assertTrue(!dialog().isShowing());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        // The first call registers player1 with secret1. The second finds that name stored under
        // another password, so SdkServer refuses with 密码错误 and the dialog stays open.
        login("player1", "secret1");
        login("player1", "wrong");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        fill(dialog(), "player1", "");
        click(dialog(), "lt_btn_confirm");
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(lastMessage().startsWith("newloginCallBack@"));
    }

    @Test
    public void anSmsCodeLogsInAPhoneAccount() throws Exception {
        activity.onLogin();
        fill(dialog(), "13800000000", "");
        click(dialog(), "lt_btn_code");
        // The code is the six-digit one SdkServer kept for this phone on sendCode. Used as the
        // password, it names the account "(86)" plus the number, and the server drops it after one
        // use.
        fill(dialog(), "13800000000", server.getCode("13800000000"));
        click(dialog(), "lt_btn_confirm");
        assertEquals("(86)13800000000", loginAnswer().getString("username"));
    }

    @Test
    public void closingTheLoginFails() throws Exception {
        activity.onLogin();
        click(dialog(), "lt_tv_back");
        assertTrue(lastMessage().startsWith("loginFailed@"));
    }

    @Test
    public void anAccountThatNeedsActivationIsRefusedWithoutAKey() throws Exception {
        // From now on SdkServer answers status 2 to every login, which brings up the activation
        // dialog. Its activate action refuses every key.
        server.setNeedActivate(true);
        login("player2", "secret2");
        Dialog activation = dialog();
        assertEquals("账号激活", ((TextView) find(activation, "lt_tv_top")).getText().toString());
        fill(activation, "ANY-KEY", "");
        click(activation, "lt_btn_confirm");
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
        click(activation, "lt_tv_back");
        assertTrue(lastMessage().startsWith("loginFailed@"));
    }

    @Test
    public void logoutReachesUnity() throws Exception {
        login("player1", "secret1");
        activity.onLogout();
        assertTrue(lastMessage().startsWith("loginOutCallBack@"));
        activity.onAccountCenter();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
