// Stand-in for WMRouter's activity handler (com.sankuai.waimai.router.activity), not served by any
// registry: starts the registered activity with the request's URI, extras, flags and request code.
// A class name that names a UriHandler instead gets the request handed to an instance of it; any
// other name is started as an activity, as WMRouter does, without loading its class.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.e;
import com.sankuai.waimai.router.core.h;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ActivityHandler extends UriHandler {

    private final String className;
    private UriHandler target;

    public ActivityHandler(String className) {
        this.className = className;
    }

    @Override
    protected boolean a(h request) {
        return true;
    }

    @Override
    protected void b(h request, e callback) {
        if (target == null) {
            try {
                Class<?> clazz = Class.forName(className);
                if (UriHandler.class.isAssignableFrom(clazz)) {
                    target = (UriHandler) ServiceLoader.createInstance(clazz);
                }
            } catch (ClassNotFoundException ex) {
                // started by name below
            }
        }
        if (target != null) {
            target.handle(request, callback);
            return;
        }
        Context context = request.getContext();
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.setData(request.getUri());
        Bundle extras = request.getField(Bundle.class, a_2.FIELD_INTENT_EXTRA);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(request.b(a_2.FIELD_START_ACTIVITY_FLAGS, 0));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Integer requestCode = request.getField(Integer.class, a_2.FIELD_REQUEST_CODE);
        try {
            if (requestCode != null && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            callback.a(RootUriHandler.CODE_SUCCESS);
        } catch (ActivityNotFoundException ex) {
            request.putField(h.FIELD_ERROR_MSG, ex.getMessage());
            callback.a(RootUriHandler.CODE_NOT_FOUND);
        }
    }
}
