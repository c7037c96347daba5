/*
 * Stand-in for the JD Pay SDK's payment screen: answers result code 1024 with the
 * "jdpay_Result" JSON ({"payStatus": c_2.nextPayStatus}) and closes.
 */
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class JDPayResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("jdpay_Result", "{\"payStatus\":\"" + c_2.nextPayStatus + "\"}");
        setResult(c_2.RESULT_CODE, data);
        finish();
    }
}
