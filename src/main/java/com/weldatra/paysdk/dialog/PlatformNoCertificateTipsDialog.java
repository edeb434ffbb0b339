/*
 * Shows a non-cancelable tips dialog for a player without verified identity, with one button that
 * opens either the phone-binding screen or the real-name verification screen and another that just
 * closes it. Which screen opens depends on the login anti-addiction data in the
 * PersonalCenterModel singleton. That data is read once when the views are built and again on
 * click. Layout, ids and style are all looked up by name through MCHInflaterUtils against
 * mContext, so onCreate must settle the context before onCreateView inflates. onStart then sizes
 * and centres the window.
 */
package com.weldatra.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import com.weldatra.paysdk.activity.BindPhoneActivity;
import com.weldatra.paysdk.activity.ToCertificateActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

public class PlatformNoCertificateTipsDialog extends DialogFragment {
    private Context mContext;

    private static final String TAG = "PlatformNoCertificateTipsDialog";

    public PlatformNoCertificateTipsDialog() {
    }

    @SuppressLint("ValidFragment")
    public PlatformNoCertificateTipsDialog(Context context) {
        // The context resolves every layout, id and style by name; the no-arg constructor leaves
        // mContext null until onCreate takes the host.
        this.mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_platform_no_certificate_tips"), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (rotation, process restore) through the no-argument constructor: the
        // context comes from the host.
        if (mContext == null) {
            mContext = getActivity();
        }
        int theme = MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog");
        setStyle(DialogFragment.STYLE_NO_FRAME, theme);
    }

    private void initViews(View view) {
        TextView tip_tv = view.findViewById(MCHInflaterUtils.getControl(mContext, "tv_tip"));
        Button tv_certificate_content = view.findViewById(MCHInflaterUtils.getControl(mContext, "tv_certificate_content"));
        // A bind-phone flag of 0 selects the "升级账号" label; any other value selects "实名认证".
        if (PersonalCenterModel.getInstance().getNewAntiaddication().getLogin().getIs_bind_phone() == 0) {
            tv_certificate_content.setText("升级账号");
        } else {
            tv_certificate_content.setText("实名认证");
        }
        tv_certificate_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // The flag is read again at click time rather than captured, so the screen opened
                // follows the model's current state even if it changed after the label was set.
                if (PersonalCenterModel.getInstance().getNewAntiaddication().getLogin().getIs_bind_phone() == 0) {
                    intent = new Intent(mContext, BindPhoneActivity.class);
                } else {
                    intent = new Intent(mContext, ToCertificateActivity.class);
                }
                // The next screen is started before dismissing, and the tips dialog is gone when
                // the user comes back.
                startActivity(intent);
                dismiss();
            }
        });
        Button btn_ok = view.findViewById(MCHInflaterUtils.getControl(mContext, "btn_ok"));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //禁止点击对话框外或按返回键自动取消
        setCancelable(false);
        //设置对话框内按返回键取消
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Back still closes the dialog even though setCancelable(false) blocks outside touches
            // and the default back cancel; every other key returns false and gets normal handling.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//要监听的键值
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Set the width of the dialog to 88% of the shorter screen side
        if (size.x >= size.y) {
            // Using the shorter side keeps the width the same across rotation: a 1080x2340
            // portrait screen and its 2340x1080 landscape form both give (int)(1080*0.88) = 950
            // pixels.
            window.getAttributes().width = (int) ((size.y) * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) ((size.x) * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setGravity(Gravity.CENTER);
        // The attributes are changed before super.onStart(), which shows the dialog, so the first
        // display already uses this size.
        super.onStart();
    }
}
