package com.cytavel.bundlelibrary.business.presenter.contract;

/** The screen presenter's lifecycle, as this package's contracts name it. */
public interface BasePresenter extends com.cytavel.bundlelibrary.business.presenter.base.BasePresenter {
}
