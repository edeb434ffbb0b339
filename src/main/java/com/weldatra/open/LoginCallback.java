package com.weldatra.open;

/**
 * 游戏的登录回调（MCApi.startlogin）。
 */
public interface LoginCallback {

    /**
     * 登录成功：用户 id、账号，以及游戏服务器校验用的 token、sign、时间戳
     */
    void onLoginSuccess(String userId, String account, String token, String sign, String timeStamp);

    /** 玩家没有登录就关闭了登录框 */
    void onLoginCancel();
}
