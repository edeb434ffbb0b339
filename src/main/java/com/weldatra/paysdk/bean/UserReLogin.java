package com.weldatra.paysdk.bean;

import android.content.Context;

/**
 * 用保存的登录信息重新登录
 */
public class UserReLogin {

    private Context context;

    public UserReLogin(Context context) {
        this.context = context;
    }

    public void userToLogin(ReLoginCallback callback) {
        callback.reLoginResult(false);
    }

    public interface ReLoginCallback {
        void reLoginResult(boolean isSuccess);
    }
}
