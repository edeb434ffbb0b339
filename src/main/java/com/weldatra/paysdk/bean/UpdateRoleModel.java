/*
 * Sends a game role's details to the server and passes the result to the callback registered on
 * MCApiFactory.getMCApi(). updateRoleInof copies the RoleInfo fields into an
 * UpdateRoleInfoProcess, adds the current time in seconds, and posts it with
 * updateRoleInfoHandler. The handler reads what 116 as success and 117 as failure. Within each
 * case, isFirstCreateRole() decides whether the create callback or the update callback is called.
 * A single shared instance is created lazily by getInstance.
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.entity.RoleInfo;
import com.weldatra.paysdk.http.process.UpdateRoleInfoProcess;

public class UpdateRoleModel {
    public static final String TAG = "UpdateRoleModel";

    private static UpdateRoleModel instance;
    /**
     * The no-argument Handler binds to the Looper of the thread that first builds the instance, so
     * replies are handled on that thread. The first getInstance call needs a thread that has a
     * Looper.
     */
    Handler updateRoleInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 116: // 角色更新成功
                    if (MCApiFactory.getMCApi().getUpdateRoleInfoCallBack() != null) {
                        if (MCApiFactory.getMCApi().isFirstCreateRole()) {
                            MCApiFactory.getMCApi().getUpdateRoleInfoCallBack().onCreateSuccess();
                        } else {
                            MCApiFactory.getMCApi().getUpdateRoleInfoCallBack().onUpdateSuccess();
                        }
                    }
                    break;
                case 117: // 角色更新失败
                    // Nothing is reported when no callback is registered. The failure text comes
                    // from msg.obj.
                    if (MCApiFactory.getMCApi().getUpdateRoleInfoCallBack() != null) {
                        if (MCApiFactory.getMCApi().isFirstCreateRole()) {
                            MCApiFactory.getMCApi().getUpdateRoleInfoCallBack().onCreateFailed(msg.obj.toString());
                        } else {
                            MCApiFactory.getMCApi().getUpdateRoleInfoCallBack().onUpdateFailed(msg.obj.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static UpdateRoleModel getInstance() {
        if (instance == null) {
            instance = new UpdateRoleModel();
        }
        return instance;
    }

    public void updateRoleInof(RoleInfo roleInfo) {
        UpdateRoleInfoProcess process = new UpdateRoleInfoProcess();
        process.setServerId(roleInfo.getServerID());
        process.setServerName(roleInfo.getServerName());
        process.setRoleId(roleInfo.getGameRoleID());
        process.setRoleName(roleInfo.getGameRoleName());
        process.setRoleLevel(roleInfo.getGameUserLevel());
        process.setSort(roleInfo.getSort());
        process.setHead_img(roleInfo.getHeadImg());
        // All spaces are removed and "mak_num" is rewritten to "make_num". For example,
        // {"mak_num": 3} becomes {"make_num":3}.
        process.setExtend(roleInfo.getExtend().replace(" ","").replace("mak_num","make_num"));
        // Milliseconds are divided by 1000 in integer arithmetic, so 1700000000999 becomes
        // "1700000000".
        process.setTime(System.currentTimeMillis() / 1000 + "");

        process.post(updateRoleInfoHandler);
    }
}
