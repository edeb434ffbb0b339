/*
 * Shows the signed-in player's personal center: it fetches the profile, fills the header texts,
 * builds a grid of feature tiles and lets the player rename themselves. onCreate calls initView,
 * which builds the base tile list and adapter, then initData, which re-logs in when no user id is
 * stored and then posts UserInfoProcess to mHandler. mHandler receives the network replies; code
 * 37 passes the profile to handlerUserInfo, which copies it into the shared PersonalCenterModel
 * singleton and adds optional tiles. Nickname edits go through the same handler, and the nickName
 * field carries the value from the editor listener to the success branch.
 */
package com.weldatra.paysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.adapter.PersonalInfoAdapter;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.UserReLogin;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.PersonCenterEntity;
import com.weldatra.paysdk.http.process.UpdateNikeNameProcess;
import com.weldatra.paysdk.http.process.UserInfoProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the adapter's click listener; onCenterItemClick dispatches by the tapped tile's
 * display name.
 */
public class PersonalInfoActivity extends BaseActivity implements PersonalInfoAdapter.OnCenterItemClickListener {

    private final String TAG = "PersonalInfoActivity";

    //更新昵称
    EditText etUpdateNike;
    //账号显示
    TextView txtAccount;

    TextView integral_tv;

    InputMethodManager imm;

    /**
     * Nine tile icons indexed 0 to 8; the same index in NAME_NORMAL gives the tile's label, and
     * initView and handlerUserInfo both rely on these fixed positions.
     */
    int[] IMG_NORMAL;

    /**
     * Loaded from a string array resource; it needs at least as many entries as IMG_NORMAL, since
     * initView indexes both with the same loop counter.
     */
    String[] NAME_NORMAL;

    boolean[] isShow;

    TextView txtPtbMoney;
    //账号
    private String account;
    //信息
    private ChannelAndGameinfo info;
    //实名认证状态
    private int type = 1;

    /**
     * Backing list shared with the adapter; each change is followed by notifyDataSetChanged so the
     * grid redraws.
     */
    private List<PersonCenterEntity> list;
    //进度条
    private CustomDialog progressDialog;

    /**
     * Raw verification status from the profile; handlerUserInfo parses it into type, which
     * onCenterItemClick maps to a certificate screen mode. Until the profile arrives, type keeps
     * its default 1.
     */
    private String age_status;

