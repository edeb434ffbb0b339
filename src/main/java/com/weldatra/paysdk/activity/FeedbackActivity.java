/*
 * Collects a player's feedback report (server and role name, a question type, a time window, free
 * text, contact details and up to six images) and sends it through FeedbackProcess. The images
 * live in picList, where picked images (type 1) are followed by an add-image tile (type 0) while
 * there is room. takeSuccess, updateImageList and addPlaceHolderImg keep that shape, and addImg
 * and submit rely on it. Tapping the tile checks camera and storage permissions and then opens the
 * Matisse picker, whose result returns through onActivityResult and the handler as message 11.
 * submit validates the form, encodes the images and posts, and the same handler closes the
 * activity on message 130 or shows the error on 131.
 */
package com.weldatra.paysdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.adapter.FeedbackAdapter;
import com.weldatra.paysdk.bean.CommonModel;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.http.process.FeedbackProcess;
import com.weldatra.paysdk.utils.GlideImageEngine;
import com.weldatra.paysdk.utils.ImageUtils;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;
import com.weldatra.paysdk.view.datepicker.CustomDatePicker;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements FeedbackAdapter.OnUpdateImageListChangedListener {


    /**
     * Request code given to the picker in addImg and matched in onActivityResult, so only that
     * picker's result becomes a message 11.
     */
    public static final int FEEDBACK_UPLOAD_IMG_REQUEST_CODE = 0x5c;
    private TextView choose_question_type;
    private View typeView;
    private TextView start_time_tv, end_time_tv;
    private EditText content_et;
    private TextView text_num_tv, error_tv;
    private String TAG = "FeedbackActivity";
    FeedbackAdapter adapter;
    /**
     * Tiles shown by the adapter: real images have type 1 and an image path, the add tile has type
     * 0 and a drawable and sits last only while the list has fewer than six entries.
     */
    ArrayList<CommonModel> picList;
    private List<String> mPaths;
    private CustomDialog progressDialog;
    private RecyclerView feed_back_rv;
    /**
     * Pattern shared by the initial time texts and by submit, which parses both time texts with it
     * to compare them.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(FeedbackActivity.this, null);
        StatusBarUtil.setStatusBarMode(FeedbackActivity.this, false);

        setContentView(getLayout("activity_feedback"));
        /**
         * 添加一个全局监听软件盘弹出的监听
         */
        final View view = findViewById(getId("parent_ll"));
        // Runs on every layout pass: the keyboard height is the part of the root view below the
        // visible frame, and padding the bottom by it keeps the form above the keyboard; values of
        // 10 or less count as no keyboard and clear the padding.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                FeedbackActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = FeedbackActivity.this.getWindow().getDecorView().getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int keyboardHeight = screenHeight - r.bottom;
                MCLog.d(TAG, "Size: " + keyboardHeight);
                if (keyboardHeight > 10) {
                    view.setPadding(0, 0, 0, keyboardHeight);
                } else {
                    view.setPadding(0, 0, 0, 0);
                }
            }
        });
        // picList must be created and seeded with the add tile before the adapter is built on it,
        // since addImg, submit and addPlaceHolderImg all read its last element and expect it to be
        // non-empty.
        picList = new ArrayList<>();
        progressDialog = new CustomDialog(this);
        initView();
        CommonModel commonModel = new CommonModel();
        commonModel.setType(0);
        commonModel.setRes(MCHInflaterUtils.getDrawable(this, "add_img"));
        picList.add(commonModel);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        feed_back_rv.setLayoutManager(manager);
        adapter = new FeedbackAdapter(FeedbackActivity.this, picList);
        feed_back_rv.setAdapter(adapter);
        // Taps on a tile and removals of an image come back to onItemClick and updateImageList.
        adapter.setOnUpdateImageListChangedListener(FeedbackActivity.this);
    }

    private void initView() {
        TextView title_tv = findViewById(getId("tv_mch_header_title"));
        title_tv.setText(getString("feedback"));
        findViewById(getId("iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        View back_iv = findViewById(getId("back_3"));
        choose_question_type = findViewById(getId("question_tye_tv"));
        text_num_tv = findViewById(getId("text_num_tv"));
        start_time_tv = findViewById(getId("start_time_tv"));
        end_time_tv = findViewById(getId("end_time_tv"));
        content_et = findViewById(getId("content_et"));
        error_tv = findViewById(getId("error_tips_tv"));
        feed_back_rv = findViewById(getId("feed_back_rv"));
        typeView = findViewById(getId("type_ll"));
        typeViewOnclick(typeView, choose_question_type);
        // Tag 0 means no type chosen; typeViewOnclick sets 1 to 4, and submit casts the tag to int
        // and rejects 0.
        choose_question_type.setTag(0);
        Date date = new Date();
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        // Adding -1 to DAY_OF_WEEK moves the date back one day, so the default window runs from
        // this time yesterday to now.
        ca.add(Calendar.DAY_OF_WEEK, -1);
        Date date_before = ca.getTime();
        start_time_tv.setText(sdf.format(date_before));
        end_time_tv.setText(sdf.format(new Date()));
        ImageView chooseIv = findViewById(getId("choose_question_type"));
        // Both the type text and its arrow icon toggle the type list open and closed.
        choose_question_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeView.setVisibility(typeView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        chooseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeView.setVisibility(typeView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the current length over 200, e.g. 37 characters gives "37/200"; this only
                // displays the count.
                text_num_tv.setText(s.length() + "" + "/200");
            }
        });
        start_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(FeedbackActivity.this, start_time_tv);
            }
        });
        end_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(FeedbackActivity.this, end_time_tv);
            }
        });
        findViewById(getId("submit_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // Loads the saved background URL, using game_bg while loading and on failure; with no URL
        // saved, the layout's own image stays.
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL", FeedbackActivity.this))) {
            Glide.with(FeedbackActivity.this)
                    .load(PreSharedManager.getString("BACKGROUND_IMG_URL", this))
                    .placeholder(getDrawable("game_bg"))
                    .error(getDrawable("game_bg"))
                    .into((ImageView) findViewById(getId("bg_iv")));
        }
    }

    /**
     * Reads the form and stops at the first failed check, showing its message in error_tv: server
     * name, role name, a chosen type, at least one image when the type is 1, content, QQ, then
     * start not after end. The phone number is sent but not required.
     */
    private void submit() {
        String server_name = ((EditText) findViewById(getId("server_name_et"))).getText().toString().trim();
        String role_name = ((EditText) findViewById(getId("role_name_et"))).getText().toString().trim();
        int choose_type = (int) choose_question_type.getTag();
        String start_time = start_time_tv.getText().toString().trim();
        String end_time = end_time_tv.getText().toString().trim();
        String content = content_et.getText().toString().trim();
        String phone = ((EditText) findViewById(getId("contact_phone_et"))).getText().toString().trim();
        String qq = ((EditText) findViewById(getId("contact_qq_et"))).getText().toString().trim();
        if (server_name.equals("")) {
            error_tv.setText(getString("input_gamesever"));
            return;
        }
        if (role_name.equals("")) {
            error_tv.setText(getString("input_role_name"));
            return;
        }
        if (choose_type == 0) {
            error_tv.setText(getString("input_question_type"));
            return;
        }
        if (choose_type == 1) {
            // A list holding only the add tile means no image has been picked.
            if (picList.size() == 1 && picList.get(0).getType() == 0) {
                error_tv.setText(getString("need_img"));
                return;
            }
        }

        if (content.equals("")) {
            error_tv.setText(getString("input_feedback_content"));
            return;
        }
        if (qq.equals("")) {
            error_tv.setText(getString("intput_contact_qq"));
            return;
        }
        // If either text fails to parse, the stack trace is printed and the form is still sent
        // without the order check.
        try {
            Date starDate = sdf.parse(start_time);
            Date endDate = sdf.parse(end_time);
            if (starDate.getTime() > endDate.getTime()) {
                error_tv.setVisibility(View.VISIBLE);
                error_tv.setText(getString("time_invalid"));
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Clears any earlier error; the progress dialog stays up until the handler dismisses it on
        // message 130 or 131.
        error_tv.setText("");
        progressDialog.showDialog();

        FeedbackProcess feedbackProcess = new FeedbackProcess();
        // Each picked image becomes the JPEG data-URL prefix plus ImageUtils.bitmapToString of its
        // path, and every entry ends with "|", e.g. two images give
        // "data:image/jpg;base64,A|data:image/jpg;base64,B|". With no image, setImg is not called.
        if (!(picList.size() == 1 && picList.get(0).getType() == 0)) {
            StringBuilder imgs = new StringBuilder();
            for (int i = 0; i < picList.size(); i++) {
                if (picList.get(i).getType() == 1) {
                    imgs.append("data:image/jpg;base64,").append(ImageUtils.bitmapToString(picList.get(i).getImage_url())).append("|");
                }
            }
            feedbackProcess.setImg(imgs.toString());
        }
        feedbackProcess.setServerName(server_name);
        feedbackProcess.setRoleName(role_name);
        feedbackProcess.setType("" + choose_type);
        feedbackProcess.setStartTime(start_time);
        feedbackProcess.setEndTime(end_time);
        feedbackProcess.setContent(content);
        feedbackProcess.setPhone(phone);
        feedbackProcess.setQq(qq);
        // The outcome comes back on handler as message 130 for success or 131 for failure.
        feedbackProcess.post(handler);
    }

    private void addImg() {
        // Asks the picker only for free slots: six minus the picked images, leaving the last
        // element out of the count when it is the add tile, e.g. [image, image, tile] gives 6 - 2
        // = 4.
        takePhotoAndSelectPicture(FeedbackActivity.this, 6 - ((picList.get(picList.size() - 1)).getType() == 0 ? picList.size() - 1 : picList.size()), FEEDBACK_UPLOAD_IMG_REQUEST_CODE);
    }

    /**
     * Created with the activity on the main thread, so every case updates views there; 11 carries
     * the picker's path list, 130 is a successful submit and 131 a failure with its message in
     * obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    mPaths = (List<String>) msg.obj;
                    takeSuccess(mPaths);
                    break;
                case 130:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.confirmFeedback(FeedbackActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FeedbackActivity.this.finish();
                        }
                    });
                    break;
                case 131:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // String.valueOf shows a null message as "null" instead of throwing.
                    ToastUtil.show(FeedbackActivity.this, String.valueOf(msg.obj));
                    MCLog.i(TAG, "提交失败，稍后重试");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, and a cancelled pick, are ignored.
        if (resultCode == RESULT_OK && requestCode == FEEDBACK_UPLOAD_IMG_REQUEST_CODE) {
            Message message = new Message();
            message.obj = Matisse.obtainPathResult(data);
            message.what = 11;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the request in onItemClick (camera, then storage) and is empty when
        // the request is cancelled; the picker opens only when both are granted, as there.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            addImg();
        } else {
            ToastUtil.show(FeedbackActivity.this, "缺少存储权限！");
        }
    }

    public void takeSuccess(List<String> result_list) {
        // An empty result leaves the list as it is. Otherwise the add tile is removed first so new
        // images go after existing ones, then put back if there is room, e.g. [A, tile] plus two
        // paths gives [A, B, C, tile].
        if (result_list.size() > 0) {
            if ((picList.get(picList.size() - 1)).getType() == 0) {
                picList.remove(picList.size() - 1);
            }
            List<CommonModel> new_list = new ArrayList<>();
            for (int i = 0; i < result_list.size(); i++) {
                CommonModel commonModel = new CommonModel();
                commonModel.setType(1);
                commonModel.setImage_url(result_list.get(i));
                new_list.add(commonModel);
            }
            picList.addAll(new_list);
            addPlaceHolderImg();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(int position) {
        // Only the add tile reacts. Both permissions are asked for together with request code 1,
        // and the answer arrives in onRequestPermissionsResult; if the check throws, the request
        // is made anyway.
        if (picList.get(position).getType() == 0) {
            try {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    addImg();
                }
            } catch (Exception e) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void updateImageList(int position) {
        // Removes the tapped entry and restores the add tile if that freed a slot, e.g. six images
        // [A..F] losing C become [A, B, D, E, F, tile].
        picList.remove(position);
        addPlaceHolderImg();
        adapter.notifyDataSetChanged();
    }

    private void addPlaceHolderImg() {
        // Adds the tile only when there are fewer than six entries and the last is not already a
        // tile, so at most six images are held and the tile is never doubled.
        if (picList.size() < 6 && picList.get(picList.size() - 1).getType() != 0) {
            CommonModel commonModel = new CommonModel();
            commonModel.setType(0);
            commonModel.setRes(MCHInflaterUtils.getDrawable(FeedbackActivity.this, "add_img"));
            picList.add(commonModel);
        }
    }

    /**
     * Opens the Matisse gallery limited to images with the camera tile enabled; captured photos go
     * through the FileProvider whose authority is the app package name plus ".fileprovider".
     * maxSelect caps how many images one pick returns, and the result arrives in onActivityResult
     * under requestCode.
     */
    public static void takePhotoAndSelectPicture(Activity activity, int maxSelect, int requestCode) {
        Matisse.from(activity)
                .choose(MimeType.ofImage())//只显示图片
                .theme(R.style.Matisse_CustomView)
                .showSingleMediaType(true)//只显示单一媒体类型
                .countable(true)//是否显示选中数字
                .capture(true)//开启相机
                .captureStrategy(new CaptureStrategy(true, activity.getApplicationContext().getPackageName() + ".fileprovider"))//相机调起参数
                .maxSelectable(maxSelect)//可选择的最大数量
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)//缩略图占比
                .imageEngine(new GlideImageEngine())//图片加载引擎
                .forResult(requestCode);//请求码
    }

    /**
     * Each entry in the type list writes its label into choose, stores its number in the tag (1
     * pay, 2 lost item, 3 advice, 4 account and password) and closes the list.
     */
    private void typeViewOnclick(final View view, final TextView choose) {
        View pay_tv = view.findViewById(getId("pay_question_tv"));
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose.setText(getString("pay_question"));
                choose.setTag(1);
                view.setVisibility(View.GONE);
            }
        });
        View thing_lost_tv = view.findViewById(getId("thing_lost_tv"));
        thing_lost_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose.setText(getString("thing_lost"));
                choose.setTag(2);
                view.setVisibility(View.GONE);
            }
        });

        View advice_tv = view.findViewById(getId("advice_tv"));
        advice_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose.setText(getString("advice"));
                choose.setTag(3);
                view.setVisibility(View.GONE);
            }
        });

        View account_and_pwd_tv = view.findViewById(getId("account_and_pwd_tv"));
        account_and_pwd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose.setText(getString("account_and_pwd"));
                choose.setTag(4);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens a picker bounded from one year ago to now and starting at now, with hours and minutes
     * and no wrap-around scrolling; the text the picker returns replaces the tapped field's text.
     */
    public void showDatePicker(Context context, final TextView days_tv) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        ca.add(Calendar.YEAR, -1);
        Date date_before = ca.getTime();
        CustomDatePicker customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                days_tv.setText(time);
            }
        }, sdf.format(date_before), sdf.format(new Date()));

        customDatePicker.showSpecificTime(true);// 显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
        customDatePicker.show(sdf.format(new Date()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so a submit still pending when the activity closes does
        // not leave it showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating to round, e.g. 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
