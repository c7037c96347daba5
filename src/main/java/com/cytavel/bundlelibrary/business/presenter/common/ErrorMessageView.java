package com.cytavel.bundlelibrary.business.presenter.common;

/** A view that shows error messages. */
public interface ErrorMessageView extends ErrorView {
}
