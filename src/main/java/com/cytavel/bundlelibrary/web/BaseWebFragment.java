/*
 * Hosts a WebView inside a fragment: initView reads the arguments, sets up the top bar, the
 * loading overlay and the chrome and view clients, then loads the url. clientListener turns
 * WebView client callbacks into fragment state (hiding the overlay, showing the error page,
 * recording the finish time) and then forwards each one to userWebListener when it is set.
 * File-chooser requests store the WebView callbacks, launch a media intent with request code
 * 10000, 10001 or 10002, and onActivityResult hands the chosen Uris back. A config-driven
 * white-screen check captures the web layout after a delay and reports an analytics event. It then
 * releases any JS callback that callJsWithStatus queued while the check was pending.
 */
package com.cytavel.bundlelibrary.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.StringUtils;
import com.dalbelio.hybrid.JsonUtil;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService;
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.util.SystemMediaUtils;
import com.cytavel.bundlelibrary.util.UserAgentUtils;
import com.cytavel.bundlelibrary.web.client.CommonWebViewClient;
import com.cytavel.bundlelibrary.web.client.ProgressWebChromeClient;
import com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel;
import com.cytavel.bundlelibrary.web.service.ServiceFactory;
import com.cytavel.bundlelibrary.web.util.BitmapUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONObject;

/**
 * Subclasses adjust behaviour through the createWebView, createWebClient, shouldOverrideSchemeUrl,
 * onUrlLoading and onPageLoadingStart hooks, and do not need to set a client themselves.
 */
public class BaseWebFragment extends BaseFragment {
    @BindView(16513)
    FrameLayout rlBar;
    @BindView(16102)
    View progressView;
    @BindView(18675)
    LinearLayout errorLltView;
    @BindView(18674)
    RelativeLayout webLayout;
    @BindView(18067)
    TextView tvErrorRefresh;
    @BindView(15138)
    FrameLayout loadingContainer;
    @BindView(15140)
    HMLoadingLayout loadingLayout;

    /**
     * Not bound from the layout: initView builds it with createWebView and adds it to webLayout.
     * releaseWebView sets it back to null, which is why the client callbacks, onPause and onResume
     * check it first.
     */
    WebView webView;
    @BindView(17378)
    TopBar topBar;
    protected ProgressWebChromeClient webChromeClient;
    /**
     * Both callback forms are stored together by every onPick handler. Results go to the array
     * form when it is non-null, and the single form is used only otherwise; each is set to null
     * once answered.
     */
    private ValueCallback<Uri> filePathCallbackSingle;
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Output Uri returned by startMedia for the image chooser and camera flows;
     * handleFileChooserResult uses it when the result intent is null.
     */
    private Uri cameraUri;
    /**
     * Output Uri of the video flow, used instead of cameraUri when a null intent comes back with
     * request code 10002.
     */
    private Uri videoUri;
    private CommonWebViewClient webClient;
    private String url;
    private boolean showTopBar = true;
    private boolean showProgressView = true;
    private boolean useDefaultErrorPage = true;
    /**
     * Read from KEY_OFFLINE_STATUS; 0 hides labelPointView and any other value shows it. It is
     * also sent with the white-screen event and the duration event.
     */
    private int offlineStatus = 0;
    private String loadingUrl = "";
    private int loadingResourceId = 0;
    private HMLoadingLayout.Type loadingType = null;
    /**
     * Start time passed in the arguments (0 when absent). It is reset to 0 after a load error or
     * after a duration event is sent, and reportLoadDuration needs it above 0, so at most one
     * duration event follows each start time.
     */
    private Long loadStartTime = 0L;
    @BindView(14822)
    View labelPointView;
    /**
     * Set when initView begins; reportLoadDuration subtracts loadStartTime from it to get the init
     * duration.
     */
    private Long startTime = 0l;
    /**
     * Set on each onLoadingSuccess and used by reportLoadDuration as the page-finished time.
     */
    public Long finishTime = 0l;
    /**
     * -1 while the white-screen check has not produced a result, then 0 or 1. While it is -1,
     * callJsWithStatus queues its callback instead of answering.
     */
    public int whiteScreenStatus = -1;
    /**
     * Check delay in seconds taken from the matched config model; sent back to the page in the JS
     * callback.
     */
    public int whiteScreenInterval = 0;
    /**
     * Created only when a white-screen check is scheduled; onDestroyView removes its pending
     * runnable.
     */
    private Handler handler;
    /**
     * Callback queued by callJsWithStatus while whiteScreenStatus is -1; flushPendingJsCallback
     * sends it once the expose event has been tracked.
     */
    private String pendingCallbackFunction = null;
    private String pendingCallbackId = null;

