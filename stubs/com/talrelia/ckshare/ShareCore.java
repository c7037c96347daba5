// Stand-in for the share library's sharing core (com.talrelia.ckshare, not served). It holds one
// ShareInfo and shares it to a platform: WeChat friends (1) and moments (2) through the served WeChat
// SDK, as a mini program (media type 5, friends only, when the info names one), an image (media type
// 2) or a web page, else as text; a text message (7) through the phone's messaging app. QQ (3), QQ
// zone (4) and Weibo (5) have no SDK here and end unshared. WeChat's answer comes back to the
// library's callback screen (wxapi.WXActivity), which hands it to onWeChatResult.
package com.talrelia.ckshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class ShareCore {

    public static final int MEDIA_IMAGE = 2;
    public static final int MEDIA_MINI_PROGRAM = 5;

    /** The outcome of one share: the platform and whether it was shared. */
    public interface Callback {
        void onResult(int shareType, boolean success);
    }

    private static final Map<String, ShareCore> WAITING = new HashMap<>();

    private final Context context;
    public ShareInfo shareInfo;
    public int mediaType;
    private Callback callback;

    public ShareCore(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static boolean isSupported(int shareType) {
        return shareType == 1 || shareType == 2 || shareType == 7;
    }

    /** Shares the info to the platform; false when it could not be handed on (the callback has heard so). */
    public boolean share(int shareType) {
        boolean handed = shareInfo != null && context != null && (shareType == 7 ? sendText() : sendToWeChat(shareType));
        if (!handed) {
            report(shareType, false);
        } else if (shareType == 7) {
            report(shareType, true);
        }
        return handed;
    }

    /** Forgets this core's shares still waiting for WeChat. */
    public void release() {
        synchronized (WAITING) {
            WAITING.values().removeIf(core -> core == this);
        }
    }

    /** WeChat's answer to a share request (from the callback screen). */
    public static void onWeChatResult(BaseResp resp) {
        if (resp.transaction == null) {
            return;
        }
        ShareCore core;
        synchronized (WAITING) {
            core = WAITING.remove(resp.transaction);
        }
        if (core != null) {
            int shareType = resp.transaction.startsWith("timeline") ? 2 : 1;
            core.report(shareType, resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
    }

    private void report(int shareType, boolean success) {
        if (callback != null) {
            callback.onResult(shareType, success);
        }
    }

    private boolean sendText() {
        String text = TextUtils.isEmpty(shareInfo.content) ? shareInfo.title : shareInfo.content;
        if (!TextUtils.isEmpty(shareInfo.shareUrl)) {
            text = (text == null ? "" : text + " ") + shareInfo.shareUrl;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private boolean sendToWeChat(int shareType) {
        if (shareType != 1 && shareType != 2) {
            return false;
        }
        WXMediaMessage message = new WXMediaMessage(mediaObject(shareType));
        message.title = shareInfo.title;
        message.description = TextUtils.isEmpty(shareInfo.desc) ? shareInfo.content : shareInfo.desc;
        if (shareInfo.shareImageBtmp != null && !shareInfo.shareImageBtmp.isRecycled() && mediaType != MEDIA_IMAGE) {
            message.setThumbImage(shareInfo.shareImageBtmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = (shareType == 2 ? "timeline" : "session") + System.nanoTime();
        req.message = message;
        req.scene = shareType == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId(), true);
        synchronized (WAITING) {
            WAITING.put(req.transaction, this);
        }
        if (!api.sendReq(req)) {
            synchronized (WAITING) {
                WAITING.remove(req.transaction);
            }
            return false;
        }
        return true;
    }

    private WXMediaMessage.IMediaObject mediaObject(int shareType) {
        if (mediaType == MEDIA_MINI_PROGRAM && shareType == 1 && !TextUtils.isEmpty(shareInfo.miniProgramUserName)) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = shareInfo.shareUrl;
            miniProgram.userName = shareInfo.miniProgramUserName;
            miniProgram.path = shareInfo.miniProgramPath;
            miniProgram.miniprogramType = shareInfo.miniProgramType;
            return miniProgram;
        }
        if (mediaType == MEDIA_IMAGE) {
            if (shareInfo.shareImageBtmp != null && !shareInfo.shareImageBtmp.isRecycled()) {
                return new WXImageObject(shareInfo.shareImageBtmp);
            }
            WXImageObject image = new WXImageObject();
            image.imagePath = TextUtils.isEmpty(shareInfo.imagePath) ? shareInfo.shareImageUrl : shareInfo.imagePath;
            return image;
        }
        if (!TextUtils.isEmpty(shareInfo.shareUrl)) {
            return new WXWebpageObject(shareInfo.shareUrl);
        }
        return new WXTextObject(TextUtils.isEmpty(shareInfo.content) ? shareInfo.title : shareInfo.content);
    }

    private String appId() {
        if (!TextUtils.isEmpty(CkShareConfig.wxAppId)) {
            return CkShareConfig.wxAppId;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("WX_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
