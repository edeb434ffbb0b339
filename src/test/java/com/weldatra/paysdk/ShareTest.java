/*
 * Opens the share screen through MCApi.share with a blank 480×800 bitmap, saves the composed image
 * and checks it on disk. It then shares to a chat and feeds the started reply into
 * WXEntryActivity. Pixel checks take the place of a full image comparison: a light-pixel count
 * along row 700 and a dark sample at (100,100).
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.TestSdk.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.ShareActivity;
import com.weldatra.paysdk.activity.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Share, opened by the game's MCApi.share: save the image, and share to a WeChat chat. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void saveAndShareToAWeChatChat() {
        Activity game = Robolectric.setupActivity(Activity.class);
        MCApiFactory.getMCApi().share(game, Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();

        view(share, "share_save_iv").performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saved under the app's external Pictures folder, as exactly one file named share followed
        // by digits.
        File[] saved = share.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("share\\d+\\.jpg"));
        // The game's image is all dark; the light squares come from the QR code drawn at its bottom right.
        Bitmap image = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        int light = 0;
        for (int x = 0; x < 480; x++) {
            // Counts the pixels along row 700 whose red channel exceeds 128.
            light += Color.red(image.getPixel(x, 700)) > 128 ? 1 : 0;
        }
        assertTrue(light > 50);
        // Allows a tolerance of 16 on red for the saved JPEG's pixel values.
        assertEquals(0, Color.red(image.getPixel(100, 100)), 16);

        view(share, "share_friend_iv").performClick();
        // The share is started from the application context, so the intent is read from the
        // application's shadow, not the share screen's.
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The entry screen shows its toast and finishes straight after setup.
        assertTrue(entry.isFinishing());
    }
}
