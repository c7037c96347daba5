package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;

/**
 * Base of the screens' presenters that take their context and view (the view shows errors and
 * loading); the lifecycle and request handling are BasePresenter's.
 */
public abstract class AbstractPresenter extends BasePresenter {

    public AbstractPresenter(Context context, ErrorView view) {
        super(context, view);
    }
}
