/*
 * Shows the anti-addiction recharge dialog, filling its texts from the message and pay data in the
 * PersonalCenterModel singleton according to a numeric type. Callers use Builder.show, which
 * stores the type both in the fragment field and in the arguments bundle, so a system-recreated
 * instance can recover it in onCreate. onCreateView inflates the layout, and initViews picks the
 * texts for the type and wires the OK button and the back key to dismissAllowingStateLoss. The
 * back key also notifies an optional listener supplied by the caller. onStart sizes the window to
 * the shorter screen side.
 */
package com.weldatra.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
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

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * Dialog that blocks or warns on recharge under the anti-addiction rules. Its layout is chosen by
 * DIALOG_TYPE: 0 underage, 1 no real-name verification or the single-payment limit under 16, 2 and 4
 * monthly limit, 3 the single-payment limit from 16. Any other value leaves the layout's default text.
 */
public class PlatformRechargeDialog extends DialogFragment {
    /**
     * Holds the last inflated root; initViews works on the view passed to it rather than on this
     * field.
     */
    View view ;

    /**
     * Selects the content branch in initViews; stays 0 (underage) when neither the builder nor the
     * arguments set it.
     */
    private int DIALOG_TYPE = 0;

    private Context mContext;
    private View.OnClickListener mToRegisterClick;
    private View.OnClickListener mToBindPhone;

    /**
     * Optional caller hook run after a back-key release has dismissed the dialog; null means only
     * the dismissal happens.
     */
    private DialogInterface.OnKeyListener mDialogKeyListener;

    private static final String TAG = "PlatformRechargeDialog";
    private static final String ACCOUNTNAME = "account";
    private static final String PASSWORD = "password";
    private static final String KEY_DIALOG_TYPE = "dialog_type";

    public PlatformRechargeDialog() {
    }

    @SuppressLint("ValidFragment")
    public PlatformRechargeDialog(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_platform_recharge"), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (rotation, process restore) through the no-argument constructor: the
        // context comes from the host and the type from the arguments.
        if (mContext == null) {
            mContext = getActivity();
            // Arguments are read only on this rebuild path, because a fresh instance from Builder
            // already has the field set. A bundle without the key makes getInt return 0, which
            // matches the field's default.
            DIALOG_TYPE = getArguments().getInt(KEY_DIALOG_TYPE);
        }
        int theme = MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog");
        setStyle(DialogFragment.STYLE_NO_FRAME, theme);
    }

