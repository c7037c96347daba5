package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;

import com.cytavel.bundlelibrary.share.shareView.BaseShareItemHandler;
import com.talrelia.ckshare.ShareCore;
import com.talrelia.ckshare.ShareInfo;

/**
 * Shares one ShareInfo to WeChat friends (1), moments (2) and text messages (7) through the share
 * library's core, and reports each outcome to the result listener.
 */
public class ShareCoreHandler extends BaseShareItemHandler {

    private final ShareCore shareCore;

    public ShareCoreHandler(Context context) {
        this(context, null);
    }

    public ShareCoreHandler(Context context, ShareInfo shareInfo) {
        shareCore = new ShareCore(context);
        shareCore.shareInfo = shareInfo;
        shareCore.setCallback((shareType, success) -> {
            if (resultListener != null) {
                resultListener.OnShareResult(shareType, success);
            }
        });
    }

    public ShareCore getShareCore() {
        return shareCore;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        shareCore.shareInfo = shareInfo;
    }

    public void setMediaType(int mediaType) {
        shareCore.mediaType = mediaType;
    }

    public void setShareResultListener(ShareResultListener listener) {
        setResultListener(listener);
    }

    public void setShareListener(ShareResultListener listener) {
        setResultListener(listener);
    }

    public boolean isChannelSupported(int shareType) {
        return ShareCore.isSupported(shareType);
    }

    @Override
    public boolean canHandle(int type) {
        return isChannelSupported(type);
    }

    @Override
    public boolean handleShare(int type) {
        return share(type);
    }

    public boolean share(int shareType) {
        return shareCore.share(shareType);
    }

    /** Shares as the given media type (0 keeps the one set). */
    public boolean share(int shareType, int mediaType) {
        if (mediaType != 0) {
            setMediaType(mediaType);
        }
        return share(shareType);
    }

    public boolean doShare(int shareType, int mediaType) {
        return share(shareType, mediaType);
    }

    public void release() {
        shareCore.release();
        resultListener = null;
    }
}
