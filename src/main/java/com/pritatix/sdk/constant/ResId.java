/*
 * Holds resource names grouped by type in nested classes named after R's string and id, so a
 * by-name lookup can pass the class name as the type and the field as the name. Each value equals
 * its field name, so renaming a resource means changing both.
 */
package com.pritatix.sdk.constant;

/**
 * Names of the resources that the SDK looks up at run time.
 */
public class ResId {

    public static class string {
        public static final String lt_wait_page_load_msg = "lt_wait_page_load_msg";
    }

    /**
     * Ids of the web page screen: the WebView, its layout, a title bar with its text, and a bottom
     * bar with four image controls.
     */
    public static class id {
        public static final String webview = "webview";
        public static final String custom_webview_rl = "custom_webview_rl";
        public static final String custom_web_title_bar = "custom_web_title_bar";
        public static final String custom_web_title_text = "custom_web_title_text";
        public static final String custom_web_bottom_bar = "custom_web_bottom_bar";
        public static final String custom_web_back_img = "custom_web_back_img";
        public static final String custom_web_go_img = "custom_web_go_img";
        public static final String custom_web_refresh_img = "custom_web_refresh_img";
        public static final String custom_web_close_img = "custom_web_close_img";
    }
}
