/*
 * Sends a user feedback form to the server. Callers fill the form through the setters and then
 * call post. post builds the body with getParamStr from the game and user singletons plus the
 * stored fields. It then hands the body and the caller's Handler to FeedbackRequest, aimed at the
 * URL from getUploadImg. Every field starts as an empty string, so unset text fields still go out
 * as empty values, while phone and img are left out when empty.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.FeedbackRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class FeedbackProcess {
    private static final String TAG = "FeedbackProcess";
    /**
     * Holds the image string after setImg has dropped one trailing pipe; an empty value means no
     * "img" key is sent.
     */
    private String img = "";
    private String serverName = "";
    private String roleName = "";
    private String type = "";
    private String startTime = "";
    private String endTime = "";
    private String content = "";
    private String phone = "";
    private String qq = "";

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("server_name", serverName);
        map.put("role_name", roleName);
        map.put("ques_type", type);
        map.put("start_time", startTime);
        map.put("end_time", endTime);
        map.put("info", content);
        map.put("qq", qq);
        // phone must not be null, since equals is called on it; only a non-empty value adds the
        // "phone" key.
        if (!phone.equals("")) {
            map.put("phone", phone);
        }
        if (!img.equals("")) {
            //将空格和空行先去掉
            map.put("img", img.replace(" ", "").replace("\n", ""));
        }
        return RequestParamUtil.getRequestParamString(
                MCHConstant.getInstance().getUploadImg(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            // If the body cannot be encoded, params is set to null, and the check below logs the
            // failure instead of sending.
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        if (null != handler && null != params) {
            new FeedbackRequest(handler)
                    .post(MCHConstant.getInstance().getUploadImg(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

    public void setImg(String img) {
        // Removes only one trailing "|": "a|b|" becomes "a|b" and "a||" becomes "a|". img must not
        // be null, since endsWith is called on it.
        if (img.endsWith("|")) {
            this.img = img.substring(0, img.length() - 1);
        } else {
            this.img = img;
        }
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
