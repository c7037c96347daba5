package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;

/**
 * Base of the presenters of screens that need a signed-in user: as AbstractPresenter, and a lost
 * sign-in (not signed in, token invalid) tells the user and starts the login flow (LoginPresenter).
 */
public abstract class AbstractMustLoginPresenter extends LoginPresenter {

    public AbstractMustLoginPresenter(Context context, ErrorView view) {
        super(context, view);
    }
}
