/*
 * Registers itself on the root view's layout observer at construction. On each global layout it
 * compares the visible window frame with the root height to decide whether the keyboard is up.
 * Listeners hear only changes: the open flag keeps repeated layouts in the same state silent.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens, with its height, and when it closes: the keyboard is taken as
 * open when it covers more than a quarter of the root view.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> mListeners = new ArrayList<>();
    private final View mRootView;
    private boolean mIsSoftKeyboardOpened;

    public SoftKeyboardStateWatcher(View rootView, Activity activity) {
        mRootView = rootView;
        // Reporting starts with the next layout pass after construction.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        // Listeners are called in the order added, and one added twice is called twice.
        mListeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int height = mRootView.getRootView().getHeight();
        // Example: a root height of 2000 and a visible bottom of 1200 give 800, which is over 500,
        // so listeners get opened(800). A later bottom of 1900 gives 100 and, while open, a close.
        int keyboardHeight = height - visible.bottom;
        if (!mIsSoftKeyboardOpened && keyboardHeight > height / 4) {
            mIsSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        } else if (mIsSoftKeyboardOpened && keyboardHeight <= height / 4) {
            mIsSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
