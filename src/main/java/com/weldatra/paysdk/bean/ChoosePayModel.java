/*
 * Drives the payment-method screen for the goods held in MCPayModel. The constructor fills in the
 * goods name and price, wires up the two method rows and the pay button, hides the button, and
 * asks PayTypeProcess which methods are offered; handler then shows the offered rows and picks a
 * default. pay() either runs ZfbPay for Alipay, or registers a WFTWapPayCallback and orders a
 * WeChat WAP payment whose reply (what 34) opens WapPayActivity. result reports the outcome to the
 * game's pay callback and closes the activity, and pay does nothing while FlagControl.flag is
 * false.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.activity.WapPayActivity;
import com.weldatra.paysdk.bean.pay.ZfbBuPtbEvent;
import com.weldatra.paysdk.bean.pay.ZfbPay;
import com.weldatra.paysdk.callback.WFTWapPayCallback;
import com.weldatra.paysdk.entity.GamePayTypeEntity;
import com.weldatra.paysdk.entity.WXOrderInfo;
import com.weldatra.paysdk.http.process.PayTypeProcess;
import com.weldatra.paysdk.http.process.WFTOrderInfoProcess;
import com.weldatra.paysdk.utils.DeviceInfo;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;

/**
 * 选择支付方式页面：显示游戏的商品和服务器给出的支付方式（PayTypeProcess），按所选方式在服务器下单，
 * 交给支付宝（ZfbPay）或微信 WAP（WapPayActivity）；已支付报 onSuccess，否则报 onFail，然后关闭页面
 */
public class ChoosePayModel {

    private static final String TAG = "ChoosePayModel";
    /**
     * Values for payType; -1 means no method is offered or chosen.
     */
    private static final int PAYTYPE_WX = 1;
    private static final int PAYTYPE_ZFB = 2;

