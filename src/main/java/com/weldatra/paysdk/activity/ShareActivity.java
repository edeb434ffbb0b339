/*
 * Composes a share image and lets the user save it or send it to the WX share scenes. On creation
 * it takes the bitmap held in the shared API object's shareBitmap field and shows it. It then
 * renders a fixed download link as a 230 by 230 QR code, overlays that code on the bitmap's
 * bottom-right corner, and keeps the result in water. All three buttons work on water, and the
 * composed bitmap is recycled when the screen is left.
 */
package com.weldatra.paysdk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.QRCodeUtil;
import com.weldatra.paysdk.utils.ShareToWeWXUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.utils.WaterMarkImageUtil;

/**
 * 我要推广分享
 */
public class ShareActivity extends BaseActivity {

    Bitmap bitmap;
    Bitmap water;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        bitmap = MCApiFactory.getMCApi().shareBitmap;
        ((ImageView) findViewById(R.id.img_iv)).setImageBitmap(bitmap);
        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap("https://download.example/GamePack/game_package50-63.apk", 230, 230);
        //图片添加水印,原图和水印图片
        water = WaterMarkImageUtil.createWaterMaskRightBottom(this, bitmap, qrCodeBitmap, 10, 10);
        final ShareToWeWXUtil shareToWeWXUtil = ShareToWeWXUtil.getInstance(this);
        findViewById(R.id.share_save_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name uses the current time in whole seconds, so a save made at second N
                // is written as shareN.jpg. A failed save shows no message.
                boolean result = CommonUtils.saveImg(ShareActivity.this,water,"share"+System.currentTimeMillis()/1000+".jpg");
                if (result){
                    ToastUtil.show(ShareActivity.this,"保存成功");
                }
            }
        });
        findViewById(R.id.share_friend_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WXSceneSession targets a single chat. The timeline button below sends the same
                // image with WXSceneTimeline.
                shareToWeWXUtil.sharePicToWX(water,SendMessageToWX.Req.WXSceneSession);
            }
        });
        findViewById(R.id.share_time_line_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeWXUtil.sharePicToWX(water,SendMessageToWX.Req.WXSceneTimeline);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (water!=null){
            // Frees the composed image's pixels. water must not be drawn or shared after this
            // point.
            water.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (water!=null){
            water.recycle();
        }
    }
}
