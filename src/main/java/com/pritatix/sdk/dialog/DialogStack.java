/*
 * Keeps the SDK's dialogs in a last-in stack on a lazily made singleton. push hides the current
 * top before showing the new dialog, pop dismisses the top and shows the one beneath, and clear
 * dismisses them all.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;

import java.util.Stack;

/**
 * The SDK's open dialogs: only the top one shows.
 */
public class DialogStack {
    private static DialogStack sInstance;
    private final Stack<Dialog> mStack = new Stack<>();

    public static DialogStack getInstance() {
        if (sInstance == null) {
            sInstance = new DialogStack();
        }
        return sInstance;
    }

    /**
     * Hidden dialogs stay on the stack until pop shows them again. With a null or finishing
     * activity the dialog is neither stacked nor shown.
     */
    public void push(Dialog dialog, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!mStack.isEmpty()) {
            mStack.peek().hide();
        }
        mStack.push(dialog);
        dialog.show();
    }

    /**
     * Does nothing on an empty stack. Popping the last dialog leaves nothing to show.
     */
    public void pop() {
        if (!mStack.isEmpty()) {
            mStack.pop().dismiss();
        }
        if (!mStack.isEmpty()) {
            mStack.peek().show();
        }
    }

    public void clear() {
        // Dismisses from the top down without showing the lower dialogs in between.
        while (!mStack.isEmpty()) {
            mStack.pop().dismiss();
        }
    }
}
