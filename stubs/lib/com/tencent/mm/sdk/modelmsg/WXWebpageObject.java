/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WXWebpageObject, only the members this SDK uses. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
