/*
 * Wraps another listener and times clicks with uptimeMillis, which only moves forward.
 */
package com.pritatix.sdk.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on, but not a second one within a second of the last.
 */
public class ClickProxy implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    private final View.OnClickListener mOrigin;
    /**
     * Starting at -INTERVAL lets the first click pass even when uptime is still under a second.
     */
    private long mLastClickTime = -INTERVAL;

    public ClickProxy(View.OnClickListener origin) {
        mOrigin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime < INTERVAL) {
            return;
        }
        mLastClickTime = now;
        mOrigin.onClick(v);
    }
}
