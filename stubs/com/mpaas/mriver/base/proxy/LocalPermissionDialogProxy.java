// Stand-in for com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy (mPaaS mini-program engine permissions), which no registry serves: only the members the app calls.
package com.mpaas.mriver.base.proxy;

import android.content.Context;

import com.alibaba.ariver.permission.view.LocalPermissionDialog;

import java.util.List;

/** The host app's permission dialog, and whether it answers a request itself. */
public interface LocalPermissionDialogProxy {
    LocalPermissionDialog create(Context context);

    boolean interceptPermission(String appId, String url, String key, String scope, List<String> permissions);
}