    private void initViews(View view) {
        TextView tv_status = view.findViewById(MCHInflaterUtils.getControl(mContext, "tv_status"));
        TextView tv_content = view.findViewById(MCHInflaterUtils.getControl(mContext, "tv_content"));
        TextView tips_tv = view.findViewById(MCHInflaterUtils.getControl(mContext, "tips_tv"));
        View line_view = view.findViewById(MCHInflaterUtils.getControl(mContext, "line_view"));
        ImageView iv_status = view.findViewById(MCHInflaterUtils.getControl(mContext, "iv_status"));
        Button btn_ok = view.findViewById(MCHInflaterUtils.getControl(mContext, "btn_ok"));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭窗口
                dismissAllowingStateLoss();
            }
        });
        // The underage case hides the status line, the divider and the tips, and shows the
        // "ertong" drawable with the message's end text.
        if (DIALOG_TYPE == 0) {//未成年
            tv_status.setVisibility(View.INVISIBLE);
            line_view.setVisibility(View.INVISIBLE);
            tips_tv.setVisibility(View.INVISIBLE);
            iv_status.setImageResource(MCHInflaterUtils.getDrawable(mContext, "ertong"));
            tv_content.setText(PersonalCenterModel.getInstance().getNewAntiaddication().getMessage().getEnd());
        } else if (DIALOG_TYPE == 1) {//无实名认证
            tips_tv.setVisibility(View.INVISIBLE);
            tv_content.setText(PersonalCenterModel.getInstance().getNewAntiaddication().getMessage().getWushi());
        } else if (DIALOG_TYPE == 2) {//每月充值限额
            tips_tv.setVisibility(View.VISIBLE);
            tv_status.setText("每月累计充值超过限制");
            tv_content.setText(PersonalCenterModel.getInstance().getNewAntiaddication().getMessage().getLiangbai());
            // The amount already recharged is the limit minus what remains: a limit of 400 with
            // 150 left shows 250 in orange after the white label.
            tips_tv.setText(Html.fromHtml("<font color='#FFFFFF'>本月已充值金额：</font><font color='#FF8900'>"+ (PersonalCenterModel.getInstance().getNewAntiaddication().getPay().getMax_pay_amount() - PersonalCenterModel.getInstance().getNewAntiaddication().getPay().getSurplus_pay_amount()) +"元</font>"));
        } else if (DIALOG_TYPE == 3) {
            tips_tv.setVisibility(View.INVISIBLE);
            tv_content.setText(PersonalCenterModel.getInstance().getNewAntiaddication().getMessage().getYibai());
        } else if (DIALOG_TYPE == 4) {//每月充值限额
            tips_tv.setVisibility(View.VISIBLE);
            tv_status.setText("每月累计充值超过限制");
            // Same as type 2 except that the message text comes from getSibai.
            tv_content.setText(PersonalCenterModel.getInstance().getNewAntiaddication().getMessage().getSibai());
            tips_tv.setText(Html.fromHtml("<font color='#FFFFFF'>本月已充值金额：</font><font color='#FF8900'>"+ (PersonalCenterModel.getInstance().getNewAntiaddication().getPay().getMax_pay_amount() - PersonalCenterModel.getInstance().getNewAntiaddication().getPay().getSurplus_pay_amount()) +"元</font>"));
        }
        //禁止点击对话框外或按返回键自动取消
        setCancelable(false);
        //设置对话框内按返回键取消
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//要监听的键值
                    // Key-down and repeat events are consumed without action, so one press
                    // dismisses and notifies the listener once, on release.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    //关闭窗口
                    dismissAllowingStateLoss();
                    // The caller's listener gets the same dialog, key and event after dismissal;
                    // its return value is ignored and the key always counts as handled.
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
     * @param dialogType：0 未成年弹窗 1 未实名弹窗 2、4 每月充值限额弹窗
     */
    public void setDialogType(int dialogType) {
        // Only the field changes here. After a system rebuild, onCreate takes the type from the
        // arguments, and only Builder.setDialogType fills those.
        DIALOG_TYPE = dialogType;
    }

    /**
     * 设置返回按键点击事件
     */
    public void setmDialogKeyListener(DialogInterface.OnKeyListener dialogKeyListener) {
        mDialogKeyListener = dialogKeyListener;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Set the width of the dialog to 88% of the shorter screen side
        if (size.x >= size.y) {
            window.getAttributes().width = (int) ((size.y) * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) ((size.x) * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setGravity(Gravity.CENTER);
        // As in onStart's width rule, a 2340x1080 landscape screen gives (int)(1080*0.88) = 950
        // pixels, set before super.onStart() shows the dialog.
        super.onStart();
    }

    /**
     * Builds and adds the dialog through a FragmentTransaction. The bundle passed as arguments holds
     * only the dialog type.
     */
    public static class Builder {
        /**
         * Mirrors the type for the field while mBundle carries it for rebuilds; both stay at 0
         * unless setDialogType is called.
         */
        private int DIALOG_TYPE = 0;
        private Bundle mBundle = new Bundle();
        private DialogInterface.OnKeyListener dialogKeyListener;

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            this.dialogKeyListener = listener;
            return this;
        }

        public Builder setDialogType(int dialogType) {
            this.DIALOG_TYPE = dialogType;
            mBundle.putInt(KEY_DIALOG_TYPE, dialogType);
            return this;
        }

        /**
         * The context goes to the constructor, so mContext is already set and onCreate skips
         * reading the arguments on first creation.
         */
        private PlatformRechargeDialog create(Context context) {
            PlatformRechargeDialog dialog = new PlatformRechargeDialog(context);
            dialog.setArguments(mBundle);
            dialog.setmDialogKeyListener(dialogKeyListener);
            dialog.setDialogType(DIALOG_TYPE);
            return dialog;
        }

        /**
         * Adds the dialog without a container under TAG and commits allowing state loss, so it can
         * be shown after the host saved state, though that transaction may not survive a state
         * restore. With a null manager nothing is shown and null is returned.
         */
        public PlatformRechargeDialog show(Context context, FragmentManager manager) {
            if (manager != null) {
                PlatformRechargeDialog dialog = create(context);
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();
                return dialog;
            }
            return null;
        }
    }
}
