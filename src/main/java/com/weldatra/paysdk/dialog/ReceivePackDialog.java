/*
 * Shows the result of claiming a pack in a frameless dialog fragment. The Builder collects the
 * pack name, code and status into one Bundle, attaches it as the fragment's arguments, and adds
 * the fragment to the given FragmentManager. The values therefore live in the arguments rather
 * than in fields. onCreateView looks up the layout and view ids by name through MCHInflaterUtils
 * and fills three TextViews from those arguments.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 领取礼包结果：礼包名、礼包码和领取状态
 */
public class ReceivePackDialog extends DialogFragment {
    private static final String TAG = "ReceivePackDialog";
    private static final String PACK_NAME = "pack_name";
    private static final String PACK_CODE = "pack_code";
    private static final String PACK_STATUS = "pack_status";
    private Context mContext;

    /**
     * Needed by the framework to recreate the fragment; mContext is then null until onCreate fills
     * it.
     */
    public ReceivePackDialog() {

    }

    public ReceivePackDialog(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 系统重建（旋转、进程恢复）时用无参构造，context 取宿主
        if (mContext == null) {
            mContext = getActivity();
        }
        // The style id is looked up by name at run time, so mContext must be set first. That is
        // why the fallback above comes before this line.
        setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments come from Builder.create. The code text gets its "礼包码：" prefix here, so
        // setPackCode takes the bare code.
        View view = inflater.inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_receive_pack"), container, false);
        Bundle mBundle = getArguments();
        ((TextView) view.findViewById(MCHInflaterUtils.getControl(mContext, "pack_name_tv"))).setText(mBundle.getString(PACK_NAME));
        ((TextView) view.findViewById(MCHInflaterUtils.getControl(mContext, "pack_code_tv"))).setText("礼包码：" + mBundle.getString(PACK_CODE));
        ((TextView) view.findViewById(MCHInflaterUtils.getControl(mContext, "pack_status_tv"))).setText(mBundle.getString(PACK_STATUS));
        view.findViewById(MCHInflaterUtils.getControl(mContext, "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the close button work even after the host has saved its
                // state.
                ReceivePackDialog.this.dismissAllowingStateLoss();
            }
        });
        return view;
    }

    public static class Builder {
        /**
         * One Bundle per Builder. Each setter overwrites its key, so calling one twice keeps the
         * last value.
         */
        private Bundle mBundle = new Bundle();

        public Builder setPackName(String packName) {
            mBundle.putString(PACK_NAME, packName);
            return this;
        }

        public Builder setPackCode(String packCode) {
            mBundle.putString(PACK_CODE, packCode);
            return this;
        }

        public Builder setPackStatus(String packStatus) {
            mBundle.putString(PACK_STATUS, packStatus);
            return this;
        }

        private ReceivePackDialog create(Context context) {
            ReceivePackDialog dialog = new ReceivePackDialog(context);
            dialog.setArguments(mBundle);
            return dialog;
        }

        /**
         * 展示对话框
         */
        public ReceivePackDialog show(Context context, FragmentManager fm) {
            // A null manager returns null and shows nothing, so callers must handle a null result.
            if (fm == null) {
                return null;
            }
            ReceivePackDialog dialog = create(context);
            FragmentTransaction ft = fm.beginTransaction();
            // Added by tag without a container, as dialog fragments are. Committing with state
            // loss avoids an exception when the host has already saved its state.
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
