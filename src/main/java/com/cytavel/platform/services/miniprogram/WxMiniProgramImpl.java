/*
 * Launches a WeChat mini program through the WeChat Open SDK. Result listener registration is
 * handed to the shared ListenerRegistry singleton.
 */
package com.cytavel.platform.services.miniprogram;

import android.content.Context;

import com.cytavel.platform.service.common.miniprogram.MiniProgramLauncher;
import com.cytavel.platform.service.common.miniprogram.MiniProgramResultListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniProgramImpl implements MiniProgramLauncher {

    @Override
    public void launchMiniProgram(Context context, String wxId, String path, int type) {
        // A fresh IWXAPI is built on every call from the given context and app id. wxId is passed
        // as the request's userName, path as the page path and type as the mini program type.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxId;
        req.path = path;
        req.miniprogramType = type;
        api.sendReq(req);
    }

    public void addMiniProgramCallback(MiniProgramResultListener listener) {
        ListenerRegistry.INSTANCE.addCallback(listener);
    }

    public void removeMiniProgramCallback(MiniProgramResultListener listener) {
        ListenerRegistry.INSTANCE.removeCallback(listener);
    }
}
