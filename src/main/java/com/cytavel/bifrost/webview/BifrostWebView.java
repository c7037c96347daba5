/*
 * Hosts a web page inside a layout with a top bar and a loading progress bar. loadUrl asks
 * BifrostManager to open the page asynchronously; on success it adds the returned content view to
 * the container and, when the delegate is a BifrostWebViewDelegate, keeps its APWebView and starts
 * a polling loop on the main thread. The loop reads the page's progress every 100 ms and passes it
 * to the callbacks, the bar and the title logic, until progress reaches 100 and the bar is hidden.
 * Attaching to a window resumes the loop and detaching stops it, and the back action uses web
 * history first.
 */
package com.cytavel.bifrost.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.mobile.nebula.webview.APWebView;
import com.cytavel.bifrost.BifrostManager;
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;

public class BifrostWebView extends FrameLayout {

    TopBar topBar;

    HorizontalProgressBarWithNumber pageLoadingProgress;

    FrameLayout containerView;

    /**
     * Optional listener; every use is null-checked, so events raised before setCallbacks are
     * dropped.
     */
    BifrostWebViewCallbacks callbacks;

    /**
     * Title already shown in the top bar; once it is non-null, titles read from the page are
     * ignored, while setTitle can still replace it.
     */
    private String title;

    APWebView webview;

    private static final int MSG_CHECK_STATE = 100;
    /**
     * Runs on the main looper so it can touch views; returning true marks each message handled,
     * including when no web view has been obtained yet.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (webview == null) {
                return true;
            }
            if (message.what == MSG_CHECK_STATE) {
                int progress = webview.getProgress();
                if (callbacks != null) {
                    callbacks.onLoadingProgress(progress);
                }
                // Example: progress 40 updates the bar, tries the page title and polls again 100
                // ms later; at exactly 100 the bar is hidden and no further message is posted,
                // which ends the loop.
                if (progress < 100) {
                    pageLoadingProgress.setProgress(progress);
                    setTitleInner(webview.getTitle());
                    handler.sendEmptyMessageDelayed(MSG_CHECK_STATE, 100);
                } else if (progress == 100) {
                    loadFinish();
                }
            }
            return true;
        }
    });

    public BifrostWebView(@NonNull Context context) {
        super(context);
        init(context);
    }
    public BifrostWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BifrostWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BifrostWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private boolean init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cytavel_bifrost_webview, this);
        topBar = findViewById(com.cytavel.rentcar.R.id.bifrost_webview_title);
        pageLoadingProgress = findViewById(com.cytavel.rentcar.R.id.progress_View);
        pageLoadingProgress.setReachColor(getResources().getColor(com.cytavel.rentcar.R.color.light_blue));
        pageLoadingProgress.setDrawText(false);
        pageLoadingProgress.setUnReachColor(0xFFFFFFFF);
        pageLoadingProgress.setProgress(0);
        containerView = findViewById(com.cytavel.rentcar.R.id.webviewContainer);

        // The back action steps back through web history while there is any; only with no web view
        // or no history does it hand the event to the callbacks.
        topBar.setOnLeftClickListener(() -> {
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
            } else {
                if (callbacks != null) {
                    callbacks.onBackPressed();
                }
            }
        });
        return true;
    }


    private void loadFinish() {
        pageLoadingProgress.setVisibility(GONE);
    }


    private void setTitleInner(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (title.startsWith("http")) {//仍然是url的情况
            return;
        }
        if (this.title == null) {
            this.title = title;
            topBar.setTitle(title);
        }
    }

    public boolean canGoBack() {
        if (webview != null) {
            return webview.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (webview != null) {
            webview.goBack();
        }
    }

    public void loadUrl(String url) {
        // Loading proceeds only when the view lives in an Activity; otherwise nothing is opened
        // and neither callback fires.
        if (getContext() instanceof Activity) {
            Activity mContext = (Activity) getContext();
            BifrostManager.Companion.getInstance().openH5Async(mContext, url, null, null, delegate -> {
                        // Only this delegate type exposes a web view; for any other type the
                        // content view is still added but webview stays null, so no progress
                        // polling starts.
                        if (delegate instanceof BifrostWebViewDelegate) {
                            webview = ((BifrostWebViewDelegate)delegate).getH5Page().getWebView();
                            handler.sendEmptyMessage(MSG_CHECK_STATE);
                        }
                        containerView.addView(delegate.getContentView());
                        if (callbacks != null) {
                            callbacks.onInitReady(true);
                        }

                        return null;
                    }, e -> {
                        // On failure the stack trace is printed and the callbacks get
                        // onInitReady(false); nothing is added to the container.
                        e.printStackTrace();
                        if (callbacks != null) {
                            callbacks.onInitReady(false);
                        }
                        return null;
                    }
            );
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling restarts only if a web view exists and loading has not finished, since the bar
        // is hidden only at 100; clearing pending messages first keeps a single loop running.
        if (webview != null && pageLoadingProgress.getVisibility() != GONE) {
            handler.removeMessages(MSG_CHECK_STATE);
            handler.sendEmptyMessage(MSG_CHECK_STATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no delayed message reaches the views while the view is detached.
        handler.removeMessages(MSG_CHECK_STATE);
        super.onDetachedFromWindow();
    }

    public void onPause() {
        if (webview != null) {
            webview.onPause();
        }
    }

    public void onResume() {
        if (webview != null) {
            webview.onResume();
        }
    }

    public interface BifrostWebViewCallbacks {

        void onLoadingProgress(int progress);

        void onInitReady(boolean success);

        void onBackPressed();
    }

    public void setCallbacks(BifrostWebViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && topBar != null) {
            this.title = title;
            topBar.setTitle(title);
        }
    }

    public void showTitleBar(boolean show) {
        if (topBar == null) {
            return;
        }
        topBar.setVisibility(show ? VISIBLE : GONE);
    }
}
