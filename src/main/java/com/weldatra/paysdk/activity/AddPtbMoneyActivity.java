/*
 * Lets the user top up a platform-money balance for an account. It loads the available pay types,
 * lets the user pick one and checks the account, then starts a WX order or a ZFB payment for the
 * amount shown in txtPayRmb. onCreate builds the views, fills in the current account and posts
 * PayTypeProcess; the reply to payTypeHandler shows the pay options and the submit button. A click
 * runs checkAccount, which may wait for a UserInfoProcess reply in mHandler case 37, then
 * addUserPtb and addPtb. addPtb opens a progress dialog and dispatches on payType. On success the
 * model's platform money grows by rmb.
 */
package com.weldatra.paysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.pay.ZfbBuPtbEvent;
import com.weldatra.paysdk.bean.pay.ZfbPay;
import com.weldatra.paysdk.callback.WFTWapPayCallback;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.GamePayTypeEntity;
import com.weldatra.paysdk.entity.WXOrderInfo;
import com.weldatra.paysdk.http.process.PayTypeProcess;
import com.weldatra.paysdk.http.process.UserInfoProcess;
import com.weldatra.paysdk.http.process.WFTOrderInfoProcess;
import com.weldatra.paysdk.testwatch.PtbNumWatcher;
import com.weldatra.paysdk.utils.DeviceInfo;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.MCMoneyUtils;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;

public class AddPtbMoneyActivity extends BaseActivity {

    private static final String TAG = "AddPtbMoneyActivity";

    /**
     * Holds this activity. It must be set in onCreate before initView, which uses it for
     * PreSharedManager and Glide; it is also used for toasts and for starting WapPayActivity.
     */
    Context context;
    private Button btnAddPtb;
    private EditText txtAccount;
    private TextView txtPayRmb;

    private LinearLayout llWXPay;
    private LinearLayout llZFBPay;

    private ImageButton imgbtnSelWX;
    private ImageButton imgbtnSelZFB;

    /**
     * 充值的人民币
     */
    private float rmb;

    /**
     * These values serve both as payType and as view tags for the pay rows; -1 is used elsewhere
     * to mean no pay type is available.
     */
    private final int PAYTYPE_WX = 1;
    private final int PAYTYPE_ZFB = 2;

    /**
     * 支付方式： PAYTYPE_ZFB 支付宝
     */
    private int payType = PAYTYPE_ZFB;

    /**
     * One dialog is shared by every step. showDialog replaces it and dismisDialog closes it, and
     * ZfbPay receives the instance that is current when it is built.
     */
    private CustomDialog progressDialog;

