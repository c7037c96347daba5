package com.cytavel.bundlelibrary.business.presenter.common;

/** A view that shows a loading indicator with a tip, and hides it. */
public interface LoadingView2 {
    void showLoading();

    /** Views that show no tip (the face providers) only implement showLoading(). */
    default void showLoading(String tip) {
        showLoading();
    }

    void hideLoading();
}
