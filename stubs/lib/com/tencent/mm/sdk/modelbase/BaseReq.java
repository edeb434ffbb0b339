/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): BaseReq, only the members this SDK uses. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** 1 = sign-in (SendAuth), 2 = share (SendMessageToWX). */
    public abstract int getType();
}
