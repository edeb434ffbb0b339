/*
 * Exercises FeedbackActivity against a PlatformServer; setUp signs player01 in and sets up a new
 * feedback screen for each test. Tests fill the form through its views, pick a date in the picker
 * AlertDialog, grant or refuse the permissions for adding an image, submit, and read what arrived
 * through server.getFeedbacks. Asynchronous work is awaited with waitFor or by idling the main
 * looper. One test posts a FeedbackProcess directly to check a request sent without an image.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.TestSdk.string;
import static com.weldatra.paysdk.TestSdk.text;
import static com.weldatra.paysdk.TestSdk.view;
import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.weldatra.paysdk.activity.FeedbackActivity;
import com.weldatra.paysdk.http.process.FeedbackProcess;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

/** Feedback with an image, signed in through UserReLogin, and the checks that keep a form from going out. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private PlatformServer server;
    /**
     * Built after the sign-in in setUp, so the screen starts with a signed-in user.
     */
    private FeedbackActivity feedback;

    @Before
    public void setUp() {
        server = TestSdk.startServer();
        server.createAccount("player01", "abc123", "13800000001");
        TestSdk.signIn("player01", "abc123");
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * typeIdName is the id of the option picked in the type chooser, and qq may be empty to test
     * the missing-contact check.
     */
    private void fill(String typeIdName, String qq) {
        ((EditText) view(feedback, "server_name_et")).setText("一区");
        ((EditText) view(feedback, "role_name_et")).setText("剑客");
        // The first click opens the type chooser and the second picks the option.
        view(feedback, "question_tye_tv").performClick();
        view(feedback, typeIdName).performClick();
        ((EditText) view(feedback, "content_et")).setText("充值后没有到账");
        ((EditText) view(feedback, "contact_qq_et")).setText(qq);
    }

    /** Opens the time picker of a field and confirms it on the given day (days from today). */
    private void pickDay(String fieldIdName, int daysFromToday) {
        view(feedback, fieldIdName).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker is found by walking the dialog's view tree, since it is not looked up by id.
        DatePicker datePicker = find(picker.getWindow().getDecorView());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Calendar.MONTH is zero-based like DatePicker.updateDate's month, so it passes through
        // unchanged.
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm button posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; returns the first DatePicker found, or null when the tree
     * has none.
     */
    private static DatePicker find(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedbackWithAnImageReachesTheServer() throws Exception {
        fill("pay_question_tv", "123456");
        // Both permissions are granted before the click, so the tap on the add tile opens the
        // picker at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView images = (RecyclerView) view(feedback, "feed_back_rv");
        // Child 0 of the image list is the tile that adds an image.
        images.getChildAt(0).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 40x40 PNG is written to the cache directory, so the screen has a file to read
        // from the returned uri.
        File picked = new File(feedback.getCacheDir(), "screenshot.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Hands the file uri back as the picker's result, as a chosen image would be.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        // The picked image brings the adapter up to two items.
        assertEquals(2, images.getAdapter().getItemCount());
        // Sets the end time to today.
        pickDay("end_time_tv", 0);

        view(feedback, "submit_tv").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Success shows as the title of the latest AlertDialog, so the wait polls that
                // title.
                return "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            }
        });
        Map<String, String> sent = server.getFeedbacks().get(0);
        // The pay question option is sent as ques_type "1".
        assertEquals("1", sent.get("ques_type"));
        assertEquals("123456", sent.get("qq"));
        assertEquals("充值后没有到账", sent.get("info"));
        // The image goes out as a data URI with a jpg prefix, though the picked file was a PNG.
        assertTrue(sent.get("img").startsWith("data:image/jpg;base64,"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void noQqNumberOrEndBeforeStartSendsNothing() throws Exception {
        fill("advice_tv", "");
        view(feedback, "submit_tv").performClick();
        // The tip is checked without waiting, so the missing-QQ check runs before any request.
        assertEquals(string("intput_contact_qq"), text(feedback, "error_tips_tv"));

        ((EditText) view(feedback, "contact_qq_et")).setText("123456");
        // An end day two days back gives the time_invalid error.
        pickDay("end_time_tv", -2);
        view(feedback, "submit_tv").performClick();
        assertEquals(string("time_invalid"), text(feedback, "error_tips_tv"));
        // Sleeping and then idling gives any request time to reach the server before checking that
        // none did.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.getFeedbacks().isEmpty());
    }

    @Test
    public void addImageAsksForCameraAndStorageAndOpensThePickerOnlyWithBoth() {
        ((RecyclerView) view(feedback, "feed_back_rv")).getChildAt(0).performClick();
        // The request made by the tap; its code and permission list are reused for every result
        // below.
        ShadowActivity.PermissionsRequest asked = shadowOf(feedback).getLastRequestedPermission();
        // Consumes the started permission dialog so the null check below sees only a picker start.
        shadowOf(feedback).getNextStartedActivityForResult(); // the permission dialog
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // An empty result array, as when the request is interrupted, must not open the picker.
        feedback.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        // Camera granted but storage refused gives the storage toast and no picker.
        feedback.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{granted, denied});
        assertEquals("缺少存储权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivityForResult());
        // Only with both permissions granted does the picker open.
        feedback.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{granted, granted});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(feedback).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void feedbackWithoutImagesSendsNoImage() {
        FeedbackProcess process = new FeedbackProcess();
        // An empty image string; the server must receive no "img" key at all.
        process.setImg("");
        process.setContent("充值后没有到账");
        process.post(new Handler(Looper.getMainLooper()));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.getFeedbacks().isEmpty();
            }
        });
        assertFalse(server.getFeedbacks().get(0).containsKey("img"));
    }
}
