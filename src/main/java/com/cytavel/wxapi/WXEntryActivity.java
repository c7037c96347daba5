/*
 * WeChat callback activity. Before the parent's onCreate, it locks orientation and copies the
 * WX_APP_ID manifest meta-data into the share config. An incoming show-message request opens the
 * message's extension string as a browsable link and closes the activity. Login results are
 * re-sent as a local broadcast, and mini program results go to every registered listener and then
 * to the result handler, before the parent's onResp runs.
 */
package com.cytavel.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.MetaDataUtils;
import com.talrelia.ckshare.CkShareConfig;
import com.talrelia.ckshare.wxapi.WXActivity;
import com.cytavel.allpay.init.MiniProgramResultHandler;
import com.cytavel.paycommon.util.OrientationUtils;
import com.cytavel.platform.service.common.miniprogram.MiniProgramResultListener;
import com.cytavel.platform.services.miniprogram.ListenerRegistry;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class WXEntryActivity extends WXActivity {

    /**
     * Treats messageExt as a URI to view. The finally block closes the activity in every case: no
     * message, an empty extension, or a failed launch.
     */
    private void openMessageLink(ShowMessageFromWX.Req request) {
        WXMediaMessage message = request.message;
        try {
            if (message != null) {
                if (!TextUtils.isEmpty(message.messageExt)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.messageExt));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector means the intent resolves only by its
                    // action, category and data.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // A failure such as no app handling the URI is only logged, and the activity still
            // closes.
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OrientationUtils.fixOrientation(this);
        CkShareConfig.wxAppId = MetaDataUtils.getMetaDataInApp("WX_APP_ID");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        // The parent's onReq runs first for every request; only show-message requests get the
        // extra link handling here.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            openMessageLink((ShowMessageFromWX.Req) req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                int errCode = authResp.errCode;
                // errCode is always sent; code, state, lang and country are added only for ERR_OK.
                // Receivers must register with LocalBroadcastManager in the same process.
                Intent intent = new Intent("com.cytavel.wechat.auth.finish");
                intent.putExtra("errCode", errCode);
                if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    intent.putExtra("code", authResp.code);
                    intent.putExtra("state", authResp.state);
                    intent.putExtra("lang", authResp.lang);
                    intent.putExtra("country", authResp.country);
                }
                LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
            }
            break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: {
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData = launchMiniProResp.extMsg;
                // Null entries are skipped. Each listener gets the extMsg string, and the handler
                // below gets the same value afterwards.
                for (MiniProgramResultListener listener : ListenerRegistry.INSTANCE.getMiniProgramResultListeners()) {
                    if (listener != null) {
                        listener.onMiniProgramResult(extraData);
                    }
                }

                MiniProgramResultHandler.Companion.handleResult(this, ((WXLaunchMiniProgram.Resp) resp).extMsg);
                break;
            }
            default:
                break;
        }
        // Runs for every response type, after the type-specific handling above.
        super.onResp(resp);
    }
}
