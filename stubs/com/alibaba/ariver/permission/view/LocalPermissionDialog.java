// Stand-in for com.alibaba.ariver.permission.view.LocalPermissionDialog (mini-program engine (mPaaS/ariver) permissions), which no registry serves: only the members the app calls.
package com.alibaba.ariver.permission.view;

/** The dialog that asks the user for an API's scope. */
public interface LocalPermissionDialog {
    void setDialogContent(String content, String title, String icon);

    void setPermissionPermitListener(PermissionPermitListener listener);

    void show();
}
