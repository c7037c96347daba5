/*
 * Presenter that reacts to a missing or invalid login: it shows a please-login message and runs
 * LoginNavigator with itself as callback, and when a logout finishes it hides loading and opens
 * the login screen flagged as coming from an invalid token.
 */
package com.cytavel.bundlelibrary.business.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.command.base.ApiCommand;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.login.LoginFlow;
import com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator;
import com.cytavel.networking.http.core.callback.NotLoginListener;
import com.cytavel.rentcar.R;

public class LoginPresenter extends BasePresenter implements ApiCommand.Callback, LoginFlow.LoginCallback, NotLoginListener {
    public LoginPresenter(Context context, ErrorView messageView) {
        super(context, messageView);
    }

    @Override
    public final void notLoginOrTokenInvalid() {
        // Final so subclasses override notLoginOrTokenInvalidError instead.
        notLoginOrTokenInvalidError();
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        if (this.errorMessageView != null) {
            this.errorMessageView.showError(getString(R.string.str_please_login));
        }
        // Runs even when no error view is set.
        new LoginNavigator(context, this).execute();
    }

    @Override
    public void onLogoutFinish() {
        hideLoadingView();
        Intent leaveIntent = new Intent();
        leaveIntent.setClassName(context, "com.cytavel.userbundle.business.login.LoginActivity");
        leaveIntent.putExtra("isFromTokenInValid", true);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task.
            leaveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(leaveIntent);
    }
}
