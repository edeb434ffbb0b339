/*
 * Blocking dialog that shows why the current login is restricted. It reads the reason type and
 * time text from the PersonalCenterModel singleton and chooses a matching title and icon. It
 * offers switch account, cancel and close actions. Builder.show creates it through the Context
 * constructor, copies the switch-account and key listeners onto it and commits it. Switch account
 * always clears the stored login info before calling out. Close and cancel either close the host
 * activity or clear that info and show the login dialog again, depending on the login activity's
 * isAllowStartGame flag.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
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

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

public class PlatformLoginRestrictionDialog extends DialogFragment {

    /**
     * Used for every resource lookup by name, so it must be set before onCreateView; onCreate
     * falls back to the activity when the framework rebuilt the dialog.
     */
    private Context mContext;
    private DialogInterface.OnKeyListener mDialogKeyListener;
    private View.OnClickListener mSwitchAccount;

    private static final String TAG = "PlatformLoginRestrictionDialog";

    public PlatformLoginRestrictionDialog() {
    }

    public PlatformLoginRestrictionDialog(Context context) {
        this.mContext = context;
    }

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at runtime through mContext.
        view = inflater.inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_platform_login_restriction"), container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (rotation, process restore) through the no-argument constructor: the
        // callers' callbacks are gone, so it closes as its cancel does and clears the unfinished
        // login; the login host shows the login dialog again.
        if (mContext == null) {
            mContext = getActivity();
            dismissAllowingStateLoss();
            PersonalCenterModel.getInstance().clearInfoNoDialog();
        }
        setStyle(STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog"));
    }

    private void initViews(View view) {
        Button btn_switch_account = view.findViewById(MCHInflaterUtils.getControl(mContext,"btn_switch_account"));
        ImageView btn_cancle = view.findViewById(MCHInflaterUtils.getControl(mContext,"btn_mc_platform_yklogin_cancle"));
        View close_iv = view.findViewById(MCHInflaterUtils.getControl(mContext,"close_iv"));
        close_iv.setOnClickListener(closeClickListener);
        // Dismisses and clears the stored login info before calling the listener. The listener is
        // called without a null check, so it must be set through the Builder.
        btn_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                PersonalCenterModel.getInstance().clearInfoNoDialog();
                mSwitchAccount.onClick(v);
            }
        });
        TextView tv_status = view.findViewById(MCHInflaterUtils.getControl(mContext, "tv_status"));
        ImageView iv_status = view.findViewById(MCHInflaterUtils.getControl(mContext, "iv_status"));
        TextView tv_content = view.findViewById(MCHInflaterUtils.getControl(mContext, "tv_content"));
        // Type 9 selects the daily-limit title and icon, and type 3 selects the time-window ones.
        // Any other type keeps the layout's defaults, while the content text is always replaced
        // with the stored message time.
        if (PersonalCenterModel.getInstance().getNewAntiaddication().getLogin().getMes_type() == 9) {
            tv_status.setText("今日游戏时长已达上限");
            iv_status.setImageResource(MCHInflaterUtils.getDrawable(mContext, "shijianshangxian"));
        } else if (PersonalCenterModel.getInstance().getNewAntiaddication().getLogin().getMes_type() == 3) {
            tv_status.setText("非可登录时间段");
            iv_status.setImageResource(MCHInflaterUtils.getDrawable(mContext, "jinzhishijianduan"));
        }
        tv_content.setText(PersonalCenterModel.getInstance().getNewAntiaddication().getMessage().getTime());
        btn_cancle.setOnClickListener(closeClickListener);

        // As a non-cancelable dialog, outside touches and default back handling do nothing; only
        // the key listener below reacts to back.
        setCancelable(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Down events are swallowed so that dismissal and the outside listener run
                    // once, on the up event. Unlike the close and cancel buttons, back does not
                    // clear the stored login info.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    dismissAllowingStateLoss();
                    if (mDialogKeyListener != null) {
                        mDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shared by the close and cancel icons and created with the fragment, so it exists before
     * initViews assigns it. If the login activity allows starting the game, the whole host
     * activity closes. Otherwise the dialog is dismissed, the stored login is cleared and the
     * login dialog is shown again.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TransparencyActivity.instance.loginActivity.isAllowStartGame) {
                TransparencyActivity.instance.closeActivity();
            } else {
                dismissAllowingStateLoss();
                PersonalCenterModel.getInstance().clearInfoNoDialog();
                TransparencyActivity.instance.showLoginDialog();
            }
        }
    };

    public void setSwitchAccountClick(View.OnClickListener mSwitchAccount) {
        this.mSwitchAccount = mSwitchAccount;
    }

    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);

        // Same sizing rule as the other platform dialogs: 88% of the shorter screen side, with the
        // height wrapping the content.
        if (size.x >= size.y) {//横屏
            //设置dialog的宽
            window.getAttributes().width = (int) (size.y * 0.88f);
            //设置dialog的高
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) (size.x * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public static class Builder {
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private View.OnClickListener mSwitchAccount;

        /**
         * Set as the fragment's arguments, but nothing is put into it here, so the arguments are
         * always empty.
         */
        private Bundle mBundle;

        public Builder() {
            mBundle = new Bundle();
        }

        public Builder setSwitchAccountClick(View.OnClickListener switchAccount) {
            mSwitchAccount = switchAccount;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
            mmDialogKeyListener = mDialogKeyListener;
            return this;
        }

        private PlatformLoginRestrictionDialog create(Context context) {
            PlatformLoginRestrictionDialog frg = new PlatformLoginRestrictionDialog(context);
            frg.setArguments(mBundle);
            frg.setSwitchAccountClick(mSwitchAccount);
            frg.setmDialogKeyListener(mmDialogKeyListener);
            return frg;
        }


        /**
         * 展示对话框
         */
        public PlatformLoginRestrictionDialog show(Context context, FragmentManager fm) {
            // A null manager returns null without logging or adding anything.
            if (fm == null) {
                return null;
            }
            PlatformLoginRestrictionDialog frg = create(context);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(frg, TAG);
            ft.show(frg);
            // commitAllowingStateLoss lets the call succeed after the host has saved its state, at
            // the cost of the dialog being lost on restore.
            ft.commitAllowingStateLoss();
            return frg;
        }

    }

}
