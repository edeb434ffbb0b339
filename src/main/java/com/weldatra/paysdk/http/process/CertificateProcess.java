/*
 * Submits real-name verification for the current user. setIdcard and setRealName fill two inputs
 * that start as "". post builds the body through getParamStr, adding the user id from
 * PersonalCenterModel and the game id, and passes it to CertificateRequest, which reports to the
 * given handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CertificateRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 实名认证，结果 what 88 / 89，成功后再发 118 / 119
 */
public class CertificateProcess {
    private static final String TAG = "CertificateProcess";

    private String idcard = "";
    private String realName = "";

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * The user id is read from PersonalCenterModel when the body is built, so a post made before
     * login sends whatever id that model holds at that moment.
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("idcard", idcard);
        map.put("real_name", realName);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getCertificate(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure leaves params null but does not stop the send; only a null
            // handler does.
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        if (null != handler) {
            new CertificateRequest(handler).post(MCHConstant.getInstance().getCertificate(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null");
        }
    }
}
