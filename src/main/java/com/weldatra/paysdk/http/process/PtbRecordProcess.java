/*
 * Requests the current user's platform-coin recharge records. The only parameter is the user id
 * from PersonalCenterModel, read when post runs, and the body goes through PtbRecordRequest to the
 * record URL.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.PtbRecordRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 当前用户的平台币充值记录，结果 what 152 / 153
 */
public class PtbRecordProcess {
    private static final String TAG = "PtbRecordProcess";

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance().getPtbRecord(), map);
    }

    /**
     * With no handler the request is never created, so no result can arrive. Otherwise an encoding
     * failure still reaches PtbRecordRequest, as null params.
     */
    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        if (null != handler) {
            new PtbRecordRequest(handler).post(MCHConstant.getInstance().getPtbRecord(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null");
        }
    }
}
