package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;

/**
 * 领取礼包结果
 */
public class ReceivePackDialog extends DialogFragment {

    public static class Builder {

        public Builder setPackName(String packName) {
            return this;
        }

        public Builder setPackCode(String packCode) {
            return this;
        }

        public Builder setPackStatus(String packStatus) {
            return this;
        }

        public ReceivePackDialog show(Context context, FragmentManager fm) {
            return null;
        }
    }
}