    /**
     * Request codes checked in onActivityResult: 10 for the phone-binding screen, 12 for the
     * top-up screen.
     */
    private final int requestBindPhone = 10;
    private final int adduserptb = 12;
    /**
     * Local message code sent to mHandler to start a rename; it differs from the 37 to 40 reply
     * codes, so one handler carries both the request and its replies.
     */
    private final int CHANGE_NICK_NAME = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // 状态栏的字为深色
        StatusBarUtil.setStatusBarMode(this, false);
        //软键盘默认隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The content view must be set before initView, whose findViewById lookups depend on it.
        setContentView(getLayout("activity_mch_personal_center"));
        //进度条初始化
        progressDialog = new CustomDialog(this);
        // initView must run before initData: the reply handled in mHandler writes to the views,
        // the list and the adapter that initView creates.
        initView();
        initData();
    }

    /**
     * Called only from the 37 branch of mHandler with a non-null profile. Copies the profile into
     * the shared model so other screens read the same values, then fills the texts and inserts the
     * optional tiles.
     */
    protected void handlerUserInfo(ChannelAndGameinfo info) {

        PersonalCenterModel.getInstance().channelAndGame.setNikeName(info.getNikeName());
        PersonalCenterModel.getInstance().channelAndGame.setPlatformMoney(info.getPlatformMoney());
        PersonalCenterModel.getInstance().channelAndGame.setPhoneNumber(info.getPhoneNumber());
        PersonalCenterModel.getInstance().setPhone(info.getPhoneNumber());
        PersonalCenterModel.getInstance().channelAndGame.setBindPtbMoney(info.getBindPtbMoney());
        PersonalCenterModel.getInstance().channelAndGame.setAge_status(info.getAge_status());
        PersonalCenterModel.getInstance().channelAndGame.setIdcard(info.getIdcard());
        PersonalCenterModel.getInstance().channelAndGame.setReal_name(info.getReal_name());
        PersonalCenterModel.getInstance().channelAndGame.setSession_id(info.getSession_id());
        PersonalCenterModel.getInstance().channelAndGame.setMore_link(info.getMore_link());

        age_status = info.getAge_status();

        String nickName = info.getNikeName();
        if (TextUtils.isEmpty(nickName)) {
            // Placeholder shown in the field only; it is not written to the model.
            nickName = "示例用户";
        }
        etUpdateNike.setText(nickName);
        txtAccount.setText("账号：" + account);
        integral_tv.setText("我的积分：" + info.getPoint_balance());
        // platformMoney must be a numeric string; for example "12.5" is shown as 12.50.
        txtPtbMoney.setText("我的平台币：" + String.format("%.2f", Float.valueOf(info.getPlatformMoney())));

        integral_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; without one there is
                // no hotspot, so the touch is left alone.
                if (integral_tv.getCompoundDrawables()[2] == null) {
                    return false;
                }
                // Only a touch over the right drawable opens the help page; for example with width
                // 300 and a 40-pixel drawable, x must exceed 260. Returning false leaves the event
                // to the view's normal handling.
                if (event.getX() > integral_tv.getWidth()
                        - integral_tv.getCompoundDrawables()[2].getBounds().width()) {
                    Intent intent = new Intent(PersonalInfoActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "关于积分");
                    intent.putExtra("url", MCHConstant.getInstance().getH5Host()+"/#/onIntegral?id=3");
                    startActivity(intent);
                }
                return false;
            }
        });

        txtPtbMoney.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same right-drawable hotspot as the points text, opening the page with id=4
                // instead of id=3.
                if (txtPtbMoney.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getX() > txtPtbMoney.getWidth()
                        - txtPtbMoney.getCompoundDrawables()[2].getBounds().width()) {
                    Intent intent = new Intent(PersonalInfoActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "关于平台币");
                    intent.putExtra("url", MCHConstant.getInstance().getH5Host()+"/#/onIntegral?id=4");
                    startActivity(intent);
                }
                return false;
            }
        });


        // The three front tiles are each inserted at index 0 in the order news, mall, gift, so
        // they end up in IMG_NORMAL order 0, 1, 2 ahead of the tiles initView kept.
        if (info.getIs_show_news() == 1) {
            PersonCenterEntity personCenterEntity = new PersonCenterEntity();
            personCenterEntity.setImg(IMG_NORMAL[2]);
            personCenterEntity.setName(NAME_NORMAL[2]);
            personCenterEntity.setShow(true);
            list.add(0, personCenterEntity);
            adapter.notifyDataSetChanged();
        }

        if (info.getIs_show_mall() == 1) {
            PersonCenterEntity personCenterEntity = new PersonCenterEntity();
            personCenterEntity.setImg(IMG_NORMAL[1]);
            personCenterEntity.setName(NAME_NORMAL[1]);
            personCenterEntity.setShow(true);
            list.add(0, personCenterEntity);
            adapter.notifyDataSetChanged();
        }

        if (info.getIs_show_gift() == 1) {
            PersonCenterEntity personCenterEntity = new PersonCenterEntity();
            personCenterEntity.setImg(IMG_NORMAL[0]);
            personCenterEntity.setName(NAME_NORMAL[0]);
            personCenterEntity.setShow(true);
            list.add(0, personCenterEntity);
            adapter.notifyDataSetChanged();
        }

        // These three are appended, so they follow the base tiles in index order 6, 7, 8;
        // setShow(true) here overrides the hidden flag initView gave index 8. A flag other than 1
        // leaves its tile out.
        if (info.getIs_show_add_ptb() == 1) {
            PersonCenterEntity personCenterEntity = new PersonCenterEntity();
            personCenterEntity.setImg(IMG_NORMAL[6]);
            personCenterEntity.setName(NAME_NORMAL[6]);
            personCenterEntity.setShow(true);
            list.add(personCenterEntity);
            adapter.notifyDataSetChanged();
        }

        if (info.getIs_show_add_ptb_record() == 1) {
            PersonCenterEntity personCenterEntity = new PersonCenterEntity();
            personCenterEntity.setImg(IMG_NORMAL[7]);
            personCenterEntity.setName(NAME_NORMAL[7]);
            personCenterEntity.setShow(true);
            list.add(personCenterEntity);
            adapter.notifyDataSetChanged();
        }

        if (info.getIs_show_service() == 1) {
            PersonCenterEntity personCenterEntity = new PersonCenterEntity();
            personCenterEntity.setImg(IMG_NORMAL[8]);
            personCenterEntity.setName(NAME_NORMAL[8]);
            personCenterEntity.setShow(true);
            list.add(personCenterEntity);
            adapter.notifyDataSetChanged();
        }

        // age_status must be an integer string; the parsed value chooses the certificate screen
        // mode in onCenterItemClick.
        type = Integer.parseInt(age_status);
        // Runs after the account text was set above, so a phone login can replace it.
        isBindPhone();
    }

    /**
     * Acts only when the model holds a phone and LoginActivity.isYkLogin is set; it then makes the
     * phone the account in the model and the header, and clears the flag so later calls, such as
     * from onActivityResult, leave the text unchanged.
     */
    private void isBindPhone() {
        // 已有手机号且 isYkLogin 为 true 时，用手机号作为账号显示
        String phone;
        if (!TextUtils.isEmpty(PersonalCenterModel.getInstance().getPhone()) && LoginActivity.isYkLogin) {
            phone = PersonalCenterModel.getInstance().getPhone();
            PersonalCenterModel.getInstance().channelAndGame.setAccount(phone);
            LoginActivity.isYkLogin = false;
            if (phone != null && !"".equals(phone)) {
                // Shows the bare number, without the account prefix handlerUserInfo uses.
                txtAccount.setText(phone);
            }
        }

    }

    private void initData() {
        // An empty user id means the session is rebuilt through a re-login before the profile is
        // requested.
        if (TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())) {
            // 需要调登录接口，重新获取数据

            UserReLogin userReLogin = new UserReLogin(this);
            userReLogin.userToLogin(new UserReLogin.ReLoginCallback() {
                @Override
                public void reLoginResult(boolean isReLoginSuccess) {
                    if (isReLoginSuccess) {
                        quereUserInfo();
                    } else {
                        // Without a session the screen has nothing to show, so it closes after the
                        // toast.
                        ToastUtil.show(PersonalInfoActivity.this, getString("getinfo_error_please_login"));
                        finish();
                    }
                }
            });
        } else {
            // 则直接发送获取用户信息的接口
            quereUserInfo();
        }
    }

    /**
     * 获取用户信息
     */
    private void quereUserInfo() {
        // Read after any re-login has finished; handlerUserInfo later shows this value in the
        // header.
        account = PersonalCenterModel.getInstance().channelAndGame.getAccount();
        // The dialog stays up until mHandler receives a message, since the handler dismisses it
        // first.
        progressDialog.showDialog();
        UserInfoProcess userInfoProcess = new UserInfoProcess();
        userInfoProcess.setType("0");
        userInfoProcess.setAccount("");
        userInfoProcess.post(mHandler);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window when the activity is
        // destroyed while a request is running.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Created with the thread that builds the activity, so replies delivered through it run there
     * and can update views. Every message first dismisses the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                //获取数据成功
                case 37:
                    // A null payload in a success reply is treated like an expired session.
                    info = (ChannelAndGameinfo) msg.obj;
                    if (info != null) {
                        handlerUserInfo(info);
                    } else {
                        ToastUtil.show(PersonalInfoActivity.this, getString("please_login_again"));
                        finish();
                    }
                    break;
                //获取数据失败
                case 38:
                    String result = (String) msg.obj;
                    // A failure carries its error text in msg.obj; the screen closes since it has
                    // no data to show.
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                //更改昵称成功
                case 39:
                    // The field is locked again and the model takes the nickName value captured in
                    // the editor listener.
                    etUpdateNike.setEnabled(false);
                    PersonalCenterModel.getInstance().channelAndGame.setNikeName(nickName);
                    ToastUtil.show(PersonalInfoActivity.this, getString("change_success"));
                    break;
                //更改昵称失败
                case 40:
                    // Reverts the field to the last nickname the model holds; an empty error text
                    // falls back to a generic network message.
                    etUpdateNike.setText(PersonalCenterModel.getInstance().channelAndGame.getNikeName());
                    etUpdateNike.setEnabled(false);
                    String resultnick = (String) msg.obj;
                    if (TextUtils.isEmpty(resultnick)) {
                        ToastUtil.show(PersonalInfoActivity.this, getString("network_error"));
                    } else {
                        ToastUtil.show(PersonalInfoActivity.this, resultnick);
                    }
                    break;
                case CHANGE_NICK_NAME:
                    // The dialog was just dismissed at the top of handleMessage, so it is shown
                    // again for the rename request, whose reply the 39 and 40 branches handle.
                    progressDialog.showDialog();
                    UpdateNikeNameProcess updateNikeNameProcess = new UpdateNikeNameProcess();
                    updateNikeNameProcess.setNikeName(nickName);
                    updateNikeNameProcess.setCode("nickname");
                    updateNikeNameProcess.post(mHandler);
                    break;
                default:
                    break;
            }

        }
    };

    private void initView() {
        // Nine icons in the fixed order that NAME_NORMAL, the removals below and handlerUserInfo's
        // indices assume.
        IMG_NORMAL = new int[]{
                getDrawable("youxilibao"),
                getDrawable("jifenshangcheng"),
                getDrawable("xinwen"),
                getDrawable("xiugaimima"),
                getDrawable("shoujibangding"),
                getDrawable("shimingrenzheng"),
                getDrawable("pingtaibichongzhi"),
                getDrawable("chongzhijilu")
                , getDrawable("service")};

        NAME_NORMAL = getResources().getStringArray(getStringArrays("personal_info_list"));

        isShow = new boolean[]{false, false, false, true, true, true, true, true, false};

        // Kept for hiding the keyboard in the editor listener.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        //标题
        ((TextView) findViewById(getId("tv_mch_header_title"))).setText(getString("personal_center"));
        //返回
        ImageView btnBack = (ImageView) findViewById(getId("iv_mch_header_back"));
        btnBack.setOnClickListener(backClick);
        //更改昵称
        etUpdateNike = (EditText) findViewById(getId("et_mch_update_nike"));
        //账号
        txtAccount = (TextView) findViewById(getId("txt_mch_float_account"));

        txtPtbMoney = (TextView) findViewById(getId("txt_ptb_money"));
        integral_tv = (TextView) findViewById(getId("integral_tv"));

        list = new ArrayList<>();

        RecyclerView rvCenter = (RecyclerView) findViewById(getId("other_rv"));
        // Three tiles per row.
        rvCenter.setLayoutManager(new GridLayoutManager(this, 3));

        // Builds all nine tiles first, the last one hidden; the removals below then trim the list
        // to the base set.
        for (int i = 0; i < IMG_NORMAL.length; i++) {
            PersonCenterEntity personCenterEntity = new PersonCenterEntity();
            personCenterEntity.setImg(IMG_NORMAL[i]);
            personCenterEntity.setName(NAME_NORMAL[i]);
            if (i == IMG_NORMAL.length - 1) {
                personCenterEntity.setShow(false);
            } else {
                personCenterEntity.setShow(true);
            }

            list.add(personCenterEntity);
        }

        // Indices shift after each remove. For "wx", removing 3 leaves originals 0, 1, 2, 4 to 8,
        // so 7, 6, 5 then drop originals 8, 7, 6; otherwise 8, 7, 6 go directly. After the three
        // removals below, "wx" keeps originals 4 and 5, the other branch 3, 4 and 5.
        if ("wx".equals(LoginActivity.loginType)) {
            list.remove(3);
            list.remove(7);
            list.remove(6);
            list.remove(5);
        } else {
            list.remove(8);
            list.remove(7);
            list.remove(6);
        }

        // Removed from the top down so each index still points at the intended entry;
        // handlerUserInfo re-adds these three only when the profile enables them.
        list.remove(2);
        list.remove(1);
        list.remove(0);


        // The adapter gets the same list object, so later changes to list appear after
        // notifyDataSetChanged.
        adapter = new PersonalInfoAdapter(this, list);
        rvCenter.setAdapter(adapter);
        adapter.setOnCenterItemClickListener(this);
        //修改昵称
        ImageView ivNickModify = (ImageView) findViewById(getId("iv_mch_nike_name"));
        ivNickModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MCLog.w(TAG, "#txtNike onClick");
                // The field is enabled only while editing; the handler disables it again after
                // either rename reply.
                etUpdateNike.setEnabled(true);
                // Puts the cursor at the trimmed text length, the end of the nickname when it has
                // no trailing spaces.
                etUpdateNike.setSelection(etUpdateNike.getText().toString().trim().length());
                etUpdateNike.requestFocus();
                InputMethodManager manager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(etUpdateNike, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        etUpdateNike.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) { // 判断是否是『完成』/'确认键
                    imm.hideSoftInputFromWindow(etUpdateNike.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Stored in the field so the handler's success branch saves exactly the value
                    // that was sent.
                    nickName = etUpdateNike.getText().toString().trim();
                    if (TextUtils.isEmpty(nickName)) {
                        ToastUtil.show(PersonalInfoActivity.this, getString("please_input_nickname"));
                    } else {
                        // The rename goes through mHandler, whose CHANGE_NICK_NAME branch shows
                        // the dialog and sends the request.
                        mHandler.sendEmptyMessage(CHANGE_NICK_NAME);
                    }
                }
                // Returning false lets the default IME action run as well.
                return false;
            }
        });


        // Without a saved URL the background keeps what the layout defines; with one, game_bg
        // shows while loading and on failure.
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL", this))) {
            Glide.with(this)
                    .load(PreSharedManager.getString("BACKGROUND_IMG_URL", this))
                    .placeholder(getDrawable("game_bg"))
                    .error(getDrawable("game_bg"))
                    .into((ImageView) findViewById(getId("bg_iv")));
        }
        // Holds the last five tap times; each tap shifts them left and appends the newest. If the
        // oldest is at most 2000 ms old, five taps fell within two seconds and the version toast
        // shows, for example taps at 0, 300, 600, 900 and 1200 ms. Slots start at 0 and
        // uptimeMillis counts from boot, so the first four taps normally do not trigger it.
        long[] mHits = new long[5];
        vip_centent_name_tv = (TextView) findViewById(getId("vip_centent_name_tv"));
        vip_centent_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mHits[0] <= 2000) {
                    Toast.makeText(PersonalInfoActivity.this, MCApiFactory.getMCApi().getWeldaTraVersion(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private TextView vip_centent_name_tv;
    private PersonalInfoAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the account only when a phone is now stored; isBindPhone still requires the
        // isYkLogin flag.
        if (requestBindPhone == requestCode) {
            if (!TextUtils.isEmpty(PersonalCenterModel.getInstance().getPhone())) {
                isBindPhone();
            }
        }
        if (adduserptb == requestCode) {
            // Shows the balance the top-up wrote to the shared model. The profile is not fetched again here.
            if (info != null) {
                // Skipped until the profile has loaded; uses the same two-decimal format as
                // handlerUserInfo.
                txtPtbMoney.setText("我的平台币：" + String.format("%.2f", Float.valueOf(PersonalCenterModel.getInstance().getUserPtb())));
            }
        }
    }

    @Override
    public void onCenterItemClick(int position) {
        // Dispatch is by the tile's label, so these literals must match the labels in the
        // personal_info_list array; a label with no case does nothing. position indexes the
        // current list, which handlerUserInfo reorders.
        switch (list.get(position).getName()) {
            case "游戏礼包":
                startActivity(new Intent(this, GameGiftListActivity.class));
                break;
            case "积分商城":
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "积分商城");
                intent.putExtra("url", MCHConstant.getInstance().getH5Host()+"/#/horizontalMall");
                startActivity(intent);
                break;
            case "新闻资讯":
                startActivity(new Intent(this, NewsListActivity.class));
                break;
            case "客服系统":
                startActivity(new Intent(this, ServiceActivity.class));
                break;
            case "修改密码":
                // Accounts whose register type is 0 must bind a phone first; if the profile has
                // not loaded yet, the screen opens anyway.
                if (info != null && info.getUserRegisteType() == 0) {
                    ToastUtil.show(PersonalInfoActivity.this, getString("please_bind_phone"));
                } else {
                    startActivity(new Intent(this, ChangePasswordActivity.class));
                }
                break;
            case "绑定手机":
                // Started for a result so onActivityResult can show the bound phone.
                startActivityForResult(new Intent(this, BindPhoneActivity.class), requestBindPhone);
                break;
            case "实名认证":
                Intent i = new Intent(this, ToCertificateActivity.class);
                // Maps the parsed age_status to a screen mode: 2 and 3 open mode "2", 0 and 4 open
                // mode "0", 1 opens mode "1"; any other value opens nothing.
                if (type == 2) {
                    i.putExtra("type", "2");
                    startActivity(i);
                } else if (type == 0) {
                    i.putExtra("type", "0");
                    startActivity(i);
                } else if (type == 1) {
                    i.putExtra("type", "1");
                    startActivity(i);
                } else if (type == 3) {
                    i.putExtra("type", "2");
                    startActivity(i);
                } else if (type == 4) {
                    i.putExtra("type", "0");
                    startActivity(i);
                }
                break;
            case "平台币充值":
                // Started for a result so onActivityResult can refresh the balance with code 12.
                startActivityForResult(new Intent(this, AddPtbMoneyActivity.class), adduserptb);
                break;
            case "充值记录":
                startActivity(new Intent(this, MoneyRecordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Written by the editor listener and read by the rename request and success branches of
     * mHandler.
     */
    String nickName;

    /**
     * The back arrow closes the screen without setting a result.
     */
    View.OnClickListener backClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
