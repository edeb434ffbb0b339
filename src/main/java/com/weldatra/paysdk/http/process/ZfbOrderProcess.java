/*
 * Places an Alipay order. It takes the same seven fields as the WeChat order and sends them to the
 * Alipay order URL, but reuses WFTOrderInfoRequest to parse the reply, so both order kinds reach
 * the handler through the same result codes. post clears FlagControl.flag first;
 * WFTOrderInfoProcess clears the same switch, so a pending order of either kind blocks starting
 * another.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.WFTOrderInfoRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 支付宝下单，回复和微信下单一样（WFTOrderInfoRequest），结果 what 34（订单）/ 35
 */
public class ZfbOrderProcess {
    private static final String TAG = "ZfbOrderProcess";

    /**
     * The goods fields default to empty strings. Setters must run before post, since the body is
     * built inside it.
     */
    private String goodsName = "";
    /** 金额（元），两位小数 */
    private String goodsPrice = "";
    private String goodsDesc = "";
    private String extend = "";
    /** "0" 平台币充值，"1" 游戏道具 */
    private String payType = "";

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * The URL passed here matches the one used in post because both read getZfbOrder; changing one
     * means changing the other.
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("goods_name", goodsName);
        map.put("goods_price", goodsPrice);
        map.put("goods_desc", goodsDesc);
        map.put("extend", extend);
        map.put("pay_type", payType);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance().getZfbOrder(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        // The flag is cleared and the order sent only when a handler exists; a null handler leaves
        // the flag as it was.
        if (null != handler) {
            // 订单发出后，支付结束前不再发起新的支付
            FlagControl.flag = false;
            new WFTOrderInfoRequest(handler).post(MCHConstant.getInstance().getZfbOrder(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null");
        }
    }
}
