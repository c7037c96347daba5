package com.cytavel.bundlelibrary.business.presenter.base;

/** The screen presenter's lifecycle, as this package's contracts name it. */
public interface Presenter extends BasePresenter {
}
