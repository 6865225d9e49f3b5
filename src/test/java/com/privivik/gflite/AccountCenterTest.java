/*
 * Drives the account centre as a player would, through MainActivity's callbacks and the dialogs
 * they open, against the SdkServer that GameTestBase starts. Each test logs in, clicks views found
 * by resource name and fills the two inputs. It then checks the latest toast, the intents the
 * activity started, and the messages sent through UnityPlayer. click waits for the background
 * requests, so answers and toasts are in place before each assertion.
 */
package com.privivik.gflite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountCenterTest extends GameTestBase {

    /**
     * Opens the account centre and returns it as the latest dialog. Each call opens a fresh
     * centre.
     */
    private Dialog center() {
        activity.onAccountCenter();
        return dialog();
    }

    private static String text(Dialog dialog, String name) {
        return ((TextView) find(dialog, name)).getText().toString();
    }

    /**
     * A centre row is a layout whose label is the tv_desc view inside it.
     */
    private static String itemText(Dialog dialog, String item) {
        return ((TextView) find(dialog, item).findViewById(dialog.getContext().getResources()
                .getIdentifier("tv_desc", "id", dialog.getContext().getPackageName()))).getText().toString();
    }

    /**
     * fill and click act on the latest dialog, so submit works on whichever form is on top.
     */
    private void submit(String first, String second, String toast) throws InterruptedException {
        fill(dialog(), first, second);
        click(dialog(), "lt_btn_confirm");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gives the drawable resource the real-name icon was made from. It opens the centre, which
     * callers then take up with dialog().
     */
    private int realNameIcon() {
        return shadowOf(((ImageView) find(center(), "img_real_name")).getDrawable()).getCreatedFromResId();
    }

    /**
     * Asks for a code through the login dialog, then logs in with the code the server kept for
     * that number.
     */
    private void phoneLogin() throws InterruptedException {
        activity.onLogin();
        fill(dialog(), "13800000000", "");
        click(dialog(), "lt_btn_code");
        login("13800000000", server.getCode("13800000000"));
    }

    @Test
    public void aPhoneAccountSetsItsPasswordAndItsRealName() throws Exception {
        // A fresh phone account has no real name, so the icon starts as lt_ic_no_real_name and the
        // row offers 设置密码.
        phoneLogin();
        assertEquals(activity.getResources().getIdentifier("lt_ic_no_real_name", "drawable", activity.getPackageName()), realNameIcon());
        Dialog center = dialog();
        // 13800000000 is masked by StringUtil.getAccountName as 138****0000.
        assertEquals("示例账号：138****0000", text(center, "tv_username"));
        assertEquals("设置密码", itemText(center, "item_alter_pwd"));
        find(center, "item_alter_pwd").performClick();
        // The mismatch is caught before any request. The matching pair then goes to sdk/setPwd.
        submit("newpass", "other", "两次输入的密码不一致");
        submit("newpass", "newpass", "密码设置成功");
        // After the success the centre is expected to show again.
        assertTrue(center.isShowing());
        click(center, "account_center_bind_id_card");
        // Four characters fail BindIdCardPresenter's 18-character check locally. The 18-character
        // number is sent.
        submit("张三", "1234", "请输入18位身份证号");
        submit("张三", "110101199001011234", "实名认证成功");
        // Going back and reopening the centre shows lt_ic_real_name.
        click(dialog(), "lt_tv_back");
        assertEquals(activity.getResources().getIdentifier("lt_ic_real_name", "drawable", activity.getPackageName()), realNameIcon());
    }

    @Test
    public void aPasswordAccountModifiesItsPasswordAndBindsAPhone() throws Exception {
        // A password account's row reads 修改密码 rather than 设置密码.
        login("player1", "secret1");
        Dialog center = center();
        assertEquals("修改密码", itemText(center, "item_alter_pwd"));
        find(center, "item_alter_pwd").performClick();
        // PasswordPresenter sends the old password unchecked, so this toast comes from the
        // server's answer.
        submit("wrong", "secret2", "原密码错误");
        submit("secret1", "secret2", "密码修改成功");
        click(center, "account_center_bind_phone");
        fill(dialog(), "13900001111", "");
        click(dialog(), "lt_btn_code");
        // Uses the code the server kept after the send-code click above.
        submit("13900001111", server.getCode("13900001111"), "绑定成功");
        // Logging in again with secret2 shows the changed password held. The centre then offers
        // the bound phone, masked in the toast.
        activity.onLogout();
        login("player1", "secret2");
        center = center();
        assertEquals("查看已绑定手机号 >", text(center, "account_center_bind_phone"));
        click(center, "account_center_bind_phone");
        assertEquals("已绑手机号：+86  139****1111", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEntriesOpenTheirPages() throws Exception {
        login("player1", "secret1");
        Dialog center = center();
        // Two clicks in a row: ClickProxy lets only the first one start an activity, which the
        // assertNull below checks.
        find(center, "item_contact_help").performClick();
        find(center, "item_contact_help").performClick();
        assertEquals("http://127.0.0.1:18617/helper?roleId=&roleName=&serverId=", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertNull("a second click within a second is ignored", shadowOf(activity).getNextStartedActivity());
        assertEquals("会员专享福利", itemText(center, "item_vip_welfare"));
        find(center, "item_vip_welfare").performClick();
        assertEquals("vendorapp://vendor.example/main/welfare", shadowOf(activity).getNextStartedActivity().getDataString());
        find(center, "account_center_logout").performClick();
        // The account_center_logout row starts an ACTION_VIEW intent with empty data in this
        // setup.
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, delete.getAction());
        assertEquals("", delete.getDataString());
        // Opens the help centre from CommonDialogFactory, whose two rows start their pages.
        find(center, "account_center_privacy_policy").performClick();
        Dialog help = dialog();
        find(help, "lt_item_agreement").performClick();
        assertEquals("http://127.0.0.1:18617/license", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        find(help, "lt_item_privacy").performClick();
        assertEquals("http://127.0.0.1:18617/privacy", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void switchingAccountLogsOutAndAsksForALogin() throws Exception {
        login("player1", "secret1");
        find(center(), "item_switch_account").performClick();
        // loginOutCallBack@ begins the logout message. The login dialog is then the one on top.
        assertTrue(lastMessage().startsWith("loginOutCallBack@"));
        assertEquals("账号登录", text(dialog(), "lt_tv_top"));
    }

    @Test
    public void fiveClicksOnTheNameLogOutInDebugMode() throws Exception {
        login("player1", "secret1");
        Dialog center = center();
        // Five taps with no pause. The test expects a logout message afterwards and the centre
        // closed.
        for (int i = 0; i < 5; i++) {
            find(center, "tv_username").performClick();
        }
        assertTrue(lastMessage().startsWith("loginOutCallBack@"));
        assertTrue(!center.isShowing());
    }

    @Test
    public void theAuthorisedLoginSwitchesTheAccountCentre() throws Exception {
        login("player1", "secret1");
        View first = find(center(), "lt_tv_account_center_auth_login");
        // On the first opening the entry is visible and animated. On the next it is visible
        // without an animation.
        assertTrue(first.getVisibility() == View.VISIBLE && first.getAnimation() != null);
        click(dialog(), "lt_tv_back");
        Dialog center = center();
        View fast = find(center, "lt_tv_account_center_auth_login");
        assertTrue(fast.getVisibility() == View.VISIBLE && fast.getAnimation() == null);
        click(center, "lt_tv_account_center_auth_login");
        // Confirming closes the centre. Reopened, it shows the authorised layout with
        // lt_item_policy and a 切换账号 row.
        click(dialog(), "lt_btn_confirm");
        assertTrue(!center.isShowing());
        Dialog auth = center();
        assertNotNull(find(auth, "lt_item_policy"));
        assertEquals("切换账号", itemText(auth, "lt_item_switch_account"));
    }
}