    /**
     * Receives the PayTypeProcess reply. what 80 carries a GamePayTypeEntity; what 81 carries a
     * failure text that is only logged, so the submit button stays hidden.
     */
    private final Handler payTypeHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 80:
                    handlerGamePayType((GamePayTypeEntity) msg.obj);
                    break;
                case 81:
                    MCLog.w(TAG, "获取支付方式失败！" + (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Handles replies posted here by WFTOrderInfoProcess and UserInfoProcess: 34 is an order to
     * open, 35 a payment failure, 37 user info and 38 a message after which the screen closes.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 34:
                {
                    dismisDialog();
                    // When this check fails, no payment screen opens and the flag is reset so the
                    // user can press submit again.
                    if (!DeviceInfo.isWeixinAvilible(context)) {
                        ToastUtil.show(context, getString("no_wechat"));
                        //重新设置标识，以便再次发起支付
                        FlagControl.flag = true;
                        return;
                    }
                    // The order is passed to WapPayActivity under the extra key "WXOrderInfo";
                    // this handler takes no further part in the payment result.
                    WXOrderInfo info = (WXOrderInfo) msg.obj;
                    Intent intent = new Intent(context, WapPayActivity.class);
                    intent.putExtra("WXOrderInfo", info);
                    context.startActivity(intent);
                }
                    break;
                case 35:
                    dismisDialog();
                    show("支付失败:" + msg.obj);
                    //重新设置标识，以便再次发起支付
                    FlagControl.flag = true;
                    break;

                case 37:
                    // handlerUserInfo may open the order's progress dialog, which must stay open.
                    handlerUserInfo(msg.obj);
                    return;

                case 38:
                    String msgShow = (String) msg.obj;
                    show(msgShow);
                    finish();
                    break;

                default:
                    break;
            }
            // This runs after every message but 37, so the progress dialog closes whatever the result.
            // Case 34 returns early when WeChat is missing and skips it, but it already dismissed the
            // dialog at its start.
            dismisDialog();
        }
    };

    /**
     * The submit button stays hidden until pay types arrive, so no payment can start before a pay
     * type is known.
     */
    private void initPay() {
        btnAddPtb.setVisibility(View.GONE);
        new PayTypeProcess().post(payTypeHandler);
    }

    /**
     * 处理游戏支付方式
     * @param payType
     */
    private void handlerGamePayType(GamePayTypeEntity payType) {
        // A null entity leaves the button and both pay rows as they are.
        if (payType != null) {
            MCLog.w(TAG, payType.toString());
            int selPayType = -1;
            if(payType.isHaveWX()){
                selPayType = PAYTYPE_WX;
            }
            // ZFB is tested after WX, so when both are available ZFB becomes the default. For
            // example, WX true and ZFB true gives selPayType 2.
            if(payType.isHaveZFB()){
                selPayType = PAYTYPE_ZFB;
            }

            // If neither type is offered, the button stays hidden and selectPayType(-1) leaves
            // both images unchecked, with payType set to -1.
            if(-1 != selPayType) {
                btnAddPtb.setVisibility(View.VISIBLE);
            }

            llZFBPay.setVisibility(payType.isHaveZFB() ? View.VISIBLE : View.GONE);
            llWXPay.setVisibility(payType.isHaveWX() ? View.VISIBLE : View.GONE);

            selectPayType(selPayType);
        }
    }
    /**
     * 获取数据
     */
    private void initData() {
        // Prefills the logged-in account; checkAccount compares against this value to decide
        // whether a lookup is needed.
        txtAccount.setText(PersonalCenterModel.getInstance().getAccount());
    }

    /**
     * 处理用户信息
     * @param obj
     */
    protected void handlerUserInfo(Object obj) {
        // Called from mHandler case 37. A null info object skips the top-up entirely.
        ChannelAndGameinfo channelAndGameinfo = (ChannelAndGameinfo) obj;
        if(channelAndGameinfo != null) {
            addUserPtb();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(this,null);
        StatusBarUtil.setStatusBarMode(this,false);
        int layoutId = getLayout("activity_mch_add_platform_money");
        setContentView(layoutId);
        FlagControl.isAddPtb = true;
        // Must come before initView, which reads context for the background image.
        context = AddPtbMoneyActivity.this;
        rmb =0;
        // Views must exist before initData fills txtAccount and initPay hides btnAddPtb.
        initTitleView();
        initView();
        initData();
        initPay();
    }

    View.OnClickListener backClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();   }
    };

    /**
     * 加载顶部栏view
     */
    private void initTitleView() {
        TextView tvTitle = (TextView)findViewById(getId("tv_mch_header_title"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(getString("add_ptb"));

        ImageView ivBack = (ImageView)findViewById(getId("iv_mch_header_back"));
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(backClick);
    }

    /**
     * 加载view
     */
    private void initView() {
        txtAccount = (EditText) this.findViewById(getId("edt_mch_account"));

        btnAddPtb = (Button) this.findViewById(getId("btn_mch_addptb"));
        btnAddPtb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkAccount();
            }
        });

        txtPayRmb = (TextView) this.findViewById(getId("txt_mch_pay_rmb"));
        txtPayRmb.setText("0");

        EditText edtptbnum = (EditText) this.findViewById(getId("edt_mch_ptb_number"));
        // addUserPtb reads the amount from txtPayRmb rather than from this field; the watcher is
        // given txtPayRmb and btnAddPtb.
        edtptbnum.addTextChangedListener(new PtbNumWatcher(txtPayRmb, btnAddPtb, edtptbnum));


        llZFBPay = (LinearLayout) this.findViewById(getId("ll_mch_addptb_zfb"));
        // Each row and its image share the same tag, so clicking either one selects that pay type
        // through selectPayListener.
        llZFBPay.setTag(PAYTYPE_ZFB);
        llZFBPay.setOnClickListener(selectPayListener);
        imgbtnSelZFB = (ImageButton) this.findViewById(getId("imgbtn_mch_sel_zfb"));
        imgbtnSelZFB.setTag(PAYTYPE_ZFB);
        imgbtnSelZFB.setOnClickListener(selectPayListener);

        llWXPay = (LinearLayout) this.findViewById(getId("ll_mch_addptb_wx"));
        llWXPay.setTag(PAYTYPE_WX);
        llWXPay.setOnClickListener(selectPayListener);
        imgbtnSelWX = (ImageButton) this.findViewById(getId("imgbtn_mch_sel_wx"));
        imgbtnSelWX.setTag(PAYTYPE_WX);
        imgbtnSelWX.setOnClickListener(selectPayListener);

        // The background is loaded only when a URL is stored, with "game_bg" used both while
        // loading and on error.
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL",context))){
            Glide.with(context).load(PreSharedManager.getString("BACKGROUND_IMG_URL",context)).placeholder(getDrawable("game_bg")).error(getDrawable("game_bg")).into((ImageView) findViewById(getId("bg_iv")));
        }

    }

    /**
     * 验证账户data
     */
    protected void checkAccount() {
        String account = txtAccount.getText().toString().trim();
        // The account is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(account)) {
            show(getString("please_input_account"));
            return;
        }
        MCLog.i(TAG, " checkAccount()");
        // For the logged-in account, payment starts at once. Any other account is first looked up
        // with type "0", and the reply reaches handlerUserInfo through mHandler case 37.
        if (PersonalCenterModel.getInstance().getAccount().equals(account)) {
            MCLog.i(TAG, " (PersonalCenterModel.getInstance().getAccount().equals(account))");
            addUserPtb();
        } else {
            //获取用户信息
            UserInfoProcess userInfoProcess = new UserInfoProcess();
            MCLog.i(TAG, "UserInfoProcess userInfoProcess = new UserInfoProcess();");
            userInfoProcess.setType("0");
            userInfoProcess.setAccount(account);
            userInfoProcess.post(mHandler);
        }
    }

    /**
     * 添加用户ptb通知
     */
    private void addUserPtb() {
        MCLog.i(TAG, "addUserPtb");
        String strRmb = txtPayRmb.getText().toString().trim();
        // A parsed value of 0 asks the user to enter the amount again instead of paying.
        rmb = MCMoneyUtils.priceToFloat(strRmb);
        if (rmb != 0) {
            MCLog.i(TAG, " rmb != 0 - FlagControl.flag =  " + FlagControl.flag);
            // When FlagControl.flag is false nothing happens and no message is shown; mHandler's
            // failure paths set the flag back to true.
            if (FlagControl.flag) {
                addPtb();
            }
        } else {
            show(getString("please_input_ptb_num_again"));
        }
    }

    /**
     * 按所选方式发起支付
     */
    protected void addPtb() {
        MCLog.i(TAG, " addPtb()--payType: " + payType);
        // The dialog opens before dispatch, so submitZfbPay hands ZfbPay the new instance.
        showDialog();
        switch (payType) {
            case PAYTYPE_WX:
                wftPayProcess();
                break;
            case PAYTYPE_ZFB:
                submitZfbPay();
                break;
        }
    }

    /**
     * Receives the result of the ZFB payment. A failure is only logged, and the balance stays
     * unchanged.
     */
    private ZfbBuPtbEvent zfbBuPtbEvent = new ZfbBuPtbEvent() {
        @Override
        public void buyPTBResult(boolean isSuccess) {
            if(isSuccess) {
                handlerUserPtb();
            } else {
                MCLog.e(TAG, "购买平台币失败！");
            }
        }
    };

    /**
     * 添加成功后的处理
     */
    protected void handlerUserPtb() {
        // The new balance is the old one plus the amount paid. For example, a stored "10.5" plus
        // rmb 6 writes 16.5 to channelAndGame.
        float ptbOld = Float.parseFloat(PersonalCenterModel.getInstance().getUserPtb());
        float ptbAfter = rmb + ptbOld;
        PersonalCenterModel.getInstance().channelAndGame.setPlatformMoney(ptbAfter);
        MCLog.w(TAG, "rmb = " + rmb + ", ptbOld = " + ptbOld);
        show(getString("update_ptb_success"));
    }

    /**
     * 提交支付宝支付
     */
    private void submitZfbPay() {
        ZfbPay zfbPay = new ZfbPay(this, progressDialog);
        // The amount is sent with two decimals, so rmb 6 becomes "6.00".
        zfbPay.zfbPayPTBProcess("平台币", String.format("%.2f", rmb), "平台币充值", zfbBuPtbEvent);
    }

    /**
     * 威富通支付
     */
    private void wftPayProcess() {
        // The callback is registered before the order is posted, so the WAP payment result can
        // reach mWFTWapPayCallback.
        ApiCallback.setWFTWapPayCallback(mWFTWapPayCallback);

        WFTOrderInfoProcess wxOrderInfoProcess = new WFTOrderInfoProcess();
        wxOrderInfoProcess.setGoodsName("平台币");
        wxOrderInfoProcess.setGoodsPrice(String.format("%.2f", rmb));
        wxOrderInfoProcess.setGoodsDesc("平台币充值");
        wxOrderInfoProcess.setExtend("平台币充值");
        wxOrderInfoProcess.setPayType("0");
        wxOrderInfoProcess.post(mHandler);
        showDialog();
    }

    private WFTWapPayCallback mWFTWapPayCallback = new WFTWapPayCallback() {
        @Override
        public void onResult(String info) {
            MCLog.e(TAG, "fun # wftPayCallback code = " + info);
            // Only the code "0" counts as success and adds to the balance; any other code shows
            // pay_fail.
            if(info.equals("0")){
                handlerUserPtb();
            }
            else {
                show(getString("pay_fail"));
            }
        }
    };
    /**
     * 选择支付的方式
     */
    private View.OnClickListener selectPayListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Reads back the Integer tag set in initView, which is one of the PAYTYPE constants.
            int ptype = (Integer) v.getTag();
            selectPayType(ptype);
        }
    };

    /**
     *选择平台币支付方式
     */
    protected void selectPayType(int type) {
        // Both images are reset to unchecked first, so at most one shows as checked.
        payType = type;
        imgbtnSelZFB.setBackgroundResource(getDrawable("mch_choosepay_3030_uncheck"));
        imgbtnSelWX.setBackgroundResource(getDrawable("mch_choosepay_3030_uncheck"));

        switch (type) {
            case PAYTYPE_WX:
                imgbtnSelWX.setBackgroundResource(getDrawable("mch_choosepay_3030_check"));
                break;
            case PAYTYPE_ZFB:
                imgbtnSelZFB.setBackgroundResource(getDrawable("mch_choosepay_3030_check"));
                break;
        }
    }

    protected void sendPayResult(String body) {
    }

    /**
     * 关闭dialog
     */
    private void dismisDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showDialog() {
        // Closing the previous dialog first leaves only one open, and the field then refers to the
        // one on screen.
        dismisDialog();
        progressDialog = new CustomDialog(AddPtbMoneyActivity.this)
                .showDialog();
        // The dialog cannot be closed by a tap outside it; it closes through dismisDialog, mostly
        // from mHandler.
        progressDialog.setDialogCanceledOnTouchOutside(false);
    }

    private void show(String text) {
        ToastUtil.show(context,text);
        MCLog.e(TAG, text);
    }

    /**
     * This overload takes a resource id and logs the resolved text, while the toast receives the
     * id itself.
     */
    private void show(int resouceId) {
        ToastUtil.show(context,resouceId);
        MCLog.e(TAG, getString(resouceId));
    }
}
