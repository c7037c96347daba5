/*
 * Holds the public, mutable order endpoint that the activity POSTs the order form to.
 */
package com.welmenix.epay;

public final class PayUrls {
    public static String orderUrl = "https://ebspay.boc.cn/PGWPortal/B2CMobileRecvOrder.do";
}
