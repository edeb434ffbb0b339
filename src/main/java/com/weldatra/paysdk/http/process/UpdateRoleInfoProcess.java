/*
 * Reports a game role's server, identity and level to the endpoint from getUpdateRoleInfo. Callers
 * set the role fields through the setters, then call post. getParamStr maps those fields to the
 * server's keys and adds game, user and channel data from the shared singletons. post sends the
 * string through UpdateRoleInfoRequest, and the reply goes to the given Handler. Every role field
 * starts as an empty string, so unset fields go out as empty values rather than being omitted.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UpdateRoleInfoRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class UpdateRoleInfoProcess {
    private static final String TAG = "UpdateRoleInfoProcess";
    /**
     * These five fields have package access, so other classes in this package can read or write
     * them directly.
     */
    String serverName = "";
    String roleName = "";
    String roleId = "";
    String roleLevel = "";
    String serverId = "";
    private String time = "";
    private String sort = "";
    private String head_img = "";

    /**
     * Sent unchanged as the "extend" key, separate from the channel's extend1 and extend2.
     */
    private String extend = "";

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }


    public void setTime(String time) {
        this.time = time;
    }


    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("cat1", ChannelAndGameInfo.getInstance().getCat1());
        map.put("cat2", ChannelAndGameInfo.getInstance().getCat2());
        map.put("extend1", ChannelAndGameInfo.getInstance().getExtend1());
        map.put("extend2", ChannelAndGameInfo.getInstance().getExtend2());
        // Key names differ from field names: roleLevel is sent as "role_lv" and head_img as
        // "game_head_pic". Renaming a field here does not change what the server receives.
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_lv", roleLevel);
        map.put("time", time);
        map.put("sort", sort);
        map.put("game_head_pic", head_img);
        map.put("extend", extend);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getUpdateRoleInfo(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        // Sends only when there is a handler and the body was encoded; otherwise it logs.
        if (null != handler && null != params) {
            new UpdateRoleInfoRequest(handler)
                    .post(MCHConstant.getInstance().getUpdateRoleInfo(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }
}
