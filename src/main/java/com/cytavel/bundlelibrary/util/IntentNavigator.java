package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.scheme.RouteSchemeConfig;

/**
 * Opens a page from a link: a web address (http, https) opens in the app's web page
 * (WebActivity), an app link (scheme://host/path) goes to the activity of this app that handles
 * it, or to another app when none here does, and a bare path ("/x/y") becomes an app link under
 * RouteSchemeConfig's scheme and host. Built with from/with/create/of/open, then started.
 */
public class IntentNavigator {

    /** Decides by the link: web addresses open in the web page, other links in their activity. */
    public static final int JUMP_TYPE_DEFAULT = 0;
    /** Always opens the link in the app's web page. */
    public static final int TYPE_WEB = 1;
    /** Hands the link to the app's link handling (its scheme activity), web addresses too. */
    public static final int JUMP_TYPE_ALTERNATE = 2;

    /** The web page style that WebFragment opens a third-party page for. */
    public static final int STYLE_FZ = 5;

    static final String WEB_ACTIVITY = "com.cytavel.bundlelibrary.web.WebActivity";

    /**
     * The hybrid host that the next web page registers besides itself (see
     * withHybridBehavior); the page takes it and clears it.
     */
    public static Object pendingHybridHost;

    private final Context context;
    private String url;
    private int type = JUMP_TYPE_DEFAULT;
    private int flags;
    private String tag;
    private final Bundle extras = new Bundle();

    private IntentNavigator(Context context) {
        this.context = context;
    }

    public static IntentNavigator from(Context context) {
        return new IntentNavigator(context);
    }

    public static IntentNavigator with(Context context) {
        return new IntentNavigator(context);
    }

    public static IntentNavigator create(Context context) {
        return new IntentNavigator(context);
    }

    public static IntentNavigator of(Context context) {
        return new IntentNavigator(context);
    }

    public static IntentNavigator open(Context context) {
        return new IntentNavigator(context);
    }

    public IntentNavigator url(String url) {
        this.url = url;
        return this;
    }

    public IntentNavigator setUrl(String url) {
        return url(url);
    }

    public IntentNavigator open(String url) {
        return url(url);
    }

    public IntentNavigator webUrl(String url) {
        return url(url);
    }

    public IntentNavigator load(String url) {
        return url(url);
    }

    public IntentNavigator withUrl(String url) {
        return url(url);
    }

    public IntentNavigator toUrl(String url) {
        return url(url);
    }

    public IntentNavigator to(String url) {
        return url(url);
    }

    public IntentNavigator navigate(String url) {
        return url(url);
    }

    /** Sets the link (the counterpart of begin, which opens it). */
    public IntentNavigator start(String url) {
        return url(url);
    }

    public IntentNavigator setPath(String path) {
        return url(path);
    }

    /** The web page's title. */
    public IntentNavigator title(String title) {
        extras.putString("title", title);
        return this;
    }

    public IntentNavigator setTitle(String title) {
        return title(title);
    }

    public IntentNavigator type(int type) {
        this.type = type;
        return this;
    }

    public IntentNavigator setType(int type) {
        return type(type);
    }

    public IntentNavigator tag(String tag) {
        this.tag = tag;
        extras.putString("tag", tag);
        return this;
    }

    /** The channel the opened web page reports itself opened from. */
    public IntentNavigator channel(String channel) {
        extras.putString("channel", channel);
        return this;
    }

    public IntentNavigator addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    /** The web page's title bar: style (WebFragment's STYLE_ values) and whether it has a back key. */
    public IntentNavigator setNavigationMode(int style, boolean hideBack) {
        extras.putInt("style", style);
        extras.putBoolean("hideBack", hideBack);
        return this;
    }

    public IntentNavigator setNavigationVisible(boolean visible) {
        extras.putBoolean("showTopbar", visible);
        return this;
    }

    /** The web page registers this hybrid host besides itself. */
    public IntentNavigator withHybridBehavior(Object behavior) {
        pendingHybridHost = behavior;
        extras.putBoolean("hybridBehavior", behavior != null);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    /** The link that this navigator opens: a bare path becomes an app link. */
    String resolvedUrl() {
        String link = url == null ? "" : url.trim();
        if (link.isEmpty()) {
            return null;
        }
        if (link.startsWith("/")) {
            return RouteSchemeConfig.buildUrl(link);
        }
        return link;
    }

    static boolean isWebUrl(String link) {
        String lower = link.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** The intent that opens the link, or null when there is no link. */
    public Launch buildIntent() {
        String link = resolvedUrl();
        if (link == null) {
            return null;
        }
        Launch intent = new Launch(this);
        if (type == TYPE_WEB || (type == JUMP_TYPE_DEFAULT && isWebUrl(link))) {
            intent.setClassName(context, WEB_ACTIVITY);
            intent.putExtra("url", link);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.setPackage(context.getPackageName());
            // A link that no activity of this app handles goes to another app.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setPackage(null);
            }
        }
        intent.putExtras(extras);
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public Launch build() {
        return buildIntent();
    }

    /** Opens the link; false when there is none or nothing can open it. */
    public boolean start() {
        return navigate(0, null, null);
    }

    public boolean begin() {
        return start();
    }

    public boolean preview() {
        return start();
    }

    /** Whether an activity can open the link, found ahead of opening it. */
    public boolean preload() {
        Intent intent = buildIntent();
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public boolean go() {
        return start();
    }

    public boolean navigate() {
        return start();
    }

    public boolean open() {
        return start();
    }

    /**
     * Opens the link with these extras added; a request code above 0 from an activity asks for
     * its result.
     */
    public boolean navigate(int requestCode, Bundle options, Bundle extraParams) {
        Intent intent = buildIntent();
        if (intent == null) {
            return false;
        }
        if (extraParams != null) {
            intent.putExtras(extraParams);
        }
        try {
            if (requestCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, options);
            } else {
                context.startActivity(intent, options);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** An intent built by an IntentNavigator, which can start itself. */
    public static class Launch extends Intent {
        private final IntentNavigator navigator;

        Launch(IntentNavigator navigator) {
            this.navigator = navigator;
        }

        public boolean start() {
            try {
                navigator.context.startActivity(this);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
