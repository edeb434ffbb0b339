/*
 * Shows a frameless, non-cancelable dialog with a guest account's name and password, a bind action
 * and a logo. The nested Builder puts the account and password into the fragment's arguments, sets
 * the bind and key callbacks, and commits the fragment; initViews later reads the arguments, fills
 * the two text views and wires the buttons. The three close controls end the whole flow by closing
 * TransparencyActivity through its static instance, while the bind button and the back key dismiss
 * only this dialog and hand off to the callbacks. The logo is loaded from a URL saved in
 * preferences when one exists.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.PreSharedManager;

/**
 * 登陆游客账户
 */
public class PlatformYkLoginDialog extends DialogFragment {
    private static final String TAG = "PlatformYkLoginDialog";
    private Context mContext;
    private View.OnClickListener mToBindClick;
    private DialogInterface.OnKeyListener mDialogKeyListener;

    //fragment的参数
    private static final String ACCOUNTNAME = "account";
    private static final String PASSWORD = "password";

    /**
     * Label prefixes that initViews extends with the argument values; the setters replace them
     * with the label plus a value.
     */
    private String pwd = "密码：";
    private String accountName = "账户：";

    View view;

    public PlatformYkLoginDialog() {

    }

    public PlatformYkLoginDialog(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_platform_yk"), container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (rotation, process restore) through the no-argument constructor: the
        // callers' callbacks are gone, so it closes; the login host shows the login dialog again.
        if (mContext == null) {
            mContext = getActivity();
            dismissAllowingStateLoss();
        }

        // setStyle must precede dialog creation and relies on mContext, assigned above when the
        // fragment is rebuilt.
        setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog"));
    }

    private void initViews(View v) {
        //从fragment的参数中取出数据
        Bundle mBundle = getArguments();
        // With no arguments the labels show alone, and a missing key adds an empty string; for
        // account "guest01" the text becomes the account label followed by guest01.
        if (mBundle != null) {
            accountName = accountName + mBundle.getString(ACCOUNTNAME, "");
            pwd = pwd + mBundle.getString(PASSWORD, "");
        }

        TextView tv_account = (TextView) v.findViewById(MCHInflaterUtils.getControl(mContext, "tv_account"));
        TextView tv_pwd = (TextView) v.findViewById(MCHInflaterUtils.getControl(mContext, "tv_pwd"));
        Button btn_tobind = (Button) v.findViewById(MCHInflaterUtils.getControl(mContext, "btn_tobind"));
        ImageView iv_yklogin_canel = (ImageView) v.findViewById(MCHInflaterUtils.getControl(mContext, "btn_mc_platform_yklogin_cancle"));
        View btn_close_iv = v.findViewById(MCHInflaterUtils.getControl(mContext, "close_iv"));

        ImageView icon_logo = (ImageView) v.findViewById(MCHInflaterUtils.getControl(mContext, "mch_iv_log"));

        // The close icon, the close button and the cancel image all close TransparencyActivity
        // instead of only dismissing this dialog, so they need that activity's static instance to
        // be set.
        btn_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransparencyActivity.instance.closeActivity();
            }
        });


        tv_account.setText(accountName);
        tv_pwd.setText(pwd);

        v.findViewById(MCHInflaterUtils.getControl(mContext, "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransparencyActivity.instance.closeActivity();
            }
        });




        // Only path that continues the flow: the dialog dismisses first, then the bind callback
        // runs with the clicked view.
        btn_tobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlatformYkLoginDialog.this.dismissAllowingStateLoss();
                mToBindClick.onClick(view);
            }
        });

        iv_yklogin_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransparencyActivity.instance.closeActivity();

            }
        });

        // Cancel is off so back and outside touches cannot dismiss on their own; the listener
        // below decides.
        setCancelable(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                switch (i) {
                    case KeyEvent.KEYCODE_BACK:
                        // Acts once per press, on release; key-down is swallowed and other keys
                        // fall through with false. Unlike the close controls, back leaves
                        // TransparencyActivity open and only forwards the event.
                        if (keyEvent.getAction() != KeyEvent.ACTION_UP) return true;
                        PlatformYkLoginDialog.this.dismissAllowingStateLoss();
                        if (mDialogKeyListener != null)
                            mDialogKeyListener.onKey(dialogInterface, i, keyEvent);
                        return true;
                }
                return false;
            }
        });

        // The URL is read twice from preferences; when it is empty the layout's own image stays,
        // and when loading fails Glide shows the icon_logo drawable, which also serves as
        // placeholder while loading.
        if (!TextUtils.isEmpty(PreSharedManager.getString("LOGO_IMG_URL", mContext))) {
            Glide.with(mContext)
                    .load(PreSharedManager.getString("LOGO_IMG_URL", mContext))
                    .placeholder(MCHInflaterUtils.getDrawable(mContext, "icon_logo"))
                    .error(MCHInflaterUtils.getDrawable(mContext, "icon_logo"))
                    .into(icon_logo);

        }
    }

    public void setToBindClick(View.OnClickListener mToBindClick) {
        this.mToBindClick = mToBindClick;
    }

    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    /**
     * When the SDK's isEmpty check passes, the field becomes the account label followed by the
     * value; otherwise it keeps its current text, and initViews still appends any argument value
     * later.
     */
    public void setAccountName(String accountName) {
        if(!com.weldatra.paysdk.utils.TextUtils.isEmpty(accountName)){
            this.accountName = "账户："+accountName;
        }
    }

    /**
     * Same rule as setAccountName, for the password label.
     */
    public void setPwd(String pwd) {
        if(!com.weldatra.paysdk.utils.TextUtils.isEmpty(pwd)){
            this.pwd = "密码："+pwd;
        }
    }

    @Override
    public void onStart() {
        // Width is 88% of the shorter screen side: a 720×1280 portrait screen takes the second
        // branch, (int)(720 × 0.88f) = 633 px, with height wrapping content.
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        if (p.x >= p.y) {
            window.getAttributes().width = (int) (p.y * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) (p.x * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public static class Builder {
        private View.OnClickListener mToBindClick;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private Bundle mBundle = new Bundle();

        /**
         * Account and password travel as fragment arguments rather than fields, so initViews reads
         * them from getArguments().
         */
        public Builder setAccount(String userName) {
            mBundle.putString(ACCOUNTNAME, userName);
            return this;
        }

        public Builder setPassword(String password) {
            mBundle.putString(PASSWORD, password);
            return this;
        }

        public Builder setToBindClick(View.OnClickListener toBindClick) {
            mToBindClick = toBindClick;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            mmDialogKeyListener = onKeyListener;
            return this;
        }

        private PlatformYkLoginDialog create(Context mContext) {
            PlatformYkLoginDialog dialog = new PlatformYkLoginDialog(mContext);
            dialog.setArguments(mBundle);
            dialog.setToBindClick(mToBindClick);
            dialog.setmDialogKeyListener(mmDialogKeyListener);
            return dialog;
        }

        /**
         * Returns null and shows nothing without a fragment manager; the commit is allowed after
         * state saving and runs later, so the returned dialog is not yet on screen.
         */
        public PlatformYkLoginDialog show(Context mContext, FragmentManager fragmentManager) {
            if (fragmentManager != null) {
                PlatformYkLoginDialog dialog = create(mContext);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
                return dialog;
            }
            return null;
        }
    }

}
