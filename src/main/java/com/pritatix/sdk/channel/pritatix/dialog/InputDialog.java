/*
 * Builds its form in the constructor by handing CommonScaleDialog a listener that runs once the
 * lt_input_dialog view is inflated. The listener fills the tip and shows or hides each field by
 * its hint. It also wires the get-code button to CommonHttpService.sendCode and the confirm button
 * to onConfirm. onConfirm gets both trimmed fields, hidden ones as empty strings, and decides what
 * to send; the dialog never closes itself.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.util.ResUtil;

/**
 * The lt_input_dialog form shared by the login, activation, bind-phone, id-card, password and authorised-login
 * dialogs: a tip, up to two fields (a null hint hides one), an optional get-code button that sends an SMS code to
 * the phone in the first field, and a confirm button that hands the filled fields on.
 */
public class InputDialog extends CommonScaleDialog {

    public InputDialog(final Activity activity, int topTvType, int backType, final String tip, final String firstHint,
                       final String secondHint, final boolean withCode, final String confirmText, final Callable<String[]> onConfirm) {
        super(activity);
        setTopTvType(topTvType);
        setBackType(backType);
        // Width 0 keeps the layout's default, and taps outside do not dismiss.
        setSubContentView("lt_input_dialog", false, 0);
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int layoutId) {
                ((TextView) view.findViewById(ResUtil.getResId(activity, "id", "lt_tv_tip"))).setText(tip);
                final EditText first = setField(view, "lt_et_first", firstHint);
                final EditText second = setField(view, "lt_et_second", secondHint);
                Button btnCode = view.findViewById(ResUtil.getResId(activity, "id", "lt_btn_code"));
                btnCode.setVisibility(withCode ? View.VISIBLE : View.GONE);
                btnCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = first.getText().toString().trim();
                        // Needs exactly 11 digits after trimming, so a 10-digit entry or one with
                        // a + prefix is refused before any request.
                        if (!phone.matches("\\d{11}")) {
                            ToastUtils.show("请输入11位手机号");
                            return;
                        }
                        CommonHttpService.sendCode(activity, phone, new Callable<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                // Only a toast either way; nothing stops a second request.
                                ToastUtils.show("0".equals(baseBean.getStatus()) ? "验证码已发送" : baseBean.getMessage());
                            }
                        });
                    }
                });
                Button btnConfirm = view.findViewById(ResUtil.getResId(activity, "id", "lt_btn_confirm"));
                btnConfirm.setText(confirmText);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String firstText = first.getText().toString().trim();
                        String secondText = second.getText().toString().trim();
                        // Only visible fields must be filled; a hidden field, whose hint is null,
                        // may stay empty.
                        if ((firstHint != null && TextUtils.isEmpty(firstText)) || (secondHint != null && TextUtils.isEmpty(secondText))) {
                            ToastUtils.show("请填写完整");
                            return;
                        }
                        // Hidden fields arrive as "", so activation gets {code, ""}.
                        onConfirm.call(new String[]{firstText, secondText});
                    }
                });
            }
        });
    }

    /**
     * Called while the sub view is built, so the fields exist only after the first show.
     */
    private EditText setField(View view, String name, String hint) {
        EditText editText = view.findViewById(ResUtil.getResId(getContext(), "id", name));
        editText.setHint(hint);
        editText.setVisibility(hint == null ? View.GONE : View.VISIBLE);
        return editText;
    }
}
