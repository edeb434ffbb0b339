/*
 * Asks the server to confirm and record an order after the pay channel reports success. setOrderNo
 * stores the order number, then post builds a body from the current user id and that number and
 * sends it through a StatusRequest to the pay-confirm URL. The order number must be set before
 * post, because getParamStr reads the field only while post runs.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.StatusRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 支付渠道回复已支付后，请服务器确认并记录订单，结果 what 150 / 151
 */
public class PayConfirmProcess {
    private static final String TAG = "PayConfirmProcess";

    /**
     * Defaults to empty, so a post without setOrderNo sends an empty order_no.
     */
    private String orderNo = "";

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("order_no", orderNo);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance().getPayConfirm(), map);
    }

    /**
     * With a null handler no request is created and the failure is only logged.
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
            new StatusRequest(handler, 150, 151).post(MCHConstant.getInstance().getPayConfirm(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null");
        }
    }
}
