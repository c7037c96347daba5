package com.cytavel.bundlelibrary.business.presenter.inter;

/** The screen presenter's lifecycle, as this package's contracts name it. */
public interface Presenter extends com.cytavel.bundlelibrary.business.presenter.base.BasePresenter {
}
