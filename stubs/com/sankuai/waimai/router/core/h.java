// Stand-in for WMRouter's UriRequest (com.sankuai.waimai.router.core, obfuscated name "h"), not
// served by any registry: a request to route a URI, with a context and named fields.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class h {

    public static final String FIELD_COMPLETE_LISTENER = "com.sankuai.waimai.router.core.CompleteListener";
    public static final String FIELD_ERROR_MSG = "com.sankuai.waimai.router.core.error.msg";

    protected final Context context;
    protected Uri uri;
    protected final Map<String, Object> fields = new HashMap<>();

    public h(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public h(Context context, String uri) {
        this(context, Uri.parse(uri == null ? "" : uri));
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public h putField(String key, Object value) {
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getField(Class<T> type, String key, T defaultValue) {
        Object value = fields.get(key);
        return type.isInstance(value) ? (T) value : defaultValue;
    }

    public <T> T getField(Class<T> type, String key) {
        return getField(type, key, null);
    }

    /** getIntField */
    public int b(String key, int defaultValue) {
        return getField(Integer.class, key, defaultValue);
    }

    public h setOnCompleteListener(d listener) {
        return putField(FIELD_COMPLETE_LISTENER, listener);
    }

    public d getOnCompleteListener() {
        return getField(d.class, FIELD_COMPLETE_LISTENER);
    }

    public String schemeHost() {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        return scheme + "://" + host;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
