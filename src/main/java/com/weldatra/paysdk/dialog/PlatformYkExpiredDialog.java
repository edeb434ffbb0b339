/*
 * Shows a frameless, non-cancelable prompt for an expired guest login and turns the user's choice
 * into caller callbacks. The nested Builder collects the callbacks, creates the fragment with a
 * context and commits it through a fragment transaction. onCreate sets the style, onCreateView
 * inflates the layout by name, initViews wires the buttons and the back key, and onStart sizes the
 * window. The close and register paths dismiss, clear state through PersonalCenterModel and call
 * the register callback; the change-account path dismisses and calls the bind-phone callback
 * without clearing.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 游客登陆过期提示框
 */
public class PlatformYkExpiredDialog extends DialogFragment {
    private static final String TAG = "PlatformYkExpiredDialog";
    /**
     * Used for every by-name resource lookup; set by the one-argument constructor, or from the
     * activity in onCreate when the fragment is rebuilt.
     */
    private Context mContext;
    /**
     * Invoked after dismissal by both the close icon and the register button; set through the
     * Builder before the fragment is shown.
     */
    private View.OnClickListener mToRegisterClick;
    private View.OnClickListener mToBindPhone;
    /**
     * Optional; receives the back key only after this dialog has already dismissed itself and
     * cleared state.
     */
    private DialogInterface.OnKeyListener mDialogKeyListener;

    View view;

    public PlatformYkExpiredDialog() {

    }

    public PlatformYkExpiredDialog(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_platform_yk_expired"), container, false);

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

        // setStyle has to run here, before the dialog is created, and needs mContext for the
        // by-name style lookup, which is why the null case above assigns it first.
        setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog"));
    }

    private void initViews(View v) {
        Button btn_toRregister = (Button) v.findViewById(MCHInflaterUtils.getControl(mContext, "btn_to_register"));
        Button btn_change_account = (Button) v.findViewById(MCHInflaterUtils.getControl(mContext, "btn_change_account"));
        View btn_close_iv = v.findViewById(MCHInflaterUtils.getControl(mContext, "close_iv"));



        // The close icon takes the same path as the register button, so closing still clears state
        // and hands control to the register callback.
        btn_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlatformYkExpiredDialog.this.dismissAllowingStateLoss();
                PersonalCenterModel.getInstance().clearInfoNoDialog();
                mToRegisterClick.onClick(view);
            }
        });




        // Unlike the other two paths, switching account keeps the state held by
        // PersonalCenterModel.
        btn_change_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlatformYkExpiredDialog.this.dismissAllowingStateLoss();
                mToBindPhone.onClick(view);
            }
        });

        btn_toRregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlatformYkExpiredDialog.this.dismissAllowingStateLoss();
                PersonalCenterModel.getInstance().clearInfoNoDialog();
                mToRegisterClick.onClick(view);
            }
        });

        // With cancel off, back and outside touches do not close the dialog on their own; the key
        // listener below is then the only back-key path.
        setCancelable(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                switch (i) {
                    case KeyEvent.KEYCODE_BACK:
                        // Key-down is consumed but ignored, so a single press acts once, on
                        // release; other keys return false and get default handling.
                        if (keyEvent.getAction() != KeyEvent.ACTION_UP) return true;
                        PlatformYkExpiredDialog.this.dismissAllowingStateLoss();
                        PersonalCenterModel.getInstance().clearInfoNoDialog();
                        if (mDialogKeyListener != null)
                            mDialogKeyListener.onKey(dialogInterface, i, keyEvent);
                        return true;
                }
                return false;
            }
        });
    }

    public void setToRegisterClick(View.OnClickListener mToRegisterClick) {
        this.mToRegisterClick = mToRegisterClick;
    }

    public void setToBindPhoneClick(View.OnClickListener mToBindPhone) {
        this.mToBindPhone = mToBindPhone;
    }

    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    @Override
    public void onStart() {
        // Width is 88% of the shorter screen side and height wraps content: a 1920×1080 landscape
        // screen takes the first branch, (int)(1080 × 0.88f) = 950 px, and a 1080×1920 portrait
        // screen gives the same 950 through p.x.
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

    /**
     * Holds the callbacks until show, so a caller can configure them before any fragment exists.
     */
    public static class Builder {
        private View.OnClickListener mToRegisterClick;
        private View.OnClickListener mToBindPhone;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private Bundle mBundle = new Bundle();

        public Builder setToRegisterClick(View.OnClickListener onClickListener) {
            mToRegisterClick = onClickListener;
            return this;
        }

        public Builder setToBindPhoneClick(View.OnClickListener onClickListener) {
            mToBindPhone = onClickListener;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            mmDialogKeyListener = onKeyListener;
            return this;
        }

        private PlatformYkExpiredDialog create(Context mContext) {
            PlatformYkExpiredDialog dialog = new PlatformYkExpiredDialog(mContext);
            dialog.setArguments(mBundle);
            dialog.setToRegisterClick(mToRegisterClick);
            dialog.setToBindPhoneClick(mToBindPhone);
            dialog.setmDialogKeyListener(mmDialogKeyListener);
            return dialog;
        }

        /**
         * A null fragment manager shows nothing and returns null. commitAllowingStateLoss lets the
         * add go through even after the host saved its state, and the commit runs later, so the
         * returned fragment has no view yet.
         */
        public PlatformYkExpiredDialog show(Context mContext, FragmentManager fragmentManager) {
            if (fragmentManager != null) {
                PlatformYkExpiredDialog dialog = create(mContext);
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
