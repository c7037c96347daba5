package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.cytavel.router.callback.RequestListener;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.a_2;
import com.sankuai.waimai.router.core.d;
import com.sankuai.waimai.router.core.h;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A request to open a route of the app: its URI, the extras and flags the target activity gets,
 * and the listeners told how it ended. start(), navigate() and go() route it.
 */
public class RouterRequest extends a_2 {

    private RequestListener callback;
    private final List<com.cytavel.router.listener.RequestListener> listeners = new ArrayList<>();

    public RouterRequest(Context context, Uri uri) {
        super(context, uri);
        setOnCompleteListener(new d() {
            @Override
            public void a(h request) {
                if (callback != null) {
                    callback.onSuccess(RouterRequest.this);
                }
                for (com.cytavel.router.listener.RequestListener listener : new ArrayList<>(listeners)) {
                    listener.onSuccess(RouterRequest.this);
                }
            }

            @Override
            public void a(h request, int resultCode) {
                if (callback != null) {
                    callback.onError(RouterRequest.this, resultCode);
                }
                for (com.cytavel.router.listener.RequestListener listener : new ArrayList<>(listeners)) {
                    listener.onFailure(RouterRequest.this, resultCode);
                }
            }
        });
    }

    public RouterRequest setCallback(RequestListener callback) {
        this.callback = callback;
        return this;
    }

    public RouterRequest setRequestListener(com.cytavel.router.listener.RequestListener listener) {
        listeners.clear();
        return addRequestListener(listener);
    }

    public RouterRequest addRequestListener(com.cytavel.router.listener.RequestListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * Adds an extra for the target; a null value is left out.
     */
    public RouterRequest putExtra(String key, Object value) {
        Bundle extras = extras();
        if (value == null) {
            return this;
        } else if (value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Bundle) {
            extras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            extras.putString(key, value.toString());
        }
        return this;
    }

    public RouterRequest put(String key, Object value) {
        return putExtra(key, value);
    }

    public RouterRequest with(String key, Object value) {
        return putExtra(key, value);
    }

    public RouterRequest withString(String key, String value) {
        return putExtra(key, value);
    }

    public RouterRequest withBoolean(String key, boolean value) {
        return putExtra(key, value);
    }

    /** Adds each entry of [params] as an extra (putExtra); a null map adds none. */
    public RouterRequest putParams(java.util.Map<String, ?> params) {
        if (params != null) {
            for (java.util.Map.Entry<String, ?> param : params.entrySet()) {
                putExtra(param.getKey(), param.getValue());
            }
        }
        return this;
    }

    public RouterRequest putExtras(Bundle bundle) {
        if (bundle != null) {
            extras().putAll(bundle);
        }
        return this;
    }

    public RouterRequest addFlags(int flags) {
        b(b(FIELD_START_ACTIVITY_FLAGS, 0) | flags);
        return this;
    }

    public RouterRequest requestCode(int requestCode) {
        putField(FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    public Uri toUri() {
        return getUri();
    }

    public void start() {
        Router.startUri(this);
    }

    public void navigate() {
        start();
    }

    public void go() {
        start();
    }
}
