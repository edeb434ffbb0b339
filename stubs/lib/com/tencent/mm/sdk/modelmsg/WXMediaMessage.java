/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WXMediaMessage, only the members this SDK uses. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message carries: text, an image or a web page. */
    public interface IMediaObject {
    }
}
