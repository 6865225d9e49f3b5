/*
 * Sets up each Robolectric test like a game launch: clears the SDK singletons, starts SdkServer,
 * gives the package a signature, brings MainActivity up and waits for start-up requests.
 * Subclasses then use helpers that find views by resource name, fill the two inputs, click and
 * wait, and log in. Requests run on real threads, so settle alternates idling the main looper with
 * short sleeps to let their answers post back.
 */
package com.privivik.gflite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.business.permission.PermissionHelper;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.standin.SdkServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays Unity's part: the stand-in server up, a signing certificate for the package, MainActivity started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected SdkServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // Each listed class keeps its instance in a static sInstance field. Nulling it by
        // reflection gives every test fresh singletons; without this, a login or a stacked dialog
        // would carry over into the next test.
        for (Class<?> singleton : new Class<?>[]{PritatixSDK.class, PritatixUserManager.class, DialogStack.class,
                SdkConfigManager.class, PermissionHelper.class}) {
            Field field = singleton.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Empties the list that lastMessage reads, so each test sees only its own messages.
        UnityPlayer.messages.clear();
        server = SdkServer.start();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The package info is changed before the activity starts, so any signature read during
        // start-up finds one.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName);
        info.signatures = new Signature[]{new Signature("stand-in signing certificate".getBytes())};
        // setup takes the activity from create through resume to visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the UI thread until the background requests have answered. */
    public static void settle() throws InterruptedException {
        // Fifteen rounds of 40 ms give background requests about 600 ms to answer, and a slower
        // one would miss the assertions that follow. The final idle runs whatever the last sleep
        // let in.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog dialog() {
        // The last dialog shown, which after a push is the top of DialogStack.
        return ShadowDialog.getLatestDialog();
    }

    protected static View find(Dialog dialog, String name) {
        // Looks views up by name in the dialog's package, as ResUtil does in the SDK.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    /**
     * lt_et_first and lt_et_second are the two fields of every InputDialog form these tests fill.
     */
    protected static void fill(Dialog dialog, String first, String second) {
        ((TextView) find(dialog, "lt_et_first")).setText(first);
        ((TextView) find(dialog, "lt_et_second")).setText(second);
    }

    protected static void click(Dialog dialog, String name) throws InterruptedException {
        // Settling after each click lets any request it started answer before the next step.
        find(dialog, name).performClick();
        settle();
    }

    /** Logs in through the login dialog, as a player would. */
    protected void login(String account, String password) throws InterruptedException {
        activity.onLogin();
        fill(dialog(), account, password);
        click(dialog(), "lt_btn_confirm");
    }

    protected String lastMessage() {
        // Throws IndexOutOfBoundsException when no message has been sent yet.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }
}
