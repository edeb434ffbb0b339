/*
 * Logs the user back in without any UI, using credentials kept in shared preferences. userToLogin
 * picks the guest or the normal keys by the saved login_type, and stops with false if either value
 * is empty. One handler serves two requests. The login reply (what 1) stores the session and posts
 * the anti-addiction request to the same handler; that request's reply (what 118) stores the state
 * and reports true. Any other code reports false.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.activity.LoginActivity;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.AccountLoginProcess;
import com.weldatra.paysdk.http.process.NewAntiaddicationProcess;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.TextUtils;

/**
 * 用保存的登录信息（login_type、account、password，游客为 ykaccount、ykpassword）静默重新登录，
 * 并取回防沉迷状态
 */
public class UserReLogin {

    private Context context;

    public UserReLogin(Context context) {
        this.context = context;
    }

    public void userToLogin(final ReLoginCallback callback) {
        final String loginType = PreSharedManager.getString("login_type", context);
        // Example: login_type "yk" reads ykaccount and ykpassword. Any other value, including a
        // missing one, reads account and password.
        boolean isYk = "yk".equals(loginType);
        final String account = PreSharedManager.getString(isYk ? "ykaccount" : "account", context);
        final String password = PreSharedManager.getString(isYk ? "ykpassword" : "password", context);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            callback.reLoginResult(false);
            return;
        }
        AccountLoginProcess process = new AccountLoginProcess();
        process.setAccount(account);
        process.setPassword(password);
        process.post(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        PersonalCenterModel.getInstance().loginSuccess((UserLogin) msg.obj, account, password);
                        // These statics on LoginActivity are set only after a successful login, so
                        // a failed attempt leaves the previous values.
                        LoginActivity.loginType = loginType;
                        LoginActivity.isYkLogin = "yk".equals(loginType);
                        // Reusing this handler means the follow-up reply lands in case 118 or in
                        // default below.
                        new NewAntiaddicationProcess().post(this);
                        break;
                    case 118:
                        PersonalCenterModel.getInstance().setNewAntiaddication((NewAntiaddicationEntity) msg.obj);
                        callback.reLoginResult(true);
                        break;
                    default:
                        callback.reLoginResult(false);
                        break;
                }
            }
        });
    }

    public interface ReLoginCallback {
        void reLoginResult(boolean isSuccess);
    }
}
