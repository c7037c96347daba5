/*
 * Stand-in for the UnionPay SDK's payment screen: it answers the caller at once with the
 * "pay_result" extra (UPPayAssistEx.nextResult, "cancel" unless a test sets it) and closes.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", UPPayAssistEx.nextResult);
        setResult(RESULT_OK, data);
        finish();
    }
}
