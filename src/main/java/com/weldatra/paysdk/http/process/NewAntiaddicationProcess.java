/*
 * Posts the current game ID and user ID to the endpoint given by getNewAntiaddication. post builds
 * the two-entry map and wraps the resulting string in a StringEntity. It then sends it through
 * NewAntiaddicationRequest so the reply reaches the given Handler. If encoding fails or the
 * handler is null, it only logs.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.NewAntiaddicationRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class NewAntiaddicationProcess {
    private static final String TAG = "NewAntiaddicationProcess";

    public void post(Handler handler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        // getRequestParamString receives the same endpoint URL that the post call below uses, so
        // both must stay on the same getter.
        String param = RequestParamUtil.getRequestParamString(MCHConstant
                .getInstance().getNewAntiaddication(), map);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(param));
        } catch (UnsupportedEncodingException e) {
            params = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }

        if (null != handler && null != params) {
            new NewAntiaddicationRequest(handler).post(
                    MCHConstant.getInstance().getNewAntiaddication(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }
}
