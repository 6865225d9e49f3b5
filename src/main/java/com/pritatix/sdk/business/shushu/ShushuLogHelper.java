/*
 * Sends click and page-view events through CommonHttpService.report: a click sends just the name,
 * and a view sends name and url as one JSON object. The context arguments are not used.
 */
package com.pritatix.sdk.business.shushu;

import android.content.Context;

import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.util.BaseUtil;

/**
 * Click and page-view reports, sent to the server's sdk/report.
 */
public class ShushuLogHelper {
    private static ShushuLogHelper sInstance;

    public static ShushuLogHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ShushuLogHelper();
        }
        return sInstance;
    }

    public void clickReport(Context context, String name) {
        CommonHttpService.report("click", name);
    }

    public void viewReport(Context context, String name, String url) {
        CommonHttpService.report("view", BaseUtil.toJson("name", name, "url", url));
    }
}
