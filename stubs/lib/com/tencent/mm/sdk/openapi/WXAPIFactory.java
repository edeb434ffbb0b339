/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WXAPIFactory and the IWXAPI it hands out.
 * There is no WeChat app: the stand-in plays an installed one and answers each request at once, by starting
 * <package>.wxapi.WXEntryActivity with the reply in the extras (an auth code computed from a SendAuth.Req,
 * success for a SendMessageToWX.Req). */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.concurrent.atomic.AtomicInteger;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_CODE = "wxapi_resp_code";
    private static final AtomicInteger AUTH_COUNT = new AtomicInteger();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // This is a fixed value, whereas the real IWXAPI reports the API level of the WeChat
            // app installed on the device.
            return 0x21020001;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String packageName = context.getPackageName();
            Intent reply = new Intent();
            reply.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
            reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reply.putExtra(EXTRA_TYPE, req.getType());
            // Every reply here carries ERR_OK. The WeChat app can also answer with a cancel or a
            // denied sign-in, which this stub never produces.
            reply.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                reply.putExtra(EXTRA_CODE, "wxcode-" + AUTH_COUNT.incrementAndGet() + "-" + auth.scope + "-" + auth.state);
            }
            context.startActivity(reply);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(EXTRA_TYPE, 0) == 2) { // share
                resp = new SendMessageToWX.Resp();
            } else {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
