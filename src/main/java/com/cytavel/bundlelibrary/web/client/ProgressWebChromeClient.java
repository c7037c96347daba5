package com.cytavel.bundlelibrary.web.client;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's load progress as the width of a bar view (the screen width at 100), hands the
 * page title on, and hands file-chooser requests to its listener by what the page accepts
 * (image capture, video capture, images, other files).
 */
public class ProgressWebChromeClient extends WebChromeClient {
    public interface OnTitleReceivedListener {
        void onReceivedTitle(String title);
    }

    public interface OnFileChooseListener {
        void onPickFile(ValueCallback<Uri> callback, ValueCallback<Uri[]> filePathCallback);

        void onPickImage(ValueCallback<Uri> callback, ValueCallback<Uri[]> filePathCallback);

        void onTakePhoto(ValueCallback<Uri> callback, ValueCallback<Uri[]> filePathCallback);

        void onRecordVideo(ValueCallback<Uri> callback, ValueCallback<Uri[]> filePathCallback);
    }

    private final View progressView;
    private final int fullWidth;
    private boolean showProgress = true;
    private OnTitleReceivedListener titleListener;
    private OnFileChooseListener fileChooseListener;

    public ProgressWebChromeClient(View progressView, int fullWidth) {
        this.progressView = progressView;
        this.fullWidth = fullWidth;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        setProgressVisible(showProgress);
    }

    public void setProgressVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible && showProgress ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnTitleReceivedListener(OnTitleReceivedListener listener) {
        this.titleListener = listener;
    }

    public void setOnFileChooseListener(OnFileChooseListener listener) {
        this.fileChooseListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressView == null || !showProgress) {
            return;
        }
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        if (params != null) {
            params.width = fullWidth * newProgress / 100;
            progressView.setLayoutParams(params);
        }
        progressView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null) {
            titleListener.onReceivedTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (fileChooseListener == null) {
            return false;
        }
        String[] types = params == null ? null : params.getAcceptTypes();
        String accept = types == null || types.length == 0 || types[0] == null ? "" : types[0];
        boolean capture = params != null && params.isCaptureEnabled();
        if (accept.startsWith("video") && capture) {
            fileChooseListener.onRecordVideo(null, filePathCallback);
        } else if (accept.startsWith("image") && capture) {
            fileChooseListener.onTakePhoto(null, filePathCallback);
        } else if (accept.startsWith("image")) {
            fileChooseListener.onPickImage(null, filePathCallback);
        } else {
            fileChooseListener.onPickFile(null, filePathCallback);
        }
        return true;
    }
}