    private Activity activity;
    private View view;
    private View btnPay;
    private View llZfb;
    private View llWx;
    private int payType = -1;
    private CustomDialog progressDialog;

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 80 carries the server's list of available methods.
                case 80:
                    GamePayTypeEntity entity = (GamePayTypeEntity) msg.obj;
                    llWx.setVisibility(entity.isHaveWX() ? View.VISIBLE : View.GONE);
                    llZfb.setVisibility(entity.isHaveZFB() ? View.VISIBLE : View.GONE);
                    // 两种都有时默认支付宝
                    selectPayType(entity.isHaveZFB() ? PAYTYPE_ZFB : entity.isHaveWX() ? PAYTYPE_WX : -1);
                    // For example, Alipay only gives PAYTYPE_ZFB and WeChat only gives PAYTYPE_WX.
                    // Neither gives -1, which hides the button so pay cannot run without a method.
                    btnPay.setVisibility(payType == -1 ? View.GONE : View.VISIBLE);
                    break;
                case 81:
                    ToastUtil.show(activity, (String) msg.obj);
                    break;
                // what 34 carries the created WeChat order; the dialog opened in pay is dismissed
                // first.
                case 34:
                    progressDialog.dismiss();
                    // Without WeChat installed the flow stops here, and the flag reset allows
                    // another attempt. No result is reported, so the page stays open.
                    if (!DeviceInfo.isWeixinAvilible(activity)) {
                        ToastUtil.show(activity, MCHInflaterUtils.getString(activity, "no_wechat"));
                        //重新设置标识，以便再次发起支付
                        FlagControl.flag = true;
                        return;
                    }
                    WXOrderInfo info = (WXOrderInfo) msg.obj;
                    // Stored before the payment page starts so result can report this order
                    // number.
                    MCPayModel.Instance().setSdkOrderId(info.getOrderNo());
                    activity.startActivity(new Intent(activity, WapPayActivity.class).putExtra("WXOrderInfo", info));
                    break;
                // Ordering failed: the flag is reset and failure is reported, which also closes
                // the activity.
                case 35:
                    progressDialog.dismiss();
                    ToastUtil.show(activity, "支付失败:" + msg.obj);
                    FlagControl.flag = true;
                    result(false);
                    break;
                default:
                    break;
            }
        }
    };

    public ChoosePayModel(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        MCPayModel payModel = MCPayModel.Instance();
        ((TextView) find("txt_mch_goods_name")).setText(payModel.getGoodsName());
        ((TextView) find("txt_mch_goods_price")).setText(payModel.getGoodsPrice() + "元");
        llZfb = find("ll_mch_choosepay_zfb");
        llWx = find("ll_mch_choosepay_wx");
        btnPay = find("btn_mch_choosepay");
        llZfb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectPayType(PAYTYPE_ZFB);
            }
        });
        llWx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectPayType(PAYTYPE_WX);
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pay();
            }
        });
        // 支付方式到达前不能支付
        btnPay.setVisibility(View.GONE);
        new PayTypeProcess().post(handler);
    }

    private View find(String idName) {
        return view.findViewById(MCHInflaterUtils.getControl(activity, idName));
    }

    private void selectPayType(int type) {
        payType = type;
        ((ImageView) find("iv_mch_choosepay_zfb")).setImageResource(MCHInflaterUtils.getDrawable(activity,
                type == PAYTYPE_ZFB ? "mch_choosepay_3030_check" : "mch_choosepay_3030_uncheck"));
        ((ImageView) find("iv_mch_choosepay_wx")).setImageResource(MCHInflaterUtils.getDrawable(activity,
                type == PAYTYPE_WX ? "mch_choosepay_3030_check" : "mch_choosepay_3030_uncheck"));
    }

    /** 订单未结束时（FlagControl.flag 为 false）不再下单 */
    private void pay() {
        if (!FlagControl.flag) {
            return;
        }
        final MCPayModel payModel = MCPayModel.Instance();
        // A new dialog is created for each attempt; the handlers dismiss whichever one is current.
        progressDialog = new CustomDialog(activity).showDialog();
        progressDialog.setDialogCanceledOnTouchOutside(false);
        // Any payType other than PAYTYPE_ZFB takes the WeChat WAP branch. -1 cannot reach here,
        // because the button stays hidden whenever payType is -1 and the row clicks only set the
        // two real types.
        if (payType == PAYTYPE_ZFB) {
            final ZfbPay zfbPay = new ZfbPay(activity, progressDialog);
            zfbPay.zfbPayGoodsProcess(payModel.getGoodsName(), payModel.getGoodsPrice(), payModel.getGoodsDesc(),
                    payModel.getExtrasParams(), new ZfbBuPtbEvent() {
                        public void buyPTBResult(boolean isSuccess) {
                            // The order number is read from ZfbPay after payment so result can log
                            // and report it.
                            payModel.setSdkOrderId(zfbPay.getOrderNo());
                            result(isSuccess);
                        }
                    });
        } else {
            // Registered before the order is posted so that WapPayActivity reports to this
            // callback.
            ApiCallback.setWFTWapPayCallback(new WFTWapPayCallback() {
                public void onResult(String code) {
                    if (!"0".equals(code)) {
                        ToastUtil.show(activity, MCHInflaterUtils.getString(activity, "pay_fail"));
                    }
                    result("0".equals(code));
                }
            });
            WFTOrderInfoProcess orderProcess = new WFTOrderInfoProcess();
            orderProcess.setGoodsName(payModel.getGoodsName());
            orderProcess.setGoodsPrice(payModel.getGoodsPrice());
            orderProcess.setGoodsDesc(payModel.getGoodsDesc());
            orderProcess.setExtend(payModel.getExtrasParams());
            orderProcess.setPayType("1");
            orderProcess.post(handler);
        }
    }

    /**
     * Reports the outcome to the game. Success passes the SDK order id, the CP order id and the
     * extras; failure passes the CP order id and the localized failure text. Both paths then
     * finish the activity.
     */
    private void result(boolean isSuccess) {
        MCPayModel payModel = MCPayModel.Instance();
        MCLog.i(TAG, "pay result " + isSuccess + " " + payModel.getSdkOrderId());
        if (isSuccess) {
            payModel.getPayCallback().onSuccess(payModel.getSdkOrderId(), payModel.getCpOrderId(),
                    payModel.getExtrasParams());
        } else {
            payModel.getPayCallback().onFail(payModel.getCpOrderId(),
                    MCHInflaterUtils.getString(activity, "pay_fail"));
        }
        activity.finish();
    }
}
