/*
 * Builds the logged-in user's account-center dialog and wires each row to an SDK action. The
 * layout depends on the user's login mode, which is read once when the dialog is built. Mode 14
 * gets a reduced layout with only switch-account and policy rows. Every other mode gets the full
 * layout with username, bind-phone, real-name, password, help, VIP welfare and auth-login entries.
 * Views are looked up only when the scaling base dialog hands back the inflated sub-layout, so the
 * view fields stay null until then. Each click is reported through ShushuLogHelper before its
 * action runs.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.manager.LtAuthLoginManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.BindPhonePresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.ClickProxy;

import java.util.Map;

/**
 * Account-center dialog built on the scaling dialog base; its layout branch is fixed by the login
 * mode captured in the constructor.
 */
public class AccountCenterDialog extends CommonScaleDialog {

    private View mRootView;
    private TextView mTvUsername;
    private TextView mLogoutText;
    private TextView mPrivacyPolicyText;
    private UserBean mUserBean;
    private LinearLayout switchAccountItem;
    private LinearLayout contactHelpItem;
    private LinearLayout alterPwdItem;
    private LinearLayout vipWelfareItem;
    private TextView bindPhone;
    private TextView bindIdCard;
    /**
     * Kept as an Activity rather than a plain Context because the code needs runOnUiThread and
     * startActivity.
     */
    private Activity mContext;
    /**
     * Copied from the user bean once; both the layout choice and the page name reported in show()
     * depend on it, so a later change to the user's mode does not reach an open dialog.
     */
    private int mLoginMode = 0;
    /**
     * Present only in the normal layout; setAuthLogin checks it for null before wiring it.
     */
    private TextView mTvAuthLogin;
    /**
     * Looked up only when the user has a destroy tip, so it stays null otherwise.
     */
    private TextView mTvDestroyTime;
    /**
     * Counts taps on the username in debug mode; it is reset after the fifth tap and on every
     * hide().
     */
    private int mClickCount;


