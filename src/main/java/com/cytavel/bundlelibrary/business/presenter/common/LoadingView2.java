package com.cytavel.bundlelibrary.business.presenter.common;

/** A view that shows a loading indicator with a tip, and hides it. */
public interface LoadingView2 {
    void showLoading(String tip);

    void hideLoading();
}
