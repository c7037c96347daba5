package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;

import com.cytavel.bundlelibrary.share.helper.QrShareHelper;
import com.cytavel.bundlelibrary.share.shareView.BaseShareItemHandler;

/** The QR code share (6): shows the link as a QR code, saved to the album; saved or not is the outcome. */
public class QrShareHandler extends BaseShareItemHandler {

    public static final int TYPE_QR = 6;

    private final QrShareHelper helper;
    private String qrContent;
    private String backgroundUrl;

    public QrShareHandler(Context context) {
        this(context, null, null);
    }

    public QrShareHandler(Context context, String qrContent, String backgroundUrl) {
        this.qrContent = qrContent;
        this.backgroundUrl = backgroundUrl;
        helper = new QrShareHelper(context);
        helper.setSaveCallback(new QrShareHelper.SaveCallback() {
            @Override
            public void onSaved() {
                report(true);
            }

            @Override
            public void onSaveFailed() {
                report(false);
            }
        });
    }

    private void report(boolean saved) {
        if (resultListener != null) {
            resultListener.OnShareResult(TYPE_QR, saved);
        }
    }

    public void setQrInfo(String qrContent, String backgroundUrl) {
        this.qrContent = qrContent;
        this.backgroundUrl = backgroundUrl;
    }

    public void setShareResultListener(ShareResultListener listener) {
        setResultListener(listener);
    }

    public void setOnShareResultListener(ShareResultListener listener) {
        setResultListener(listener);
    }

    @Override
    public boolean canHandle(int type) {
        return type == TYPE_QR;
    }

    @Override
    public boolean handleShare(int type) {
        return share(type);
    }

    public boolean share(int type) {
        if (!canHandle(type)) {
            return false;
        }
        helper.setQrContent(qrContent, backgroundUrl);
        helper.show2();
        return true;
    }

    public void release() {
        resultListener = null;
    }
}