    /**
     * Reads the current login user at once and calls getLoginMode on it, so the dialog can only be
     * built while a user is logged in.
     */
    public AccountCenterDialog(Activity activity) {
        super(activity);
        mContext = activity;
        mUserBean = PritatixUserManager.getInstance().getLoginUser();
        setBackType(2);
        setTopTvType(4);
        // Mode 14 selects the auth layout here and initViewAuth below; any other value selects the
        // normal layout.
        mLoginMode = mUserBean.getLoginMode();
        // login mode 14: authorized login
        if (mLoginMode == 14) {
            setSubContentView("lt_auth_account_center_dialog", false, 0);

        } else {
            setSubContentView("lt_account_center_dialog", false, 0);
        }
        // The base dialog calls this back with the inflated sub-view; all the findViewById work
        // happens from here, not in the constructor.
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int rootViewId) {
                mRootView = view;
                if (mLoginMode == 14) {
                    initViewAuth(view);
                } else {
                    initViewNormal(view);
                }
            }
        });
    }

    /**
     * Fills the normal layout's views from the user bean, then wires the bind, auth-login, VIP
     * welfare and item actions. The four item rows share one child layout, so each row's icon and
     * text are found by the same ids inside that row.
     */
    private void initViewNormal(View view) {
        mTvUsername = view.findViewById(ResUtil.getResId(mContext, "id", "tv_username"));
        contactHelpItem = view.findViewById(ResUtil.getResId(mContext, "id", "item_contact_help"));
        alterPwdItem = view.findViewById(ResUtil.getResId(mContext, "id", "item_alter_pwd"));
        switchAccountItem = view.findViewById(ResUtil.getResId(mContext, "id", "item_switch_account"));
        vipWelfareItem = view.findViewById(ResUtil.getResId(mContext, "id", "item_vip_welfare"));
        bindPhone = view.findViewById(ResUtil.getResId(mContext, "id", "account_center_bind_phone"));
        bindIdCard = view.findViewById(ResUtil.getResId(mContext, "id", "account_center_bind_id_card"));
        mTvAuthLogin = view.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_account_center_auth_login"));
        mLogoutText = view.findViewById(ResUtil.getResId(mContext, "id", "account_center_logout"));
        ImageView ivCertification = view.findViewById(ResUtil.getResId(mContext, "id", "img_real_name"));
        // Underlines the logout and policy links by setting the paint flag directly; setFlags
        // replaces the paint's other flags, so anti-aliasing is turned back on right after.
        mLogoutText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLogoutText.getPaint().setAntiAlias(true);
        mPrivacyPolicyText = view.findViewById(ResUtil.getResId(mContext, "id", "account_center_privacy_policy"));
        mPrivacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPrivacyPolicyText.getPaint().setAntiAlias(true);
        ImageView contactHelpIcon = contactHelpItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView contactHelpText = contactHelpItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        ImageView alterPwdIcon = alterPwdItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView alterPwdText = alterPwdItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        ImageView switchAccountIcon = switchAccountItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView switchAccountText = switchAccountItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        ImageView ivVipWelfareIcon = vipWelfareItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView vipWelfareText = vipWelfareItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        alterPwdIcon.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_ic_password"));
        switchAccountIcon.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_ic_account"));
        contactHelpIcon.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_ic_contact_help"));
        ivVipWelfareIcon.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_ic_welfare"));
        vipWelfareText.setText("会员福利");
        // The password row's label follows getIsSetPwd: 1 shows the modify text, any other value
        // shows the set text; the click handler repeats the same test.
        if (mUserBean.getIsSetPwd() == 1) {
            alterPwdText.setText("修改密码");
        } else {
            alterPwdText.setText("设置密码");
        }
        switchAccountText.setText("切换账号");
        contactHelpText.setText("联系客服");

        // An empty name shows a fixed title; otherwise a name like "(852)12345678" is split into
        // code "852" and number "12345678" and shown as "+852  " followed by getAccountName of the
        // number.
        String username = mUserBean.getUsername();
        if (TextUtils.isEmpty(username)) {
            mTvUsername.setText("个人中心");
        } else {
            String codeNum = "";
            if (username.contains("(")) {
                codeNum = username.substring(username.indexOf("(") + 1, username.indexOf(")"));
                username = username.substring(username.indexOf(")") + 1);
            }
            // No code, or code 86, shows the name with no country prefix; e.g. "(86)13800000000"
            // is shown as just getAccountName of the number.
            if (TextUtils.isEmpty(codeNum) || "86".equals(codeNum)) {
                mTvUsername.setText("示例账号：" + StringUtil.getAccountName(username));
            } else {
                mTvUsername.setText("示例账号：+" + codeNum + "  " + StringUtil.getAccountName(username));
            }
        }
        // The username tap handler is installed only when the "mode" property equals "debug"; a
        // failure reading the property just leaves it off.
        try {
            String mode = PropertiesUtil.getPropertiesValue("mode");
            if ("debug".equals(mode)) {
                mTvUsername.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Five taps in a row call initiativeQuit and restart the count; hide()
                        // also zeroes it, so taps from an earlier showing do not count.
                        mClickCount++;
                        if (mClickCount >= 5) {
                            PritatixUserManager.getInstance().initiativeQuit();
                            mClickCount = 0;
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty destroy tip makes the hidden text view visible and shows the tip with part
        // of it colored red.
        if (!TextUtils.isEmpty(mUserBean.getDestroyTip())) {
            //有删除记录
            mTvDestroyTime = view.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_tv_destroy_time));
            mTvDestroyTime.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(mUserBean.getDestroyTip());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(ResUtil.getResId(mContext, "color", "lt_text_red")));
            // Colors from index 7 to the end of the tip and leaves the first seven characters in
            // the default color; e.g. a 20-character tip gets characters 7 through 19 in red.
            builder.setSpan(foregroundColorSpan, 7, mUserBean.getDestroyTip().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDestroyTime.setText(builder);
        }
        // Real-name status "1" hides the bind-ID button and shows the certified icon; any other
        // value shows the button with the uncertified icon.
        if ("1".equals(mUserBean.getRealNameAuth())) {
            bindIdCard.setVisibility(View.GONE);
            ivCertification.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_real_name"));
        } else {
            bindIdCard.setVisibility(View.VISIBLE);
            ivCertification.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_no_real_name"));
            // ClickProxy wraps each listener in this dialog; the wrapped handler does the
            // reporting and opens the next screen.
            bindIdCard.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShushuLogHelper.getInstance().clickReport(mContext, "去实名认证");
                    // The listener passed here runs when that screen's back action fires; it
                    // clears the whole DialogStack rather than returning to this dialog.
                    new BindIdCardPresenter(mContext, mUserBean, false, true, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogStack.getInstance().clear();
                            ShushuLogHelper.getInstance().clickReport(mContext, "返回");
                        }
                    }).show();
                }
            }));
        }
        // Bind flag "1" means a phone is already linked, so the link asks the server for the bound
        // number; any other value goes straight to the bind-phone screen.
        if ("1".equals(mUserBean.getBind())) {
            bindPhone.setText("查看已绑定手机号 >");
            bindPhone.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShushuLogHelper.getInstance().clickReport(mContext, "查看已绑手机号");
                    // Asks the server for the current bind state instead of trusting the cached
                    // flag, since the flag was read when the dialog was built.
                    CommonHttpService.getPhoneBindStatus(mContext, mUserBean.getUsername(), new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            try {
                                // Status "0" marks success; any other status just shows the
                                // server's message as a toast.
                                if ("0".equals(baseBean.getStatus())) {
                                    Gson gson = new Gson();
                                    // Gson reads the data JSON into a raw Map, so the JSON true or
                                    // false under "isBind" arrives as a Boolean; a missing key
                                    // fails the unboxing cast and ends in the catch below.
                                    Map map = gson.fromJson(baseBean.getData(), Map.class);
                                    boolean isBind = (boolean) map.get("isBind");
                                    if (isBind) {
                                        //账号已绑手机号
                                        String bindPhone = String.valueOf(map.get("phone"));
                                        // Uses the same "(code)number" split as the username; e.g.
                                        // "(1)5550100" is shown as "+1  " followed by the masked
                                        // number.
                                        if (bindPhone.contains("(")) {
                                            String mobilePre = bindPhone.substring(bindPhone.indexOf("(") + 1, bindPhone.indexOf(")"));
                                            String mobile = bindPhone.substring(bindPhone.indexOf(")") + 1);
                                            ToastUtils.show("已绑手机号：+" + mobilePre + "  " + StringUtil.getAccountName(mobile));
                                        } else {
                                            ToastUtils.show("已绑手机号：" + StringUtil.getAccountName(bindPhone));
                                        }
                                    } else {
                                        // The server reports no phone even though the cached flag
                                        // said bound, so the bind screen opens right after the
                                        // toast.
                                        ToastUtils.show("账号未绑定手机");
                                        new BindPhonePresenter(mContext, mUserBean).show();
                                    }
                                } else {
                                    ToastUtils.show(baseBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }));
        } else {
            bindPhone.setText("去绑定手机 >");
            //未绑定手机
            bindPhone.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShushuLogHelper.getInstance().clickReport(mContext, "去绑定手机号");
                    new BindPhonePresenter(mContext, mUserBean).show();
                }
            }));
        }

        // Called only from the normal layout path; the auth layout never wires the auth-login
        // entry.
        setAuthLogin();

        try {
            //-----控制-会员福利-----
            Map<String, Object> vipWelfareConfig = SdkConfigManager.getInstanse().getPlugConfig("vipwelfare");
            // The VIP row is shown only when the "vipwelfare" plugin config exists, is not empty
            // and has vipSwitch equal to "1"; otherwise it keeps the visibility set by the layout.
            if (vipWelfareConfig != null && vipWelfareConfig.size() > 0) {
                String showVipWelfare = String.valueOf(vipWelfareConfig.get("vipSwitch"));
                if (!PreCheck.isAnyBlankOrNull(showVipWelfare) && "1".equals(showVipWelfare)) {
                    //需要展示会员福利图标
                    vipWelfareItem.setVisibility(View.VISIBLE);
                    String vipWelfareDesc = String.valueOf(vipWelfareConfig.get("descText"));
                    String vipDownLoadUrl = String.valueOf(vipWelfareConfig.get("downloadUrl"));
                    String vipScheme = String.valueOf(vipWelfareConfig.get("scheme"));
                    // The description text, the download page and the app scheme each fall back to
                    // a default when blank; the two links get fixed defaults.
                    if (!PreCheck.isAnyBlankOrNull(vipWelfareDesc)) {
                        vipWelfareText.setText(vipWelfareDesc);
                    }
                    if (PreCheck.isAnyBlankOrNull(vipDownLoadUrl)) {
                        vipDownLoadUrl = "https://vendor.example/utility/openApp.html#/download";
                    }
                    if (PreCheck.isAnyBlankOrNull(vipScheme)) {
                        vipScheme = "vendorapp://vendor.example/main/home";
                    }
                    // Copied into effectively final locals so the anonymous click listener can
                    // capture them.
                    String finalVipDownLoadUrl = vipDownLoadUrl;
                    String finalVipScheme = vipScheme;
                    vipWelfareItem.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShushuLogHelper.getInstance().clickReport(mContext, "会员福利");
                            // Tries the app scheme first as a browsable VIEW intent in a new task;
                            // if startActivity throws, for example when nothing handles the
                            // scheme, it opens the download page instead.
                            try {
                                //跳转APP
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                Uri uri = Uri.parse(finalVipScheme);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                // The fallback opens the download URL without extra flags; if that
                                // fails too, the user sees a toast saying the feature is
                                // unavailable.
                                try {
                                    //跳转下载
                                    Uri uri = Uri.parse(finalVipDownLoadUrl);
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    mContext.startActivity(it);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    ToastUtils.show("该功能出现异常，暂时已关闭");
                                }
                            }

                        }

                    }));

                }

            }
            // Sits inside the same try as the VIP config, so an exception thrown earlier in this
            // block leaves the switch, help, password, logout and policy views without the
            // listeners set below.
            initActionNormal();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Wires the fixed rows of the normal layout; it assumes initViewNormal has already found every
     * view it touches.
     */
    private void initActionNormal() {

        switchAccountItem.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShushuLogHelper.getInstance().clickReport(mContext, "切换账号");
                // Switching accounts is handed to the SDK entry point with a null callback.
                PritatixSDK.getInstance().switchAccount(null);
            }
        }));
        contactHelpItem.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShushuLogHelper.getInstance().clickReport(mContext, "联系客服");
                PritatixSDK.getInstance().helper("", "", "", null);
            }
        }));

        // The test uses mUserBean as it is when the row is clicked, not only when the dialog was
        // built.
        alterPwdItem.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Value 1 opens the modify-password screen; any other value opens the
                    // set-password flow with true passed to showSetPwd.
                    if (mUserBean.getIsSetPwd() == 1) {
                        //已设置密码，修改密码
                        new PasswordPresenter(mContext, mUserBean).showModifyPwd();
                        ShushuLogHelper.getInstance().clickReport(mContext, "修改密码");
                    } else {
                        //未设置密码，设置密码
                        new PasswordPresenter(mContext, mUserBean).showSetPwd(true);
                        ShushuLogHelper.getInstance().clickReport(mContext, "设置密码");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        mLogoutText.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShushuLogHelper.getInstance().clickReport(mContext, "申请删除账号");
                try {
                    // The target URI comes from AesUtil.decrypt and opens in a new task; any
                    // failure to decrypt, parse or launch is only printed.
                    Uri uri = Uri.parse(AesUtil.decrypt(""));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }));
        mPrivacyPolicyText.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShushuLogHelper.getInstance().clickReport(mContext, "");
                // The policy link opens the help-center dialog on top of this one through
                // DialogStack instead of starting an activity.
                CommonScaleDialog dialog = CommonDialogFactory.getInstance().createHelpCenterDialog(mContext, false);
                DialogStack.getInstance().push(dialog, mContext);
            }
        }));

    }

    /**
     * Wires the auth-login entry and asks LtAuthLoginManager whether to reveal it; the view keeps
     * its layout visibility until the callback answers.
     */
    private void setAuthLogin() {
        try {
            if (mTvAuthLogin != null) {
                //点击事件
                mTvAuthLogin.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShushuLogHelper.getInstance().clickReport(mContext, "授权登录");
                        AuthLoginPolicyDialog authLoginPolicyDialog = new AuthLoginPolicyDialog(mContext, mUserBean);
                        authLoginPolicyDialog.show(null);
                    }
                }));
                // The callback value is compared as text: "fast" reveals the entry at once, "true"
                // reveals it with animation, and any other value leaves it as it is.
                LtAuthLoginManager.isNeedShowAuthLogin(mContext, mUserBean, new Callable<Object>() {
                    @Override
                    public void call(Object o) {
                        if ("fast".equals(String.valueOf(o))) {
                            //快速展示不要动画
                            showAuthLogin();
                        } else if ("true".equals(String.valueOf(o))) {
                            //需要展示有动画
                            showAuthLoginAnimation();
                        }
                    }
                });

            }
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
            e.printStackTrace();
        }

    }

    /**
     * Posts the change to the UI thread through the Activity, so the callback above may answer
     * from any thread.
     */
    private void showAuthLogin() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mTvAuthLogin.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Slides the bind-phone link right and scales the auth-login entry in from half size, then
     * makes the entry visible.
     */
    private void showAuthLoginAnimation() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bindPhone != null) {
                        // Moves the link from its current offset to one sixth of its width; e.g. a
                        // 300 px wide link ends 50 px to the right after 300 ms.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bindPhone, "translationX", bindPhone.getTranslationX(), bindPhone.getWidth() / 6f);
                        objectAnimator.setDuration(300);
                        objectAnimator.start();
                    }
                    // Scales from 0.5 to 1 on both axes around the view's own center, over the
                    // same 300 ms as the slide.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(300);
                    mTvAuthLogin.startAnimation(scaleAnimation);
                    mTvAuthLogin.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
                    // If the animation throws, the entry is still made visible, so the result
                    // matches the "fast" path.
                    mTvAuthLogin.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fills the reduced mode-14 layout: it hides the help row and wires the switch-account and
     * policy rows. Every lookup is null-checked, so a row missing from the layout is skipped
     * instead of failing the rest.
     */
    private void initViewAuth(View view) {
        try {
            LinearLayout itemHelp = view.findViewById(ResUtil.getResId(mContext, "id", "lt_item_contact_help"));
            // The help row is hidden in this mode, so it gets no icon, text or listener.
            if (itemHelp != null) {
                itemHelp.setVisibility(View.GONE);
            }
            LinearLayout switchAccount = view.findViewById(ResUtil.getResId(mContext, "id", "lt_item_switch_account"));
            if (switchAccount != null) {
                ImageView ivSwitchAccount = switchAccount.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
                TextView tvSwitchAccount = switchAccount.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
                if (ivSwitchAccount != null) {
                    ivSwitchAccount.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_ic_account"));
                }
                if (tvSwitchAccount != null) {
                    tvSwitchAccount.setText("切换账号");
                }
                switchAccount.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShushuLogHelper.getInstance().clickReport(mContext, "切换账号");
                        PritatixSDK.getInstance().switchAccount(null);
                    }
                }));
            }

            LinearLayout itemPolicy = view.findViewById(ResUtil.getResId(mContext, "id", "lt_item_policy"));
            if (itemPolicy != null) {
                ImageView ivPolicy = itemPolicy.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
                TextView tvPolicy = itemPolicy.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
                if (ivPolicy != null) {
                    ivPolicy.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_privacy_plicy"));
                }
                if (tvPolicy != null) {
                    tvPolicy.setText("协议内容");
                }
                // Opens the same help-center dialog as the policy link in the normal layout,
                // pushed on DialogStack.
                itemPolicy.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShushuLogHelper.getInstance().clickReport(mContext, "协议内容");
                        CommonScaleDialog dialog = CommonDialogFactory.getInstance().createHelpCenterDialog(mContext, false);
                        DialogStack.getInstance().push(dialog, mContext);
                    }
                }));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Also zeroes the debug tap counter, so the five-tap count restarts each time the dialog is
     * shown again.
     */
    @Override
    public void hide() {
        super.hide();
        mClickCount = 0;
    }

    /**
     * Reports the page view after the base show; mode 14 reports the auth center page name, all
     * other modes the normal center name.
     */
    @Override
    public void show() {
        super.show();
        if (mLoginMode == 14) {
            ShushuLogHelper.getInstance().viewReport(mContext, "授权登录个人中心", "");
        } else {
            ShushuLogHelper.getInstance().viewReport(mContext, "个人中心", "");
        }

    }
}
