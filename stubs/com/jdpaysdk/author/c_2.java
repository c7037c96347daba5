/*
 * Stand-in for the JD Pay SDK's author entry (named c_2 as the app's code calls it), which no
 * registry serves. JD Pay is an outside billing service and is not rebuilt: a(...) opens
 * JDPayResultActivity, which answers JDP_PAY_CANCEL (unpaid) unless a test sets nextPayStatus.
 */
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;

public class c_2 {

    /** Result code the SDK answers with. */
    public static final int RESULT_CODE = 1024;

    /** What the stand-in answers: JDP_PAY_CANCEL unless a test sets JDP_PAY_SUCCESS. */
    public static volatile String nextPayStatus = "JDP_PAY_CANCEL";

    public void a(Activity activity, String orderId, String merchant, String appId, String sign, String extraInfo) {
        Intent intent = new Intent(activity, JDPayResultActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("merchant", merchant);
        activity.startActivityForResult(intent, RESULT_CODE);
    }
}
