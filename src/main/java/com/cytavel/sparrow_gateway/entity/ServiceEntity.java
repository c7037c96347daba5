package com.cytavel.sparrow_gateway.entity;

import android.app.Activity;
import android.content.Context;

import com.cytavel.sparrow_gateway.props.SparrowCallback;

import java.util.Collections;
import java.util.Map;

/**
 * One call to a Sparrow service: the method's name, its parameters (arg: the "arg" parameter
 * when it is text), where it came from and where its answer goes.
 */
public class ServiceEntity {
    private final Context applicationContext;
    private final Activity activity;
    private final String methodName;
    private final Map<String, Object> params;
    private final SparrowCallback callback;

    public ServiceEntity(Context applicationContext, Activity activity, String methodName,
                         Map<String, Object> params, SparrowCallback callback) {
        this.applicationContext = applicationContext;
        this.activity = activity;
        this.methodName = methodName;
        this.params = params == null ? Collections.<String, Object>emptyMap() : params;
        this.callback = callback;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getMethodName() {
        return methodName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getArg() {
        Object arg = params.get("arg");
        return arg instanceof String ? (String) arg : null;
    }

    public SparrowCallback getCallback() {
        return callback;
    }
}
