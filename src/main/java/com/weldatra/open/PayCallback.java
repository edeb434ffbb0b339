/*
 * Payment result callback: success carries both order ids and the extras, failure carries a
 * message.
 */
package com.weldatra.open;

/**
 * 游戏的支付结果回调。
 */
public interface PayCallback {

    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

    void onCancel(String cpOrderId);

    void onFail(String cpOrderId, String msg);
}
