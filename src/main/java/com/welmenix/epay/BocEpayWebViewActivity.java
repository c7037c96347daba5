/*
 * Shows a bank payment web page and hands wallet payments to native SDKs or other apps. onCreate
 * POSTs the "poststring" extra to PayUrls.orderUrl. shouldOverrideUrlLoading then sorts each
 * navigation by its prefix: web links stay in the view, bocpay and other custom schemes open an
 * external activity, bocwxpay builds a WeChat PayReq, and boczfbpay runs Alipay on a worker thread
 * whose result comes back through payHandler. finishPay passes each outcome to the static
 * PayCallbacks.resultListener, clears both static callbacks and closes the screen. Opening an
 * external app or receiving the close broadcast ends the screen without any report.
 */
package com.welmenix.epay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cytavel.atlas.utils.ClickThrottle;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class BocEpayWebViewActivity extends Activity {

    private WebView webView;
    private ImageView backButton;
    TextView titleView;
    private BroadcastReceiver closeReceiver;
    /**
     * Refers to this same activity and is set in onCreate; the close receiver finishes through it.
     */
    private BocEpayWebViewActivity hostActivity;

    /**
     * Created for each bocwxpay navigation with that URL's appId, and null until the first one.
     */
    IWXAPI wxApi = null;

    /**
     * Set just before a bocpay URL is handed to another app, and reset if that launch throws;
     * while it is true, the guard may replace later page loads with a blank page.
     */
    boolean interceptEnabled = false;

    /**
     * Created with the activity on the main thread, so finishPay runs there. A null map gives a
     * null resultStatus, which matches neither code and reports fail.
     */
    Handler payHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.resultStatus; //resultstatus是返回码

                if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
                    BocEpayWebViewActivity.this.finishPay("bocalipay", "success");
                } else if (TextUtils.equals(resultStatus, "6001")) { // 用户主动取消支付
                    BocEpayWebViewActivity.this.finishPay("bocalipay", "cancel");
                } else { // 支付失败
                    BocEpayWebViewActivity.this.finishPay("bocalipay", "fail");
                }
            }
        }
    };

    /**
     * Reports type bocpay with an empty status. The back key, the back icon, the page script and a
     * failed bocpay launch all use this exit.
     */
    final void cancelPay() {
        finishPay("bocpay", "");
    }

    /**
     * Works even when no listener was set. Both static callbacks are nulled after the call, so a
     * later payment cannot reach this caller's listener.
     */
    public final void finishPay(String type, String status) {
        PayResultListener listener = PayCallbacks.resultListener;
        if (listener != null) {
            listener.onResult(type, status);
        }
        PayCallbacks.resultListener = null;
        PayCallbacks.intentHandler = null;
        finish();
    }

    /**
     * Exposed to page script as CallWebview.jsCallWebview(), so the page can end the flow with the
     * same cancel report as the back key.
     */
    @JavascriptInterface
    public void jsCallWebview() {
        cancelPay();
    }

    /**
     * super is not called, because cancelPay already reports and then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        cancelPay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.cytavel.hellobikeatlas.R.layout.bocepay_web_main);
        hostActivity = this;
        // 获得WebView对象
        webView = (WebView) findViewById(com.cytavel.rentcar.R.id.wv_bocepay_pay);
        backButton = (ImageView) findViewById(com.cytavel.rentcar.R.id.leftIconIv);
        titleView = (TextView) findViewById(com.cytavel.rentcar.R.id.titleValueTv);

        // JavaScript must be on for the CallWebview bridge registered below to be reachable from
        // the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // 添加javascript接口 CallWebview 是方便 js 回调 Android 的
        webView.addJavascriptInterface(this, "CallWebview");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles that are null or longer than 20 characters are dropped and the current
                // title stays; for example, a 25-character title is ignored.
                if (title == null || title.length() > 20)
                    return;
                else
                    BocEpayWebViewActivity.this.setTitle(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // 跳转到支付应用后，按需以空白页替代后续请求
                if (interceptEnabled && InterceptGuard.shouldIntercept(BocEpayWebViewActivity.this)) {
                    // Serves a minimal fixed-title HTML page from memory instead of fetching the
                    // URL.
                    return new WebResourceResponse("text/html", "utf-8",
                            new ByteArrayInputStream(("<html>\n" + "<meta charset=\"utf-8\">\n" + "<title>中国银行" + "</title>" + "\n" + "</html>").getBytes()));
                }
                return super.shouldInterceptRequest(view, url);
            }

            // Only the String-URL overloads hold custom logic; the WebResourceRequest variants
            // keep the default behaviour.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null URL lets the WebView handle the navigation itself.
                if (url == null) return false;

                // Web links load inside this same view rather than in an external browser.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                // Hands the URL to whatever app claims it and closes this screen without a report.
                // If the launch throws, interceptEnabled is reset and a cancel is reported
                // instead.
                if (url.startsWith("bocpay")) {
                    try {
                        interceptEnabled = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        BocEpayWebViewActivity.this.startActivity(intent);
                        BocEpayWebViewActivity.this.finish();
                    } catch (Exception error) {
                        interceptEnabled = false;
                        BocEpayWebViewActivity.this.cancelPay();
                    }
                    return true;
                }
                // Reads the seven payment fields from the query string. A missing parameter stays
                // null and is copied into the PayReq as it is.
                if (url.startsWith("bocwxpay")) {
                    Uri uri = Uri.parse(url);
                    final String appid = uri.getQueryParameter("appId");
                    final String partnerId = uri.getQueryParameter("partnerId");
                    final String prepayId = uri.getQueryParameter("prepayId");
                    final String packageValue = uri.getQueryParameter("packageValue");
                    final String nonceStr = uri.getQueryParameter("nonceStr");
                    final String timeStamp = uri.getQueryParameter("timeStamp");
                    final String sign = uri.getQueryParameter("sign");
                    try {
                        // NoClassDefFoundError means the WeChat SDK classes are not present; the
                        // URL is then consumed with no request and no report.
                        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), appid);
                    } catch (NoClassDefFoundError error) {
                        error.printStackTrace();
                        return true;
                    }
                    boolean installed = wxApi.isWXAppInstalled();
                    // A request is sent only when WeChat is installed and its reported API level
                    // is at least 0x22000001. Otherwise the URL is consumed silently and the page
                    // stays.
                    boolean wxApiEnabled = installed && (wxApi.getWXAppSupportAPI() >= 0x22000001);
                    if (wxApiEnabled) {
                        try {
                            // Any exception while registering or sending is swallowed.
                            wxApi.registerApp(appid);

                            PayReq request = new PayReq();
                            request.appId = appid;
                            request.partnerId = partnerId;
                            request.prepayId = prepayId;
                            request.packageValue = packageValue;
                            request.nonceStr = nonceStr;
                            request.timeStamp = timeStamp;
                            request.sign = sign;
                            request.extData = "app data";
                            wxApi.sendReq(request);
                        } catch (Exception error) {
                        }
                    }
                    return true;
                }
                if (url.startsWith("boczfbpay")) {
                    final String orderInfo = url.substring(url.indexOf("order_str=") + 10);
                    final BocEpayWebViewActivity activity = BocEpayWebViewActivity.this;
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the
                    // map is posted to payHandler to get back onto the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                PayTask alipay = new PayTask(activity);
                                Map<String, String> result = alipay.payV2(orderInfo, true); //支付宝支付
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                activity.payHandler.sendMessage(msg);
                            } catch (NoClassDefFoundError error) {
                                error.printStackTrace();
                            }
                        }
                    }).start();
                    return true;
                }
                Uri uri = Uri.parse(url);
                if ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()))
                    return super.shouldOverrideUrlLoading(view, url);

                // Any other custom scheme goes to an external app, and this screen closes. If no
                // activity matches, only a stack trace is logged and the page stays.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    BocEpayWebViewActivity.this.startActivity(intent);
                    BocEpayWebViewActivity.this.finish();
                } catch (ActivityNotFoundException error) {
                    error.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不加载页面
                handler.cancel();
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            private final ClickThrottle throttle = new ClickThrottle();

            @Override
            public final void onClick(View v) {
                // A tap is dropped when isNotDoubleTap returns false, so rapid taps cannot send a
                // second cancel report.
                if (!throttle.isNotDoubleTap()) return;
                BocEpayWebViewActivity.this.cancelPay();
            }
        });

        // 获取前一个Intent中的数据
        Intent intent = this.getIntent();
        // This extra becomes the POST body, and it must be present because getBytes is called on
        // it directly.
        String postString = intent.getStringExtra("poststring");
        // The static PayUrls field is read once at creation, so a later change to it affects only
        // later launches.
        String url = PayUrls.orderUrl;
        // 以POST方式加载网页
        webView.postUrl(url, postString.getBytes());

        // 注册BroadcastReceiver
        closeReceiver = new MyBroadcastReceiver();
        // Any broadcast with action com.bocpay.close finishes this screen.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.bocpay.close");
        registerReceiver(closeReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        unregisterReceiver(closeReceiver);
    }

    // 收到com.bocpay.close广播时关闭页面
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (hostActivity != null) {
                // Finishing this way skips finishPay, so the listener gets no call and the static
                // callbacks stay set.
                hostActivity.finish();
            }
        }

    }

}
