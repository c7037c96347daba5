package com.cytavel.bundlelibrary.business.presenter.common;

/** A view that shows an error message. */
public interface ErrorView {
    void showError(String errorMsg);
}
