/*
 * Base frame for the SDK's dialogs. The setters record a back type, title type, sub layout and
 * width; onCreate, which runs on the first show, builds the frame from them, inflates the sub
 * layout into lt_fl_content and hands the sub view to the listener. DialogStack pushes these
 * dialogs, and the back control pops or clears that stack. All setters must be called before the
 * first show.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.ResUtil;

/**
 * The SDK's dialog frame: a back or close control, a title, and a sub view in lt_fl_content.
 */
public class CommonScaleDialog extends Dialog {

    /**
     * Lets a subclass wire up the sub view once it is inflated; layoutId is the resolved resource
     * id.
     */
    public interface IOnCreateSubViewListener {
        void setSubViewAction(View view, int layoutId);
    }

    private final Activity mActivity;
    private int mBackType;
    private int mTopTvType;
    private String mSubLayout;
    /**
     * Width in dp; 0 or less keeps the layout's default width.
     */
    private int mWidthDp;
    private View.OnClickListener mOnBackClickListener;
    private IOnCreateSubViewListener mOnCreateSubViewListener;

    public CommonScaleDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // The back key cannot dismiss it, so only the back control or the stack closes it.
        setCancelable(false);
    }

    /**
     * 0 none, 1 "返回" pops the dialog stack, 2 "关闭" clears it.
     */
    public void setBackType(int backType) {
        mBackType = backType;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mOnBackClickListener = listener;
    }

    public void setTopTvType(int topTvType) {
        mTopTvType = topTvType;
    }

    public void setSubContentView(String layout, boolean canceledOnTouchOutside, int widthDp) {
        mSubLayout = layout;
        mWidthDp = widthDp;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setOnCreateSubViewListener(IOnCreateSubViewListener listener) {
        mOnCreateSubViewListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResId(mActivity, "layout", "lt_common_scale_dialog"));
        if (mWidthDp > 0) {
            // Converts dp to pixels with the screen density, e.g. 300 dp at density 2.0 gives 600
            // px; the height stays as it is.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mWidthDp, mActivity.getResources().getDisplayMetrics());
            getWindow().setLayout(width, getWindow().getAttributes().height);
        }
        TextView tvBack = findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_back"));
        if (mBackType == 0) {
            tvBack.setVisibility(View.GONE);
        } else {
            tvBack.setText(mBackType == 1 ? "返回" : "关闭");
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A set listener takes over entirely; otherwise type 1 pops the top dialog and
                    // type 2 clears them all.
                    if (mOnBackClickListener != null) {
                        mOnBackClickListener.onClick(v);
                    } else if (mBackType == 1) {
                        DialogStack.getInstance().pop();
                    } else {
                        DialogStack.getInstance().clear();
                    }
                }
            });
        }
        TextView tvTop = findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_top"));
        String[] titles = mActivity.getResources().getStringArray(ResUtil.getResId(mActivity, "array", "lt_top_tv_types"));
        // The title is picked by index, so the array must have more entries than the largest type
        // used: at least nine for the type 8 used by AuthLoginPolicyDialog.
        tvTop.setText(titles[mTopTvType]);
        if (mSubLayout != null) {
            FrameLayout content = findViewById(ResUtil.getResId(mActivity, "id", "lt_fl_content"));
            int layoutId = ResUtil.getResId(mActivity, "layout", mSubLayout);
            // Inflated with the container so it gets its layout params, then attached by hand.
            View subView = LayoutInflater.from(mActivity).inflate(layoutId, content, false);
            content.addView(subView);
            if (mOnCreateSubViewListener != null) {
                mOnCreateSubViewListener.setSubViewAction(subView, layoutId);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Grows from 80% to full size around the centre over 200 ms; it must follow super.show so
        // that onCreate has built the content view.
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        findViewById(android.R.id.content).startAnimation(animation);
    }
}
