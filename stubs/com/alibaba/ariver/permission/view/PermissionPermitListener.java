// Stand-in for com.alibaba.ariver.permission.view.PermissionPermitListener (mini-program engine (mPaaS/ariver) permissions), which no registry serves: only the members the app calls.
package com.alibaba.ariver.permission.view;

public interface PermissionPermitListener {
    void onSuccess();

    void onFailed(int code, String message, boolean fromUser);
}
