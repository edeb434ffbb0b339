/*
 * Wraps the WeChat open SDK to share text, images and web pages. getInstance keeps one static
 * instance, stores the application context and registers the app with WeChat, so it has to run
 * before any share method, which all use api. Each public share method first checks that WeChat is
 * installed, showing a toast and returning false if not. Otherwise it builds a media object and
 * funnels into one of two five-argument share methods, which assemble a WXMediaMessage and a
 * SendMessageToWX request and return the result of sendReq.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class ShareToWeWXUtil {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    public static ShareToWeWXUtil shareToWeWXUtil;
    private Context context;
    private String TAG = "ShareToWeWXUtil";
    /**
     * isSupportWX compares this against api.getWXAppSupportAPI(); the installed WeChat must report
     * at least this value.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Repeat calls reuse the same instance but unregister and register it again with the new
     * context, so the latest caller's context wins.
     */
    public static ShareToWeWXUtil getInstance(Context context) {
        // 第一次初始化
        if (shareToWeWXUtil == null) {
            shareToWeWXUtil = new ShareToWeWXUtil();
        }
        // 如果重复初始化，将重新注册
        if (shareToWeWXUtil.api != null) {
            shareToWeWXUtil.api.unregisterApp();
        }

        // Keeps the application context rather than the passed one, so the static instance does
        // not hold on to an Activity.
        shareToWeWXUtil.context = context.getApplicationContext();
        // Must come after the context assignment, because regToWx builds the API from context.
        shareToWeWXUtil.regToWx();
        return shareToWeWXUtil;
    }

    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);

        // 将该app注册到微信
        api.registerApp(APP_ID);
    }

    /**
     * 分享文本
     *
     * @param usedbyWhat 分享场景
     */
    public boolean shareTextToWX(String text, int usedbyWhat) {
        // When WeChat is missing nothing is built, and the caller gets false, the same result as a
        // failed sendReq.
        boolean isInstalledWX = api.isWXAppInstalled();
        if (!isInstalledWX) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return false;
        }
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // Resolves to the three-argument String overload, which sends the text as the message
        // description too, with no title or thumbnail.
        return share(textObj, text, usedbyWhat);
    }

    /**
     * 分享图片
     *
     * @param usedbyWhat 分享场景
     */
    public boolean sharePicToWX(Bitmap bitmap, int usedbyWhat) {
        boolean isInstalledWX = api.isWXAppInstalled();
        if (!isInstalledWX) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return false;
        }

        WXImageObject imgObj = new WXImageObject(bitmap);

        // Only this 100x100 scaled bitmap goes to share, which PNG-encodes it into thumbData and
        // then recycles it.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);

        return share(imgObj, thumb, usedbyWhat);
    }

    /**
     * 发送网页
     *
     * @param bitmap      缩略图，发送后会被回收
     * @param usedbyWhat  分享场景
     */
    public boolean shareUrlToWX(final String title, final String description, final String url,
                                Bitmap bitmap, int usedbyWhat) {
        boolean isInstalledWX = api.isWXAppInstalled();
        if (!isInstalledWX) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return false;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;


        // Resolves to the Bitmap overload, so the thumbnail is PNG-encoded and recycled there and
        // must not be used by the caller afterwards.
        return share(webpage, title, bitmap, description, usedbyWhat);
    }


    /**
     * 发送网页
     *
     * @param shareTurl    缩略图数据
     * @param obtainSource 分享场景
     */
    public boolean shareUrlToWX(final String title, final String description, final String url,
                                byte[] shareTurl, int obtainSource) {
        boolean isInstalledWX = api.isWXAppInstalled();
        if (!isInstalledWX) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return false;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // Resolves to the byte[] overload, so shareTurl becomes thumbData exactly as given,
        // without re-encoding.
        return share(webpage, title, shareTurl, description, obtainSource);
    }

    private boolean share(WXMediaMessage.IMediaObject mediaObject, Bitmap bitmap, int usedbyWhat) {
        // Title and description are null, so the message carries only the media object and the
        // thumbnail.
        return share(mediaObject, null, bitmap, null, usedbyWhat);
    }

    private boolean share(WXMediaMessage.IMediaObject mediaObject, String description, int obtainSource) {

        // The cast selects the byte[] overload, because a bare null would match both the Bitmap
        // and byte[] five-argument overloads and not compile.
        return share(mediaObject, null, (byte[]) null, description, obtainSource);
    }


    /***
     * 分享，缩略图为Bitmap
     ****/
    private boolean share(WXMediaMessage.IMediaObject mediaObject, String title,
                          Bitmap thumb, String description, int usedbyWhat) {
        MCLog.d(TAG, "share");
        // Null title, description or thumbnail are skipped, so those message fields keep the SDK
        // defaults.
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        if (title != null) {
            msg.title = title;
        }
        if (description != null) {
            msg.description = description;
        }
        if (thumb != null) {
            msg.thumbData = bmpToByteArray(thumb, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the send time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The scene comes straight from the caller and is not checked here.
        req.scene = usedbyWhat;

        return api.sendReq(req);
    }


    /**
     * 分享，缩略图为字节数组
     */
    private boolean share(WXMediaMessage.IMediaObject mediaObject, String title,
                          byte[] thumb, String description, int obtainSource) {
        MCLog.d(TAG, "share");
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        if (title != null) {
            msg.title = title;
        }
        if (description != null) {
            msg.description = description;
        }
        if (thumb != null) {
            // Unlike the Bitmap path, the array is used as is, with no scaling or format change.
            msg.thumbData = thumb;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = obtainSource;

        return api.sendReq(req);
    }

    // 判断 分享功能是否可用
    public boolean isSupportWX() {
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens once the pixels are in the stream; the bitmap must not be drawn after
        // this.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
            // above.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
