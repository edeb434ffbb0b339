/*
 * A DialogFragment form for registering an account with a name, a password and a repeated
 * password, which must be validated before anything is handed on. Callers configure it through the
 * nested Builder, which puts prefill values into an arguments Bundle and copies the listeners onto
 * the new dialog before showing it. onCreateView inflates a layout whose view ids are looked up by
 * name through the stored Context. Buttons either dismiss the dialog and forward to a caller
 * listener, or pass the validated fields to a PlatformRegisterCallback. A second instance created
 * by the no-argument constructor closes itself in onCreate.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.callback.PlatformRegisterCallback;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.StrUtil;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.WebViewUtil;

public class PlatformAccountRegisterDialog extends DialogFragment {
    View view;

    /**
     * These three fields and the other views are set only in onCreateView, so they are null until
     * the view exists.
     */
    EditText txtAccount;
    EditText txtPassword;
    EditText txtRePassword;
    private TextView error_tips_tv;

    /**
     * The trimmed field values are captured on each click of the register button, overwriting the
     * previous attempt.
     */
    private String userName;
    private String password;
    private String rePassword;
    private static final String TAG = "PlatformAccountRegisterDialog";

    /**
     * Argument keys shared with the Builder, which writes them and onCreateView reads them back.
     */
    protected static final String KEY_ACCOUNT = "mc_account";
    protected static final String KEY_PASSWORD = "mc_password";

    /**
     * Needed for every resource-id lookup by name, so it must be non-null before onCreate calls
     * setStyle.
     */
    private Context context;

    CheckBox rules_cb;

    /**
     * All four hooks are optional, and each one that is null turns its matching action into a
     * no-op.
     */
    private DialogInterface.OnKeyListener mDialogKeyListener;
    private PlatformRegisterCallback mQuickRegisterCallback;
    private View.OnClickListener mBackClick, mRegisterClick;

    public PlatformAccountRegisterDialog() {
    }

    public PlatformAccountRegisterDialog(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, view ids and dialog style are resolved by name at runtime rather than
        // through generated R constants.
        int layout = MCHInflaterUtils.getLayout(context, "dialog_mch_platform_quickregister");
        view = inflater.inflate(layout, container, false);
        txtAccount = view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "txt_mc_platform_quickregister_account"));
        txtPassword = view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "txt_mc_platform_quickregister_password"));
        txtRePassword = view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "txt_mc_platform_quickregister_password_two"));
        // The account and password the caller set on the Builder fill the form.
        txtAccount.setText(getArguments().getCharSequence(KEY_ACCOUNT));
        txtPassword.setText(getArguments().getCharSequence(KEY_PASSWORD));

        rules_cb = view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "rules_cb"));

        TextView txt_mc_agreement = view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "txt_mc_agreement"));
        txt_mc_agreement.setText(addClickablePart("同意《用户协议》"), TextView.BufferType.SPANNABLE);
        txt_mc_agreement.setOnClickListener(readClick);

        error_tips_tv = view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "error_tips_tv"));
        // Without a back listener, this button neither dismisses nor forwards, so the dialog stays
        // open.
        view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "btn_mc_platform_bind_cancle")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackClick != null) {
                    PlatformAccountRegisterDialog.this.dismissAllowingStateLoss();
                    mBackClick.onClick(v);
                }
            }
        });
        //关闭按钮
        view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "btn_mc_platform_close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransparencyActivity.instance.closeActivity();
            }
        });
        //手机注册按钮
        Button btn_reg_phone_btn = view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "btn_reg_phone"));
        // The button label is rewritten with StrUtil.addLine applied to its trimmed layout text.
        btn_reg_phone_btn.setText(StrUtil.addLine(btn_reg_phone_btn.getText().toString().trim()));
        btn_reg_phone_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRegisterClick != null) {
                    PlatformAccountRegisterDialog.this.dismissAllowingStateLoss();
                    mRegisterClick.onClick(v);
                }
            }
        });

        Button btn_mc_platform_quickregister = view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "btn_mc_platform_quickregister"));
        btn_mc_platform_quickregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so only one message
                // is ever shown: name, then password, then confirmation, then match, then
                // agreement box.
                userName = txtAccount.getText().toString().trim();
                password = txtPassword.getText().toString().trim();
                rePassword = txtRePassword.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    error_tips_tv.setText("用户名不能为空!");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    error_tips_tv.setText("密码不能为空!");
                    return;
                } else {
                    // The length is measured after trimming, so "abc12" (length 5) fails and a
                    // 16-character password passes.
                    if (password.length() < 6 || password.length() > 16) {
                        error_tips_tv.setText("密码有效长度为6---16位!");
                        return;
                    }
                }

                if (TextUtils.isEmpty(rePassword)) {
                    error_tips_tv.setText("确认密码不能为空!");
                    return;
                }

                if (!rePassword.equals(password)) {
                    error_tips_tv.setText("两次输入密码不一致!");
                    return;
                }

                if (!rules_cb.isChecked()) {
                    error_tips_tv.setText("请阅读并同意用户协议!");
                    return;
                }

                // The confirmation is forwarded even though it is equal to the password by this
                // point, followed by two empty strings. With no callback set, a valid form does
                // nothing.
                if (mQuickRegisterCallback != null)
                    mQuickRegisterCallback.platformRegister(userName, password, rePassword, "", "");
            }
        });
        // Outside touches cannot close the dialog, so back-key handling is left to the listener
        // below.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Every back event is consumed. The down event is swallowed, so the dialog is
                    // dismissed and the caller notified only once, on release.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    PlatformAccountRegisterDialog.this.dismissAllowingStateLoss();
                    if (mDialogKeyListener != null) {
                        mDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                }
                // Other keys keep the default dialog handling.
                return false;
            }
        });
        return view;
    }

    /**
     * This may be called only after onCreateView has run, since the target TextView is assigned
     * there.
     */
    public void setErrorMsg(String msg) {
        error_tips_tv.setText(msg);
    }

    /**
     * It opens the same agreement URL as the span in addClickablePart, because it is attached to
     * the whole agreement TextView.
     */
    View.OnClickListener readClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MCLog.i(TAG, "注册协议1：" + MCHConstant.getInstance().getUserAgreementUrl());
            WebViewUtil.read(context, MCHConstant.getInstance().getUserAgreementUrl());
        }
    };

    /**
     * The span starts at the first 《 and covers six characters. For "同意《用户协议》", indexOf returns 2,
     * so 2 to 8 covers the entire bracketed title and ends exactly at the string's length.
     */
    private SpannableStringBuilder addClickablePart(String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        int idx1 = str.indexOf("《");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MCLog.i(TAG, "注册协议：" + MCHConstant.getInstance().getUserAgreementUrl());
                WebViewUtil.read(context, MCHConstant.getInstance().getUserAgreementUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The span is drawn in a fixed orange colour without the default link underline.
                ds.setColor(Color.parseColor("#FF8900"));
                ds.setUnderlineText(false);
            }
        }, idx1, idx1 + 6, 0);
        return ssb;
    }


    /**
     * 设置Key监听
     *
     * @param mDialogKeyListener
     */
    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    public void setmQuickRegisterCallback(PlatformRegisterCallback mQuickRegisterCallback) {
        this.mQuickRegisterCallback = mQuickRegisterCallback;
    }

    public void setmBackClick(View.OnClickListener mBackClick) {
        this.mBackClick = mBackClick;
    }

    public void setmRegisterClick(View.OnClickListener mRegisterClick) {
        this.mRegisterClick = mRegisterClick;
    }

    /**
     * setStyle has to happen here, before the dialog is created, and it needs the context for the
     * style lookup, hence the fallback just below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (rotation, process restore) through the no-argument constructor: the
        // callers' callbacks are gone, so it closes; the login host shows the login dialog again.
        if (context == null) {
            context = getActivity();
            dismissAllowingStateLoss();
        }
        setStyle(STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(context, "style", "MCCustomDialog"));
    }

    /**
     * 自定义布局大小
     */
    @Override
    public void onStart() {
        // The width is 88% of the shorter screen side, and the height wraps its content. On
        // 1920x1080 in either orientation, the shorter side is 1080, so the width is 950.
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);

        if (outSize.x >= outSize.y) {
            window.getAttributes().width = (int) (outSize.y * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) (outSize.x * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setGravity(Gravity.CENTER);
        // The attributes are adjusted before super.onStart shows the dialog.
        super.onStart();
    }

    /**
     * Values are collected here and copied onto a new dialog only when show is called.
     */
    public static class Builder {
        private Bundle mmBundle;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private PlatformRegisterCallback mmQuickRegisterCallback;
        private View.OnClickListener mmBackdClick, mmRegisterClick;

        public Builder() {
            // This single Bundle becomes the arguments of each dialog this Builder creates.
            mmBundle = new Bundle();
        }

        public Builder setAccount(CharSequence account) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setPassword(CharSequence password) {
            mmBundle.putCharSequence(KEY_PASSWORD, password);
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener mmDialogKeyListener) {
            this.mmDialogKeyListener = mmDialogKeyListener;
            return this;
        }

        public Builder setQuickRegisterCallback(PlatformRegisterCallback mmQuickRegisterCallback) {
            this.mmQuickRegisterCallback = mmQuickRegisterCallback;
            return this;
        }

        public Builder setBackdClick(View.OnClickListener mmBackdClick) {
            this.mmBackdClick = mmBackdClick;
            return this;
        }

        public Builder setRegisterClick(View.OnClickListener mmRegisterClick) {
            this.mmRegisterClick = mmRegisterClick;
            return this;
        }

        /**
         * 构建PlatformAccountRegisterDialog
         *
         * @return 构建PlatformAccountRegisterDialog
         */
        private PlatformAccountRegisterDialog create(Context context) {
            // It uses the Context constructor so onCreate keeps the dialog open instead of taking
            // the close path.
            PlatformAccountRegisterDialog dialog = new PlatformAccountRegisterDialog(context);
            // Arguments are set before the fragment is added, and onCreateView later reads the
            // prefill values from them.
            dialog.setArguments(mmBundle);
            dialog.setmDialogKeyListener(mmDialogKeyListener);
            dialog.setmQuickRegisterCallback(mmQuickRegisterCallback);
            dialog.setmBackClick(mmBackdClick);
            dialog.setmRegisterClick(mmRegisterClick);
            return dialog;
        }

        /**
         * 展示 PlatformAccountRegisterDialog
         *
         * @param manager FragmentManager
         */
        public PlatformAccountRegisterDialog show(Context context, FragmentManager manager) {
            // It returns null without creating a dialog when there is no manager, so callers must
            // handle a null result.
            if (manager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PlatformAccountRegisterDialog dialog = create(context);
            MCLog.d(TAG, "show SelectPTBTypeDialog.");
            // The class TAG is the fragment tag, so every instance shown through this Builder
            // shares the same tag in the manager.
            dialog.show(manager, TAG);
            return dialog;
        }
    }
}
