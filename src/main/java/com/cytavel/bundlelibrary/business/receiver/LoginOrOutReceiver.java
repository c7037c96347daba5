/*
 * Turns login and logout broadcasts into calls on a single registered LoginStatusListener.
 */
package com.cytavel.bundlelibrary.business.receiver;

import android.content.Context;
import android.content.Intent;

public class LoginOrOutReceiver extends BaseReceiver {


    public interface LoginStatusListener {
        void onLoginSuccess();

        void onLogoutSuccess();

    }

    /**
     * Must be set with setListener before a matching broadcast arrives, because onReceive calls it
     * without a null check.
     */
    private LoginStatusListener listener;

    public void setListener(LoginStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions are compared case-insensitively. Any other action, including null, matches
        // neither branch and is ignored.
        if ("com.cytavel.login.action".equalsIgnoreCase(intent.getAction())) {
            listener.onLoginSuccess();
        } else if ("com.cytavel.logout.action".equalsIgnoreCase(intent.getAction())) {
            listener.onLogoutSuccess();
        }
    }
}
