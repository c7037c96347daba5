/*
 * WeChat Pay callback activity that locks orientation and sets WXPreOrder.APP_ID from the
 * WX_APP_ID manifest meta-data before the parent's onCreate runs.
 */
package com.cytavel.wxapi;

import android.os.Bundle;

import com.blankj.utilcode.util.MetaDataUtils;
import com.dalbelio.module.pay.preorder.WXPreOrder;
import com.dalbelio.module.wxapi.WXPayActivity;
import com.cytavel.paycommon.util.OrientationUtils;

public class WXPayEntryActivity extends WXPayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OrientationUtils.fixOrientation(this);
        WXPreOrder.APP_ID = MetaDataUtils.getMetaDataInApp("WX_APP_ID");
        super.onCreate(savedInstanceState);
    }
}
