/*
 * Draws a load-progress bar as a view whose width follows page progress. It asks the user before
 * granting a page's location request and forwards page titles to an optional listener. The screen
 * width is read once at construction, and each progress update sizes the bar from it. The bar view
 * must sit in a FrameLayout, because existing layout params are cast to FrameLayout.LayoutParams.
 */
package com.cytavel.allpay.sign.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cytavel.hellobikeatlas.R;

public class ProgressWebChromeClient extends WebChromeClient {
    /**
     * Read once from the default display in the constructor and reused for every progress update.
     */
    private int screenWidth;
    private View progressBar;
    private OnTitleReceivedListener titleListener;
    private boolean progressVisible = true;

    /**
     * progressBar must be non-null, since its context is used to reach the window service.
     */
    public ProgressWebChromeClient(View progressBar) {
        this.progressBar = progressBar;
        WindowManager wm = (WindowManager) progressBar.getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }


    public void setTitleListener(OnTitleReceivedListener listener) {
        this.titleListener = listener;
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick one of the two buttons. The third
     * invoke argument, false, means the choice is not retained for later requests from the origin.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // 为定位提供回调，由用户确认后才授权
        new AlertDialog.Builder(progressBar.getContext())
                .setMessage(origin + " 请求获取您的位置信息")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 自定义进度条
        if (progressBar != null) {
            if (progressVisible) {
                FrameLayout.LayoutParams lp;
                if (progressBar.getLayoutParams() == null) {
                    // On the first update the code builds bottom-aligned params. The width
                    // multiplies before dividing: a 1080-pixel screen at 45 gives 48600 / 100 =
                    // 486, whereas 45 / 100 would give 0.
                    lp = new FrameLayout.LayoutParams(screenWidth * newProgress / 100, view.getContext()
                            .getResources().getDimensionPixelSize(R.dimen.pay_sign_web_progress_height));
                    lp.gravity = Gravity.BOTTOM;
                } else {
                    // Later updates reuse the existing params and change only the width. This cast
                    // throws if the bar's params belong to another layout type.
                    lp = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                    lp.width = screenWidth * newProgress / 100;
                }
                progressBar.setLayoutParams(lp);
                // The bar is shown on every update and hidden again when progress reaches 100, so
                // a new load brings it back.
                progressBar.setVisibility(View.VISIBLE);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        super.onProgressChanged(view, newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null) {
            titleListener.onReceivedTitle(title);
        }
    }

    public interface OnTitleReceivedListener {
        void onReceivedTitle(String title);
    }

}
