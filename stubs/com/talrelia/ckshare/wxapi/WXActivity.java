// Stand-in for the share library's WeChat callback screen (com.talrelia.ckshare, not served): the
// screen WeChat starts when it answers the app. It hands the intent to the served WeChat SDK
// (IWXAPI.handleIntent, which checks the intent came from WeChat and calls onReq / onResp), and
// closes once the request or response is handled, or at once when the intent is not WeChat's. The
// answer to a share request goes to the ShareCore that sent it.
package com.talrelia.ckshare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrelia.ckshare.CkShareConfig;
import com.talrelia.ckshare.ShareCore;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, CkShareConfig.wxAppId, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            ShareCore.onWeChatResult(resp);
        }
        finish();
    }
}