    /**
     * True while the default error page is visible; the title listener then sets an empty title
     * instead of the page title.
     */
    private boolean showingError = false;

    /**
     * With upload == 1 the bitmap is compressed to Base64 and uploaded on the io scheduler, and
     * the event is tracked on the main thread with the returned image URL. If compression or
     * upload fails, only a log line is written, so no expose event is tracked and no queued JS
     * callback is sent. Any other upload value tracks the event at once with an empty image URL.
     */
    private void reportWhiteScreenResult(final int status, final int rate, final int interval, int upload, final Bitmap bitmap) {
        if (upload == 1) {
            BitmapUtils.compressToBase64(bitmap)
                    .flatMap(new Function<String, ObservableSource<HiResponse<FileUploadResult>>>() {
                        @Override
                        public ObservableSource<HiResponse<FileUploadResult>> apply(String image) throws Exception {
                            return ServiceFactory.instance.createService(FileUploadService.class).uploadFile(new FileUploadRequest("", 4, image));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HiResponse<FileUploadResult>>() {
                        @Override
                        public void accept(HiResponse<FileUploadResult> fileUploadResultHiResponse) throws Exception {
                            // The image URL from the upload response goes into the expose event;
                            // trackWhiteScreenExpose then sends any queued JS callback.
                            trackWhiteScreenExpose(status, rate, interval, fileUploadResultHiResponse.getData().getUrl());
                            LogUtils.logErrorWithTag("BaseWebFragment", fileUploadResultHiResponse.getData().url);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.logErrorWithTag("BaseWebFragment", "upload image error");
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    });
        } else {
            trackWhiteScreenExpose(status, rate, interval, "");
        }
    }

    /**
     * Builds the expose event from the page url, the image URL, the status, offlineStatus, the
     * rate and the interval. The queued JS callback is flushed after the event is sent, so the
     * page receives the status only after it has been reported.
     */
    private void trackWhiteScreenExpose(int status, int rate, int interval, String imageUrl) {
        UbtPointEvent pointEvent = new UbtPointEvent("hitch_offline_h5_empty_expose", "hitch");
        pointEvent.putBusinessInfo("hitch_hybrid_white_url", url);
        pointEvent.putBusinessInfo("hitch_hybrid_white_image_url", imageUrl);
        LogUtils.logErrorWithTag("BaseWebFragment", "imageUrl: " + imageUrl);
        pointEvent.putBusinessInfo("hitch_hybrid_wihte_status", status);
        pointEvent.putBusinessInfo("hitch_hybrid_white_offline_status", offlineStatus);
        pointEvent.putBusinessInfo("hitch_hybrid_white_rate", rate);
        pointEvent.putBusinessInfo("hitch_hybrid_white_interval", interval);
        HiUbtManager.getInstance().trackEvent(pointEvent);
        flushPendingJsCallback();
    }

    public ProgressWebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    /**
     * Builds the Uri array for the array-form callback. A result other than RESULT_OK gives null.
     * A null intent means a camera wrote to its output Uri, so videoUri is used for 10002 and
     * cameraUri otherwise. With an intent, every ClipData item is collected, but a non-null data
     * string replaces that array with one Uri. For example, two clip items plus a data string
     * yields just the data-string Uri.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                results = new Uri[]{requestCode == 10002 ? videoUri : cameraUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // onActivityResult calls this only when filePathCallbacks is non-null. The callback is
        // answered once here and then cleared.
        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

    /**
     * Optional external listener; each callback reaches it after the fragment's own handling, and
     * only when it is non-null.
     */
    private CommonWebViewClient.WebClientListener userWebListener;

    /**
     * Attached to webClient in initView; it links client events to this fragment's views and
     * fields.
     */
    private CommonWebViewClient.WebClientListener clientListener = new CommonWebViewClient.WebClientListener() {
        @Override
        public boolean isSchemeUrl(String url) {
            // Defers to the overridable hook, which returns false unless a subclass changes it.
            return shouldOverrideSchemeUrl(url);
        }

        @Override
        public void onPageLoading(WebView webView, String url) {
            onPageLoadingStart();
            if (userWebListener != null) {
                userWebListener.onPageLoading(webView, url);
            }
        }

        @Override
        public void onLoadingUrl(String url) {
            onUrlLoading(url);
            if (userWebListener != null) {
                userWebListener.onLoadingUrl(url);
            }
        }

        @Override
        public void onLoadingSuccess(WebView view, String url) {
            // Here webView is the fragment field, because the parameter is named view; the check
            // skips callbacks that arrive after releaseWebView.
            if (webView == null) {
                return;
            }
            loadingContainer.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if (userWebListener != null) {
                userWebListener.onLoadingSuccess(view, url);
            }
            // Recorded after listeners run; reportLoadDuration uses it as the page-finished time.
            finishTime = System.currentTimeMillis();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The parameter shadows the field here, hence the qualified name when checking and
            // using the fragment's WebView.
            if (BaseWebFragment.this.webView == null) {
                return;
            }
            // Loading stops, and the view steps back one history entry when it can, before the
            // error is shown.
            BaseWebFragment.this.webView.stopLoading();
            if (BaseWebFragment.this.webView.canGoBack()) {
                BaseWebFragment.this.webView.goBack();
            }
            loadingContainer.setVisibility(View.GONE);
            // With the default error page turned off, the WebView stays visible and only the
            // loading overlay is hidden.
            if (useDefaultErrorPage) {
                BaseWebFragment.this.webView.setVisibility(View.GONE);
                errorLltView.setVisibility(View.VISIBLE);
                setTitle("");
                showingError = true;
                //加载失败时显示默认的错误页
                tvErrorRefresh.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        showingError = false;
                        errorLltView.setVisibility(View.GONE);
                        BaseWebFragment.this.webView.setVisibility(View.VISIBLE);
                        configWebSettings();
                        BaseWebFragment.this.webView.reload();
                    }
                });
            }
            if (userWebListener != null) {
                userWebListener.onReceivedError(webView, errorCode, description, failingUrl);
            }
            // The event carries the fragment's url field, not failingUrl, together with the error
            // code.
            UbtPointEvent pointEvent = new UbtPointEvent("hitch_offline_h5_load_error", "hitch");
            pointEvent.putBusinessInfo("url", url);
            pointEvent.putBusinessInfo("errorCode", errorCode);
            HiUbtManager.getInstance().trackEvent(pointEvent);
            // Resetting the start time stops reportLoadDuration from sending a duration for the
            // failed load.
            loadStartTime=0L;
        }

        // The resource-error overload only forwards the error and resets the start time; it does
        // not show the error page.
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            if (userWebListener != null) {
                userWebListener.onReceivedError(webView, request, error);
            }
            loadStartTime=0L;
        }


        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (userWebListener != null) {
                userWebListener.onPageStarted(webView, url, favicon);
            }
        }
    };


    /**
     * 创建 WebClient ,在需要自定义client时复写此方法返回，无需再调用setwebclient
     *
     * @return client
     */
    protected CommonWebViewClient createWebClient() {
        return new CommonWebViewClient();
    }

    public void setTitle(String title) {
        topBar.setTitle(title);
    }

    /**
     * Default hook answering the client's isSchemeUrl query; it returns false unless a subclass
     * overrides it.
     */
    protected boolean shouldOverrideSchemeUrl(String url) {
        return false;
    }

    /**
     * 创建 WebView
     *
     * @return webView
     */
    protected WebView createWebView() {
        // The returned view is sized to match its parent and added to webLayout by initView.
        return new WebView(getContext());
    }

    /**
     * @param url link
     */
    public void onUrlLoading(String url) {

    }


    /**
     * Downloads are handed to an ACTION_VIEW intent on the download url. Any exception, such as no
     * app being able to handle the intent, is printed and the download is dropped.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The flag is kept so the title listener updates the title only while the bar is meant to be
     * shown.
     */
    public void setTopBarVisible(boolean visible) {
        if (visible) {
            showTopBar = true;
            topBar.setVisibility(View.VISIBLE);
        } else {
            showTopBar = false;
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from initView after the WebView exists and before loadUrl. Content debugging is enabled
     * only when WebDebugConfig.debuggable is set on API 19 or higher. Mixed content uses
     * compatibility mode on API 21 or higher. DOM storage, an 8 MB app cache in the activity's
     * cache directory, file access and geolocation are turned on, and then third-party cookies are
     * handled for the url.
     */
    protected void initWebSettings() {
        if (WebDebugConfig.debuggable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        configWebSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置缓存
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        // getActivity() is expected to be non-null here because this runs inside initView.
        File cacheDirPath = getActivity().getCacheDir();
        if (cacheDirPath != null) {
            String cacheDirPathStr = cacheDirPath.getAbsolutePath();
            webView.getSettings().setAppCachePath(cacheDirPathStr);
        }
        //允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Uses the url field, so it must run after initView has read the arguments.
        enableThirdPartyCookies(webView, url);
    }

    @Override
    protected int getContentViewId() {
        // The layout must contain every view bound by the @BindView fields, since ButterKnife
        // binds them in initView.
        return com.cytavel.hellobikeatlas.R.layout.bl_activity_webview;
    }

    /**
     * Also called again by the error page's retry before reload. Overview mode with a wide
     * viewport fits the page to the screen; pinch zoom is allowed while the on-screen zoom
     * controls stay hidden.
     */
    protected void configWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSavePassword(false);
        UserAgentUtils.appendUserAgentSuffix(webSettings, getContext());
    }


    /**
     * @param webView webView
     * @param url     url
     */
    protected void enableThirdPartyCookies(WebView webView, String url) {
        // Third-party cookies are accepted only when the url contains a fixed substring. Anything
        // thrown, including by CookieManager, is ignored.
        try {
            if (webView != null && !TextUtils.isEmpty(url) && url.contains("taobao")) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Defaults to true; while true, initView sets text zoom to 100 so the system font size does
     * not scale the page.
     */
    private boolean disableFontScale = true;

    /**
     * Hook called from clientListener.onPageLoading before the event is forwarded; empty by
     * default.
     */
    protected void onPageLoadingStart() {
    }

    /**
     * Order matters: views are bound first, arguments are read before the page-enter event and the
     * white-screen lookup that use url, the chrome client exists before setProgressEnabled, and
     * the WebView gets its clients and settings before loadUrl.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        setUnbinder(ButterKnife.bind(this, rootView));
        String title = null;
        startTime = System.currentTimeMillis();
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
            showTopBar = getArguments().getBoolean("showTopbar", true);
            showProgressView = getArguments().getBoolean("showProgressView", true);
            useDefaultErrorPage = getArguments().getBoolean("KEY_NEED_DEFAULT_ERROR_PAGE", true);
            loadingUrl = getArguments().getString("KEY_NEED_LOADING_URL");
            // getInt returns 0 when the key is absent, and updateLoadingView treats 0 as no
            // resource.
            loadingResourceId = getArguments().getInt("KEY_NEED_LOADING_RESOURCE");
            loadingType = (HMLoadingLayout.Type) getArguments().getSerializable("KEY_NEED_LOADING_TYPE");
            offlineStatus = getArguments().getInt("KEY_OFFLINE_STATUS", 0);
            disableFontScale = getArguments().getBoolean("KEY_DISABLE_FONT_SCALE", true);
            loadStartTime = getArguments().getLong("load_start_time", 0);
        }
        trackPageEnter(url);
        loadWhiteScreenConfig();
        updateLoadingView();
        setTopBarVisible(showTopBar);
        // A url containing hiddenNavigationBar=1 hides the bar even when the showTopbar argument
        // is true.
        if (isNavigationBarHidden(url)) {
            setTopBarVisible(false);
        }
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                handleBackPress();
            }
        });
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // The progress indicator is given the screen width in pixels.
        webChromeClient = new ProgressWebChromeClient(progressView,
                DensityUtils.getScreenWidth(getActivity()));
        setProgressEnabled(showProgressView);
        webView = createWebView();
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webLayout.addView(webView);

        webView.setDownloadListener(downloadListener);
        webView.setWebChromeClient(webChromeClient);
        //禁用字号跟随系统解决方案
        if (disableFontScale) {
            webView.getSettings().setTextZoom(100);
        }
        webClient = createWebClient();
        // offlineStatus is read again with the same key and default before the label visibility is
        // set.
        if (getArguments() != null) {
            offlineStatus = getArguments().getInt("KEY_OFFLINE_STATUS", 0);
        }
        updateLabelPointVisibility();
        webClient.setWebClientListener(clientListener);
        webView.setWebViewClient(webClient);
        webChromeClient.setOnTitleReceivedListener(new ProgressWebChromeClient.OnTitleReceivedListener() {
            @Override
            public void onReceivedTitle(String title) {
                // Empty titles and one fixed string, compared case-insensitively, are ignored.
                // While the error page shows, the title is set empty.
                if (showTopBar && !TextUtils.isEmpty(title) && !"Cytavel".equalsIgnoreCase(title)) {
                    BaseWebFragment.this.setTitle(showingError ? "" : title);
                }
            }
        });
        // Each handler stores both callbacks and then starts the matching intent; a new request
        // replaces any callbacks stored earlier.
        webChromeClient.setOnFileChooseListener(new ProgressWebChromeClient.OnFileChooseListener() {
            @Override
            public void onPickFile(ValueCallback<Uri> callback, ValueCallback<Uri[]> filePathCallback) {
                filePathCallbackSingle = callback;
                filePathCallbacks = filePathCallback;
                openFilePicker();
            }

            @Override
            public void onPickImage(ValueCallback<Uri> callback, ValueCallback<Uri[]> filePathCallback) {
                filePathCallbackSingle = callback;
                filePathCallbacks = filePathCallback;
                openImageChooser();
            }

            @Override
            public void onTakePhoto(ValueCallback<Uri> callback, ValueCallback<Uri[]> filePathCallback) {
                filePathCallbackSingle = callback;
                filePathCallbacks = filePathCallback;
                openCamera();
            }

            @Override
            public void onRecordVideo(ValueCallback<Uri> callback, ValueCallback<Uri[]> filePathCallback) {
                filePathCallbackSingle = callback;
                filePathCallbacks = filePathCallback;
                openVideoCamera();
            }
        });
        initWebSettings();
        // url stays null when no arguments were supplied.
        webView.loadUrl(url);


    }

    private void setProgressEnabled(boolean enabled) {
        if (webChromeClient != null) {
            webChromeClient.setShowProgress(enabled);
        }
    }

    /**
     * Plain substring match anywhere in the url; null gives false.
     */
    private boolean isNavigationBarHidden(String url) {
        if (url == null) {
            return false;
        }
        return url.contains("hiddenNavigationBar=1");
    }

    /**
     * On failure the waiting callback gets null. On success the output Uri is remembered and the
     * intent is started with request code 10000, the same code the file picker uses.
     */
    private void openImageChooser() {
        SystemMediaUtils.startMedia(getActivity(), SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK, new SystemMediaUtils.MediaCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {

                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                } else if (filePathCallbackSingle != null) {
                    filePathCallbackSingle.onReceiveValue(null);
                    filePathCallbackSingle = null;
                }

            }

            @Override
            public void onSuccess(Intent pickIntent, Uri uri, File file) {
                cameraUri = uri;
                startActivityForResult(pickIntent, 10000);
            }
        });
    }

    /**
     * Same pattern as the image chooser, using request code 10001.
     */
    private void openCamera() {
        SystemMediaUtils.startMedia(getActivity(), SystemMediaUtils.StartMediaType.IMAGE_CAMERA, new SystemMediaUtils.MediaCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                } else if (filePathCallbackSingle != null) {
                    filePathCallbackSingle.onReceiveValue(null);
                    filePathCallbackSingle = null;
                }
            }

            @Override
            public void onSuccess(Intent pickIntent, Uri uri, File file) {
                cameraUri = uri;
                startActivityForResult(pickIntent, 10001);
            }
        });
    }

    /**
     * A null url is sent as an empty string, and pageName is the runtime subclass's simple name.
     * Any exception is ignored so tracking cannot break initView.
     */
    private void trackPageEnter(String url) {
        try {
            UbtPointEvent event = new UbtPointEvent("hitch_offline_h5_enter", "hitch");
            event.putBusinessInfo("url", url == null ? "" : url);
            event.putBusinessInfo("pageName", getClass().getSimpleName());
            HiUbtManager.getInstance().trackEvent(event);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the output Uri in videoUri rather than cameraUri and uses request code 10002, which
     * handleFileChooserResult uses to tell the video case apart.
     */
    private void openVideoCamera() {
        SystemMediaUtils.startMedia(getActivity(), SystemMediaUtils.StartMediaType.VIDEO_CAMERA, new SystemMediaUtils.MediaCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                } else if (filePathCallbackSingle != null) {
                    filePathCallbackSingle.onReceiveValue(null);
                    filePathCallbackSingle = null;
                }
            }

            @Override
            public void onSuccess(Intent pickIntent, Uri uri, File file) {
                videoUri = uri;
                startActivityForResult(pickIntent, 10002);
            }
        });
    }

    /**
     * On success the intent starts with request code 10000; cameraUri is left unchanged.
     */
    private void openFilePicker() {
        SystemMediaUtils.startMedia(getActivity(), SystemMediaUtils.StartMediaType.FILE_PICK, new SystemMediaUtils.MediaCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                } else if (filePathCallbackSingle != null) {
                    filePathCallbackSingle.onReceiveValue(null);
                    filePathCallbackSingle = null;
                }
            }

            @Override
            public void onSuccess(Intent pickIntent, Uri uri, File file) {
                startActivityForResult(pickIntent, 10000);
            }
        });

    }

    /**
     * 处理返回操作
     *
     * @return 是否已处理
     */
    public boolean onBackKeyPressed() {
        // Returns true when this fragment handled the back press.
        return handleBackPress();
    }

    /**
     * Goes back in WebView history when possible. Otherwise it finishes the activity only when the
     * host is a WebHttpActivity, and returns false in every other case so the caller handles the
     * press.
     */
    private boolean handleBackPress() {
        boolean processed = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            processed = true;
        } else if (getActivity() instanceof WebHttpActivity) {
            getActivity().finish();
            processed = true;
        }
        return processed;
    }

    /**
     * Both sources need a loadingType. A non-empty loadingUrl is preferred over a resource id; for
     * example, an empty url, a non-zero resource id and a type show the resource. With neither
     * source the overlay is hidden.
     */
    private void updateLoadingView() {
        if (!StringUtils.isEmpty(loadingUrl) && loadingType != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingLayout.setImageUrlAndType(loadingUrl, loadingType);
        } else if (loadingResourceId != 0 && loadingType != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingLayout.setImageResourceAndType(loadingResourceId, loadingType);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    private void updateLabelPointVisibility() {
        if (offlineStatus == 0) {
            labelPointView.setVisibility(View.GONE);
        } else {
            labelPointView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads a JSON array string from the config module and parses each element into a
     * WhiteScreenModel. The first model whose url is a substring of the page url schedules a
     * check, and later matches are ignored. A missing config does nothing. Parse errors and a null
     * page url end up in the catch and are only logged.
     */
    private void loadWhiteScreenConfig() {
        try {
            String content = ConfigCenterManager.getInstance().getModuleTweak("hitch").getString("offline_check_white_5_60_0", (String) null);
            if (content != null) {
                List<WhiteScreenModel> whiteScreenModels = new ArrayList<>();
                Gson gson = new Gson();
                JsonParser jsonParser = new JsonParser();
                JsonArray jsonArray = jsonParser.parse(content).getAsJsonArray();
                for (JsonElement element : jsonArray) {
                    WhiteScreenModel model = gson.fromJson(element, WhiteScreenModel.class);
                    whiteScreenModels.add(model);
                }
                if (whiteScreenModels.isEmpty()) {
                    return;
                }
                for (int i = 0; i < whiteScreenModels.size(); i++) {
                    if (url.contains(whiteScreenModels.get(i).url)) {
                        checkWhiteScreen(whiteScreenModels.get(i));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTag("BaseWebFragment", "get white screen info exception");
        }
    }

    /**
     * Records the interval and schedules a check only when both interval and divide are above 0.
     * After the delay it reads webLayout's drawing cache; if no bitmap is available,
     * whiteScreenStatus stays -1 and nothing is reported. A true first result gives status 0,
     * anything else gives 1, and the second value is reported as the rate.
     */
    private void checkWhiteScreen(final WhiteScreenModel model) {
        try {
            whiteScreenInterval = model.settings.interval;
            if (model.settings.interval > 0 && model.settings.divide > 0) {
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webLayout.setDrawingCacheEnabled(true);
                        Bitmap bitmap = webLayout.getDrawingCache();
                        if (bitmap != null) {
                            Pair<Boolean, Integer> result = BitmapUtils.detectBrightAreaScaled(bitmap, model.settings.count, model.settings.scale, model.settings.divide, model.settings.rate);
                            if (result.getFirst()) {
                                whiteScreenStatus = 0;
                            } else {
                                whiteScreenStatus = 1;
                            }
                            reportWhiteScreenResult(whiteScreenStatus, result.getSecond(), model.settings.interval, model.settings.upload, bitmap);
                        }
                    }
                }, model.settings.interval * 1000);
            }
        } catch (Exception e) {
            Log.e("BaseWebFragment", "check white screen exception");
        }
    }


    /**
     * Only the three chooser request codes are handled, and only when a callback is waiting. The
     * array form is filled by handleFileChooserResult; the single form gets the intent's data Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 || requestCode == 10001 || requestCode == 10002) {
            if (filePathCallbackSingle == null && filePathCallbacks == null) {
                return;
            }

            // null when the user cancelled or no intent came back.
            Uri result = data == null || resultCode != Activity.RESULT_OK
                    ? null : data.getData();
            if (filePathCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (filePathCallbackSingle != null) {
                filePathCallbackSingle.onReceiveValue(result);
                filePathCallbackSingle = null;
            }
        }
    }

    /**
     * The WebView is removed from the layout first, then stopped, has JavaScript turned off, its
     * history cleared and is destroyed. Setting the field to null makes later callbacks and
     * lifecycle calls skip it.
     */
    protected void releaseWebView() {
        if (webView != null) {
            webLayout.removeAllViews();
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.destroy();
            webView.removeAllViews();
            webView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Removing the pending white-screen runnable stops it from reading webLayout after the
            // view is gone.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            releaseWebView();
        } catch (Exception e) {
            LogUtils.logWithTagAndThrowable("BaseWebFragment", "web activity destory error!", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Passes the fragment's pause to the WebView.
            webView.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Passes the fragment's resume to the WebView.
            webView.onResume();
        }

    }

    public CommonWebViewClient getWebClient() {
        return webClient;
    }

    public Long getLoadStartTime() {
        return loadStartTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    /**
     * All three figures are measured from loadStartTime. For example, with a start time of 1000,
     * startTime 1200, finishTime 1900 and finishTim 2100, init_duration is 200, duration is 900
     * and total_duration is 1100. The event is sent only when loadStartTime and all three
     * differences are above 0, and the start time is then reset so the report happens once.
     */
    public void reportLoadDuration(Long finishTim) {
        LogUtils.logErrorWithTag("BaseWebFragment", "loadStartTimes: " + loadStartTime);
        long diffTimes = startTime - loadStartTime;
        LogUtils.logErrorWithTag("BaseWebFragment", "diffTimes: " + diffTimes);
        long totalLoadTimes = finishTime - loadStartTime;
        LogUtils.logErrorWithTag("BaseWebFragment", "totalLoadTimes: " + totalLoadTimes);
        long duration = finishTim - loadStartTime;
        if (diffTimes > 0 && loadStartTime>0 && totalLoadTimes>0 && duration > 0) {
            UbtPointEvent event = new UbtPointEvent("hitch_offline_h5_loading_duration", "hitch");
            event.putBusinessInfo("url", url);
            event.putBusinessInfo("offline_status", offlineStatus);
            event.putBusinessInfo("reuse_status", "");
            event.putBusinessInfo("total_duration", duration);
            event.putBusinessInfo("duration", totalLoadTimes);
            event.putBusinessInfo("init_duration", diffTimes);
            HiUbtManager.getInstance().trackEvent(event);
            loadStartTime=0L;
        }
    }

    /**
     * While the white-screen status is -1, the id and function are stored, and a later call
     * replaces them. Otherwise it builds an OK callback whose data holds the status, URL and
     * interval, and calls the named JS function through a javascript: url. Nothing is sent when
     * callbackId is empty, and exceptions are swallowed.
     */
    public void callJsWithStatus(String callbackId, String callbackFunction) {
        // 白屏检测尚未完成时先缓存回调，检测完成后再回调给页面
        if (whiteScreenStatus == -1) {
            pendingCallbackFunction = callbackFunction;
            pendingCallbackId = callbackId;
            return;
        }
        try {
            HyCallBack back = new HyCallBack();
            back.setCode(HybridCode.OK.getCode());
            JSONObject json = new JSONObject();
            json.put("status", whiteScreenStatus);
            json.put("URL", url);
            json.put("interval", whiteScreenInterval);
            back.setData(JsonUtil.fromJson(json.toString(), Object.class));
            back.setMsg("");
            if (!TextUtils.isEmpty(callbackId)) {
                back.setCallbackId(callbackId);
                webView.loadUrl("javascript:" + callbackFunction + "(" + JsonUtil.toJson(back) + ")");
            }
            pendingCallbackFunction = null;
        } catch (Exception e) {

        }

    }

    /**
     * Sends the queued callback with the same payload as callJsWithStatus. It runs only when a
     * function is queued and clears it afterwards, so it fires at most once per queued call.
     */
    private void flushPendingJsCallback() {
        try {
            if (pendingCallbackFunction != null) {
                HyCallBack back = new HyCallBack();
                back.setCode(HybridCode.OK.getCode());
                JSONObject json = new JSONObject();
                json.put("status", whiteScreenStatus);
                json.put("URL", url);
                json.put("interval", whiteScreenInterval);
                back.setData(JsonUtil.fromJson(json.toString(), Object.class));
                back.setMsg("");
                if (!TextUtils.isEmpty(pendingCallbackId)) {
                    back.setCallbackId(pendingCallbackId);
                    webView.loadUrl("javascript:" + pendingCallbackFunction + "(" + JsonUtil.toJson(back) + ")");
                }
                pendingCallbackFunction = null;
            }
        } catch (Exception e) {

        }
    }
}
