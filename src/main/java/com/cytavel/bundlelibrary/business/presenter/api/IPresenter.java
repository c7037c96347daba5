package com.cytavel.bundlelibrary.business.presenter.api;

/** The screen presenter's lifecycle, as this package's contracts name it. */
public interface IPresenter extends com.cytavel.bundlelibrary.business.presenter.base.BasePresenter {
}
