/*
 * Role report results, split into create and update outcomes.
 */
package com.weldatra.open;

/**
 * 游戏的角色上报结果回调。
 */
public interface UpdateRoleInfoCallBack {

    void onCreateSuccess();

    void onUpdateSuccess();

    void onCreateFailed(String msg);

    void onUpdateFailed(String msg);
}
