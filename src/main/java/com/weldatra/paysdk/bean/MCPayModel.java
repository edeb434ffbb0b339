/*
 * Takes a game's payment request, keeps it in one shared instance, and checks it before any pay
 * screen opens. pay stores every argument and clears sdkOrderId. It refuses at once when no user
 * id is held; otherwise it asks the server for the current anti-addiction state. The reply handler
 * saves that state in PersonalCenterModel and lets rechargeLimitType pick a limit dialog. Only
 * when no limit applies does it start ChoosePayActivity, and each refusal shows a message and
 * calls onFail with the game's order id.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weldatra.open.PayCallback;
import com.weldatra.paysdk.activity.ChoosePayActivity;
import com.weldatra.paysdk.dialog.PlatformRechargeDialog;
import com.weldatra.paysdk.entity.LoginAntiaddiction;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.entity.PayAntiaddiction;
import com.weldatra.paysdk.http.process.NewAntiaddicationProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCMoneyUtils;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;

/**
 * 支付：保存游戏的订单和支付回调，检查登录和防沉迷充值限制，通过后打开 ChoosePayActivity
 */
public class MCPayModel {

    /**
     * Lazily created by Instance(). Only one order lives here at a time, so a second pay call
     * overwrites every field of the first.
     */
    private static MCPayModel instance;

    private String goodsName;
    /** 金额（元） */
    private String goodsPrice;
    private String goodsDesc;
    /** 游戏的订单号 */
    private String cpOrderId;
    /** SDK（服务器）的订单号，下单后才有 */
    private String sdkOrderId;
    private String extrasParams;
    private PayCallback payCallback;

    public static MCPayModel Instance() {
        if (instance == null) {
            instance = new MCPayModel();
        }
        return instance;
    }

    public void pay(final Activity activity, String goodsName, final String goodsPrice, String goodsDesc,
                    final String cpOrderId, String extrasParams, final PayCallback callback) {
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsDesc = goodsDesc;
        this.cpOrderId = cpOrderId;
        // Cleared on each new payment so a server order id from an earlier payment is not returned
        // by getSdkOrderId before setSdkOrderId runs again.
        this.sdkOrderId = "";
        this.extrasParams = extrasParams;
        this.payCallback = callback;
        // An empty user id is treated as logged out; PersonalCenterModel starts with it empty and
        // clearInfoNoDialog resets it to empty.
        if (TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())) {
            String msg = MCHInflaterUtils.getString(activity, "not_login");
            ToastUtil.show(activity, msg);
            callback.onFail(cpOrderId, msg);
            return;
        }
        // 每次支付都按服务器当前的防沉迷状态（本月剩余额度）判断
        new NewAntiaddicationProcess().post(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 118 is the only code accepted as success; any other reply is taken to carry its
                // error text in obj.
                if (msg.what != 118) {
                    ToastUtil.show(activity, (String) msg.obj);
                    callback.onFail(cpOrderId, (String) msg.obj);
                    return;
                }
                // Saved before the check because rechargeLimitType reads the state back from
                // PersonalCenterModel, not from this message.
                PersonalCenterModel.getInstance().setNewAntiaddication((NewAntiaddicationEntity) msg.obj);
                // The price string is turned into a float so it can be compared with the numeric
                // limits in rechargeLimitType.
                int dialogType = rechargeLimitType(MCMoneyUtils.priceToFloat(goodsPrice));
                if (dialogType != -1) {
                    new PlatformRechargeDialog.Builder().setDialogType(dialogType).show(activity, activity.getFragmentManager());
                    // The dialog explains the limit to the user, while the game is still told the
                    // payment failed, with the recharge_limited text.
                    callback.onFail(cpOrderId, MCHInflaterUtils.getString(activity, "recharge_limited"));
                    return;
                }
                // The Intent carries no extras, so the order details stay in this instance's
                // fields for the next screen.
                activity.startActivity(new Intent(activity, ChoosePayActivity.class));
            }
        });
    }

    /**
     * 防沉迷充值限制，返回 PlatformRechargeDialog 的类型，-1 为不限制：
     * 1 未实名，0 不能充值的未成年人，1 / 3 超过单次限额、2 / 4 超过本月剩余额度（16 周岁以下 / 以上）
     */
    private int rechargeLimitType(float price) {
        // Reads the state that pay's handler stored just before calling this method.
        LoginAntiaddiction login = PersonalCenterModel.getInstance().getNewAntiaddication().getLogin();
        PayAntiaddiction pay = PersonalCenterModel.getInstance().getNewAntiaddication().getPay();
        // The real-name check comes first. With login is_open 1 and is_real 0, the result is 1
        // whatever the price or pay settings.
        if (login.getIs_open() == 1 && login.getIs_real() == 0) {
            return 1;
        }
        // When the pay check is not switched on, nothing below applies and -1 means no limit.
        if (pay.getIs_open() != 1) {
            return -1;
        }
        // With max_pay_amount 0 the result is 0, whatever the price.
        if (pay.getMax_pay_amount() == 0) {
            return 0;
        }
        // The single-payment check runs before the monthly one, so a price over both limits gets 1
        // or 3. Example: on_max_pay_amount 50, price 100 gives 3 at age 17 and 1 at age 15.
        if (price > pay.getOn_max_pay_amount()) {
            return login.getAge() >= 16 ? 3 : 1;
        }
        // Example: on_max_pay_amount 500, surplus_pay_amount 80, price 100 at age 15 passes the
        // single check and gives 2.
        if (price > pay.getSurplus_pay_amount()) {
            return login.getAge() >= 16 ? 4 : 2;
        }
        return -1;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }
}
