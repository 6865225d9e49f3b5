/*
 * Opens SdkActivity the way the game does. onShowWebView on the main activity starts an intent,
 * and open() builds that started activity under Robolectric, keeps it in page and returns its
 * WebView. The tests then call the WebView's client callbacks and click the page's views through
 * Robolectric shadows. They check the URLs loaded, the views' visibility, the permission flow and
 * the intents started.
 */
package com.privivik.gflite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.js.BaseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class SdkActivityTest extends GameTestBase {
    /**
     * SdkServer listens here, and its GET handler serves an HTML page for any path.
     */
    private static final String PAGE = "http://127.0.0.1:18617/notice";
    private SdkActivity page;

    private WebView open(String layout) {
        // The layout travels as a JSON string field. An empty one is expected to give a bare
        // WebView, as the last test checks.
        activity.onShowWebView("{\"url\":\"" + PAGE + "\",\"layout\":\"" + layout + "\"}");
        // setup() runs create, start and resume, so the page's views and WebView exist before any
        // test touches them.
        page = Robolectric.buildActivity(SdkActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        return page.getWebView();
    }

    private View view(String name) {
        // Ids are resolved by resource name in the page's own package at run time.
        return page.findViewById(page.getResources().getIdentifier(name, "id", page.getPackageName()));
    }

    @Test
    public void loadsThePageWithItsJsObjectAndShowsItsTitle() {
        ShadowWebView web = shadowOf(open("lt_custom_webview"));
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("jsObject") instanceof BaseObject);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getWebView().getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, view("custom_web_title_bar").getVisibility());
        // Robolectric loads nothing, so the test calls onPageFinished itself. The title text is
        // then expected to read the URL.
        web.getWebViewClient().onPageFinished(page.getWebView(), PAGE);
        assertEquals(PAGE, ((TextView) view("custom_web_title_text")).getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void theTitleBarHidesInLandscape() {
        open("lt_custom_webview");
        assertEquals(View.GONE, view("custom_web_title_bar").getVisibility());
    }

    @Test
    public void theBottomBarActsOnThePage() {
        ShadowWebView web = shadowOf(open("lt_custom_webview"));
        // Two history entries give the WebView somewhere to go back and forward to. Each button is
        // then expected to cause exactly one goBack, goForward or reload.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "/2");
        view("custom_web_back_img").performClick();
        view("custom_web_go_img").performClick();
        view("custom_web_refresh_img").performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
        view("custom_web_close_img").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndReloads() throws Exception {
        WebView webView = open("lt_custom_webview");
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The client is expected to load the bundled error
        // page in place of the failed one.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", PAGE);
        assertEquals("file:///android_asset/html/error.html", shadowOf(webView).getLastLoadedUrl());
        ((BaseObject) shadowOf(webView).getJavascriptInterface("jsObject")).reload();
        settle();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theFileChooserAsksForStorage() {
        WebView webView = open("lt_custom_webview");
        // A one-slot array lets the anonymous callback write its value back. It starts as an empty
        // array, so null afterwards proves the callback ran with null.
        final Uri[][] chosen = {new Uri[0]};
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        // The chooser is expected to ask for a permission first. Its request code is read back so
        // the denial below answers that very request.
        int code = shadowOf(page).getLastRequestedPermission().requestCode;
        String[] storage = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
        // On denial the callback must still receive a value (null here), since a WebView file
        // chooser waits until its callback is answered. The refusal toast is also expected.
        page.onRequestPermissionsResult(code, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(chosen[0]);
        assertEquals("由于您拒绝存储权限，无法打开本地相册", ShadowToast.getTextOfLatestToast());

        shadowOf(page.getApplication()).grantPermissions(storage);
        // Earlier intents are cleared so that the next started activity can only come from this
        // second chooser request.
        shadowOf(page).clearNextStartedActivities();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void withoutALayoutItIsABareWebView() {
        WebView webView = open("");
        // An empty layout is expected to put the WebView straight into the activity's content
        // frame.
        assertTrue(webView.getParent() == page.findViewById(android.R.id.content));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }
}
