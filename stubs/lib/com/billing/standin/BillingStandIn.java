/* Stand-in for the two billing steps the SDK hands an order to: the Alipay payment of ZfbPay and the WeChat WAP
 * pay page of WapPayActivity. No money moves and no vendor code is called: every order answers unpaid, unless a
 * test marked it paid with markPaid(orderNo) before the step ran. The stand-in server asks isPaid(orderNo) before
 * it records an order as paid. */
package com.billing.standin;

import java.util.HashSet;
import java.util.Set;

public final class BillingStandIn {

    private static final Set<String> paidOrders = new HashSet<String>();

    private BillingStandIn() {
    }

    /** For tests only: the next billing step for this order answers paid. */
    public static synchronized void markPaid(String orderNo) {
        paidOrders.add(orderNo);
    }

    public static synchronized boolean isPaid(String orderNo) {
        return paidOrders.contains(orderNo);
    }

    /** The Alipay step: true when the order is paid. */
    public static boolean alipay(String orderNo) {
        return isPaid(orderNo);
    }

    /** The WeChat WAP page: "0" when the order is paid, "1" when it is not. */
    public static String wapPay(String orderNo) {
        return isPaid(orderNo) ? "0" : "1";
    }
}
