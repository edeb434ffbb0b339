/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): IWXAPI, only the members this SDK calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    /** Answers the request the way the app would: starts <package>.wxapi.WXEntryActivity with the reply. */
    boolean sendReq(BaseReq req);

    /** Reads a reply that sendReq put in the intent and hands it to handler.onResp; false if there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
