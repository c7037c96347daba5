/*
 * Shows a web page in the WebView provided by BaseWebFragment. It wires that view to a
 * WebPresenter for sharing and the top bar's right action, to a HybridManager bridge named
 * "AppFunctions", and to a local login broadcast receiver. initView() runs bindViews(), which
 * reads the url, style, title and interceptor texts from the arguments. A url with a non-web
 * scheme is instead sent to another app, and the host activity is finished before any page setup.
 * Each page load start resets the top bar for the current style. Back goes through the WebView
 * history first, then an optional confirmation dialog, and otherwise closes the activity.
 * onDestroy() tears down the receiver, the bridge and the WebView.
 */
package com.cytavel.bundlelibrary.web;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.dalbelio.hybrid.HybridManager;
import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.share.listener.ShareListener;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.scheme.RouteSchemeConfig;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.callback.ShareWebCallback;
import com.cytavel.bundlelibrary.web.listener.WebPageListener;
import com.cytavel.bundlelibrary.web.presenter.WebContract;
import com.cytavel.bundlelibrary.web.presenter.WebPresenter;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.router.ServiceRouter;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.account.AccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class WebFragment extends BaseWebFragment
        implements LoginOrOutReceiver.LoginStatusListener, WebPageListener,
        WebContract.WebContractView, ShareWebCallback {
    /**
     * Values of the "style" argument. IntentNavigator.STYLE_FZ is also checked against the same
     * field.
     */
    public static int STYLE_DEFAULT = 0;
    public static int STYLE_WALLET = 1;
    public static int STYLE_TITLE_BAR = 2;
    public static int STYLE_NO_TITLE = 3;
    public static int STYLE_OTHER = 4;
    private int style = STYLE_DEFAULT;
    private WebContract presenter;
    /**
     * A single static slot shared by all instances. It receives the interceptor dialog events and
     * is reset to null by onDestroy() of any instance.
     */
    public static WebCallback callback;
    private HybridManager hybridManager;
    /**
     * 以下为中间页网址拦截
     */
    private String interceptorText = "";
    private String interceptorContent = "";
    private String interceptorCancelText = "";
    private String interceptorContinueText = "";
    /**
     * Created and registered at the end of bindViews(); unregisterLoginReceiver() sets it back to
     * null.
     */
    private LoginOrOutReceiver loginReceiver;
    /**
     * Read from the "hybridBehavior" argument. When true, initHybridManager() runs a second init
     * with IntentNavigator.pendingHybridHost.
     */
    private boolean hybridBehavior;
    /**
     * The bundle becomes the arguments. updateArguments() later merges into these arguments, so a
     * fragment created with a null bundle ignores every update.
     */
    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Holds the schemes that handleUrlScheme has launched through its once-only branch, for as
     * long as this fragment instance exists.
     */
    private List<String> openedSchemes = new ArrayList<>();
    /**
     * Set when the url was handed to another app and the activity was finished. In that case
     * onDestroy() skips unregistering, because the receiver was either never registered (early
     * return in bindViews) or already unregistered (updateArguments).
     */
    private boolean schemeHandled;

    /**
     * Copies a non-empty "channel" argument onto the share data, then passes the data to the
     * presenter; this still happens when eventSharePro is null.
     */
    private void sendEventShare(EventSharePro eventSharePro) {
        Bundle bundle = getArguments();
        String channel = null;
        if (bundle != null) {
            channel = bundle.getString("channel");
        }
        if (!TextUtils.isEmpty(channel) && eventSharePro != null) {
            eventSharePro.setChannel(channel);
        }
        presenter.setEventShare(eventSharePro, false);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Returns true when the url must not load in the WebView. http and https urls, and any
     * exception, return false. For other schemes canOpen starts as true. For example, a once-only
     * scheme with a matching app returns true and starts that app the first time. Later visits
     * skip the launch but still return true. A once-only scheme with no matching app returns
     * false.
     */
    private boolean handleUrlScheme(WebView view, String url) {
        try {
            final Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!TextUtils.equals(scheme, "https") && !TextUtils.equals(scheme, "http")) {
                boolean canOpen = true;
                if (SchemeChecker.shouldAlwaysOpen(scheme)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // MATCH_DEFAULT_ONLY lists only activities that accept CATEGORY_DEFAULT.
                    // Starting the activity only when one matches avoids an
                    // ActivityNotFoundException.
                    List<ResolveInfo> apps = view.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (!apps.isEmpty()) {
                        view.getContext().startActivity(intent);
                    }
                    // For always-open schemes the result is true whether or not an app was found.
                    canOpen = true;
                } else {
                    // schemes of this kind are only opened once per page
                    if (SchemeChecker.shouldOpenOnce(scheme) && !openedSchemes.contains(scheme)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        List<ResolveInfo> apps = view.getContext().getPackageManager().
                                queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        canOpen = apps.size() > 0;
                        if (canOpen) {
                            openedSchemes.add(scheme);
                            view.getContext().startActivity(intent);
                        }
                    }
                }
                return canOpen;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    protected boolean shouldOverrideSchemeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // After handing the link to an activity, the WebView steps back one page, so the page
            // that led here stays current. If startActivity throws, control falls out of the
            // if-chain to the final false, and the WebView loads the url itself.
            if (url.startsWith(RouteSchemeConfig.getScheme() + "://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                    return true;
                } catch (Exception e) {
                    LogUtils.logWithTagAndThrowable("WebFragment", "open scheme error!", e);
                }
            } else if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtils.logWithTagAndThrowable("WebFragment", "open scheme error!", e);
                }
                return true;
            } else if (url.startsWith("weixin://")
                    || url.startsWith("alipays://")
                    || url.startsWith("androidamap://")
                    || url.startsWith("sinaweibo://")) {
                // These four schemes return true whether or not the launch worked, so the WebView
                // never tries to load them.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    LogUtils.logWithTagAndThrowable("WebFragment", "open scheme error!", e);
                }
                return true;
            } else {
                return handleUrlScheme(webView, url);
            }
        }
        return false;
    }

    /**
     * 分享事件
     */
    @Override
    public void shareEvent(EventSharePro eventSharePro) {
        presenter.shareEvent(eventSharePro);
    }

    /**
     * 分享骑行记录
     */
    @Override
    public void shareRide(RideSharePro rideSharePro) {
        presenter.shareRide(rideSharePro);
    }

    /**
     * 直接分享
     */
    @Override
    public void shareDirect(DirectSharePro directSharePro) {
        presenter.shareDirect(directSharePro);
    }

    @Override
    public void setRightActionText(String text) {
        if (topBar != null) {
            topBar.setRightAction(text);
        }
    }

    @Override
    public void shareDirectWithListener(DirectSharePro directSharePro, @Nullable ShareListener shareListener) {
        presenter.shareDirectWithListener(directSharePro, shareListener);
    }

    @Override
    public void shareDirectDefault(DirectSharePro directSharePro) {
        presenter.shareDirectWithListener(directSharePro, null);
    }


    /**
     * Unlike setRightActionText, this calls topBar without a null check.
     */
    @Override
    public void setRightActionVisible(boolean hasRightAction) {
        topBar.setRightActionVisibility(hasRightAction ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // The progress bar belongs to the chrome client from BaseWebFragment; nothing happens
        // before that client exists.
        if (webChromeClient != null) {
            webChromeClient.setProgressVisible(visible);
        }
    }

    @Override
    public void setWebTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showTitleBar(boolean show) {
        setTopBarVisible(show);
    }

    @Override
    public void requestShare() {
        presenter.share();
    }

    @Override
    public void setRightActionCallback(final WebContract.WebContractShareCallback callback) {
        // The callback is checked for null at click time, so passing null installs a listener that
        // does nothing.
        topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
            @Override
            public void onAction() {
                if (callback != null) {
                    callback.onRightAction();
                }
            }
        });
    }

    /**
     * Returns null both when the fragment has no arguments and when the key is absent.
     */
    private String getArgumentString(String key) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        return bundle.getString(key);
    }

    /**
     * Hands the url, together with this fragment's WebView and its two clients, to the
     * AccountService found through ServiceRouter. Nothing happens for an empty url or when no
     * service is registered.
     */
    private void openFzPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AccountService accountService = ServiceRouter.getService(AccountService.class);
        if (accountService != null) {
            accountService.openFzUrl(getActivity(), url, getWebView(), getWebClient(), getWebChromeClient(), null);
        }
    }

    /**
     * Setting the field to null makes repeated calls harmless and lets registerLoginReceiver()
     * create a fresh receiver.
     */
    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * The bridge is always initialised with this fragment as host. When hybridBehavior is set, it
     * is initialised again with the pending host, and that static is then cleared so only this
     * fragment consumes it. webView must already exist, which initView() ensures by running the
     * base setup first.
     */
    private void initHybridManager() {
        hybridManager = new HybridManager();
        FragmentActivity activity = getActivity();
        hybridManager.init(activity, this, webView, "AppFunctions");
        if (hybridBehavior) {
            hybridManager.init(activity, IntentNavigator.pendingHybridHost, webView, "AppFunctions");
            IntentNavigator.pendingHybridHost = null;
        }
    }

    /**
     * The steps run in a fixed order. Views are bound first, so topBar is set before its listener.
     * The arguments are read next, and a url that shouldOverrideSchemeUrl consumes ends here,
     * before the title, bridge, presenter and receiver are set up. The Fz page opens last, once
     * the bridge and clients exist.
     */
    protected void bindViews(View view) {
        setUnbinder(ButterKnife.bind(view));
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                handleBackAction();
            }
        });
        String url = null;
        Bundle bundle = getArguments();
        String title = null;
        if (bundle != null) {
            url = bundle.getString("url");
            // A missing "style" key gives STYLE_DEFAULT.
            style = bundle.getInt("style", STYLE_DEFAULT);
            title = bundle.getString("title");
            interceptorText = bundle.getString("key_interceptor_text");
            interceptorContent = bundle.getString("key_interceptor_content_text");
            interceptorCancelText = bundle.getString("key_interceptor_cancel_menu_text");
            interceptorContinueText = bundle.getString("key_interceptor_continue_menu_text");
            hybridBehavior = bundle.getBoolean("hybridBehavior");
        }
        // For example, with url "tel:123" the dialer opens and the activity finishes without any
        // page setup.
        if (shouldOverrideSchemeUrl(url)) {
            schemeHandled = true;
            finishActivity();
            return;
        }

        // Only the default and title-bar styles show the "title" argument, and only when it is
        // non-empty. STYLE_NO_TITLE hides the whole bar. The other styles keep whatever title the
        // page sets.
        if (style == STYLE_DEFAULT || style == STYLE_TITLE_BAR) {
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        } else if (style == STYLE_NO_TITLE) {
            setTopBarVisible(false);
        }
        initHybridManager();
        setPresenter(presenter = new WebPresenter(getContext(), this));
        registerLoginReceiver();
        if (style == IntentNavigator.STYLE_FZ) {
            openFzPage(url);
        }
    }

    /**
     * Does nothing unless both the new bundle and the existing arguments are non-null. putAll
     * overwrites keys that appear in both and keeps the rest, so an update without "url" reloads
     * the previous url. After the scheme and Fz checks, the url loads, with the "header" map when
     * the new bundle has that key.
     */
    public void updateArguments(Bundle bundle) {
        if (bundle != null && getArguments() != null) {
            getArguments().putAll(bundle);
            String url = getArgumentString("url");
            if (shouldOverrideSchemeUrl(url)) {
                unregisterLoginReceiver();
                schemeHandled = true;
                finishActivity();
                return;
            }
            // getInt defaults to 0 (STYLE_DEFAULT) only when no "style" was ever stored. Storing
            // the value in the field also changes what updateTopBar() does on the next load.
            if ((style = getArguments().getInt("style")) == IntentNavigator.STYLE_FZ) {
                openFzPage(url);
                return;
            }
            // "header" is checked on the incoming bundle, not on the merged arguments. When the
            // key is present, the page loads only if the map is non-null.
            if (bundle.containsKey("header")) {
                HashMap headers = (HashMap) bundle.getSerializable("header");
                if (headers != null && webView != null) {
                    webView.loadUrl(url, headers);
                }
            } else if (webView != null) {
                webView.loadUrl(url);
            }
            // Runs even when no load was issued. WebThridHttpFragment overrides this to track the
            // url.
            onUrlLoading(url);
        }
    }

    /**
     * There are three outcomes. If the WebView history can go back, it goes back and returns true.
     * If interceptorText and interceptorContent are both non-empty, it shows a two-button dialog
     * and returns true; the dialog title comes from interceptorContent and the message from
     * interceptorText. Otherwise it finishes the host activity and returns false.
     */
    private boolean handleBackAction() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (!TextUtils.isEmpty(interceptorText) && !TextUtils.isEmpty(interceptorContent)) {
            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper
                    .Builder02(requireContext())
                    .setTitle(interceptorContent)
                    .setMessage(interceptorText);
            IDialogContentProvider.DialogConfig cancel = new IDialogContentProvider.DialogConfig();
            cancel.setTitle(interceptorCancelText);
            cancel.setButtonType(1);
            cancel.setClickListener(new View.OnClickListener() {
                // Each button has its own throttle, so rapid repeated taps run its action only
                // once.
                private final ClickThrottle throttle = new ClickThrottle();

                @Override
                public void onClick(View view) {
                    if (!throttle.isNotDoubleTap()) {
                        return;
                    }
                    if (callback != null) {
                        callback.onInterceptorCancel();
                    }
                    // Cancel finishes the activity only when the host is a WebActivity; under
                    // other hosts it only notifies the callback.
                    if (getActivity() instanceof WebActivity) {
                        getActivity().finish();
                    }
                }
            });
            IDialogContentProvider.DialogConfig continueMenu = new IDialogContentProvider.DialogConfig();
            continueMenu.setTitle(interceptorContinueText);
            continueMenu.setButtonType(0);
            continueMenu.setClickListener(new View.OnClickListener() {
                private final ClickThrottle throttle = new ClickThrottle();

                @Override
                public void onClick(View view) {
                    if (!throttle.isNotDoubleTap()) {
                        return;
                    }
                    // Continue closes the dialog and keeps the current page open.
                    HMUIDialogHelper.dismiss(view);
                    if (callback != null) {
                        callback.onInterceptorContinue();
                    }
                }
            });
            builder.addButton(cancel);
            builder.addButton(continueMenu);
            builder.create().show();
            if (callback != null) {
                callback.onInterceptorShow();
            }
            return true;
        } else if (getActivity() instanceof WebActivity || getActivity() != null) {
            getActivity().finish();
        }
        return false;

    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Runs at each page load start. It clears the right image (-1), the right text and the right
     * image listener, then re-applies the event share from the arguments, the style-specific bar
     * layout and the presenter's right action. It is skipped once the activity is finishing.
     */
    public void resetTopBar() {
        if (isActivityFinish()) {
            return;
        }
        topBar.setRightImage(-1);
        topBar.setRightAction(null);
        topBar.setOnRightImgActionClickListener(null);
        handleEventShare();
        updateTopBar();
        presenter.refreshRightAction();
    }

    /**
     * The "eventSharePro" argument holds JSON, which is parsed into an EventSharePro before it is
     * sent.
     */
    private void handleEventShare() {
        String eventShareJson = getArgumentString("eventSharePro");
        if (!TextUtils.isEmpty(eventShareJson)) {
            sendEventShare(JsonUtils2.fromJson(eventShareJson, EventSharePro.class));
        }
    }

    /**
     * Only the wallet and title-bar styles change anything here. The wallet style clears the title
     * and sets the right text from a string resource. Its click handler starts an activity by
     * class name with request code 1841, and onActivityResult reloads the page when that request
     * returns RESULT_OK. For both styles, the close button shows only while the WebView history
     * can go back.
     */
    private void updateTopBar() {
        if (style == STYLE_WALLET || style == STYLE_TITLE_BAR) {
            if (style == STYLE_WALLET) {
                setTitle((String) null);
                setRightActionText(getString(com.cytavel.rentcar.R.string.bl_wallet_detail_title));
                topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
                    @Override
                    public void onAction() {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.cytavel.userbundle.business.hellobi.HelloBiRecordActivity");
                        startActivityForResult(intent, 1841);
                    }
                });
            }
            if (webView != null && webView.canGoBack()) {
                topBar.setLeftCloseVisible(true);
                topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
                    @Override
                    public void onCloseClick() {
                        getActivity().finish();
                    }
                });
            } else {
                topBar.setLeftCloseVisible(false);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return com.cytavel.hellobikeatlas.R.layout.bl_activity_webview;
    }

    @Override
    protected void onPageLoadingStart() {
        super.onPageLoadingStart();
        resetTopBar();
    }

    @Override
    public void requestShareMenu() {
        presenter.showShareMenu();
    }

    /**
     * The base setup runs first, so the WebView and its clients exist before bindViews() uses
     * them.
     */
    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        bindViews(root);
    }

    /**
     * Every result goes to the hybrid bridge. Only the wallet request code 1841 combined with
     * RESULT_OK also reloads the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hybridManager != null) {
            hybridManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1841 && resultCode == Activity.RESULT_OK) {
            webView.reload();
        }
    }

    /**
     * The WebView is removed from its parent and stopped before destroy(). Any exception during
     * this teardown is logged, so super.onDestroy() still runs.
     */
    @Override
    public void onDestroy() {
        callback = null;
        if (!schemeHandled) {
            unregisterLoginReceiver();
        }
        if (hybridManager != null) {
            hybridManager.clear();
        }
        try {
            if (webView != null) {
                webView.removeAllViews();
                webLayout.removeView(webView);
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception exception) {
            LogUtils.logWithTagAndThrowable("WebFragment", "web activity destory error!", exception);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Forwarding pause and resume lets the WebView suspend and restart its own processing
        // along with the fragment.
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void handleBack() {
        handleBackAction();
    }

    /** The page's own back (Third.goBack), as the top bar's. */
    @Override
    public void onBack() {
        handleBackAction();
    }

    /**
     * Reuses an existing receiver if there is one. It listens only on the local broadcast bus, for
     * the login action.
     */
    private void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginOrOutReceiver();
        }
        loginReceiver.setListener(this);
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(loginReceiver, new IntentFilter("com.cytavel.login.action"));
    }

    @Override
    public void onLoginSuccess() {
        // Returns early once onDestroy() has set webView to null. Otherwise it reapplies the
        // WebView settings before reloading, so the reload uses the new login state.
        if (webView == null) {
            return;
        }
        configWebSettings();
        webView.reload();
    }

    @Override
    public void onLogoutSuccess() {
        webView.reload();
    }

    /**
     * Called by WebActivity on back press. true means the press was consumed.
     */
    public boolean handleBackPressed() {
        return handleBackAction();
    }
}
