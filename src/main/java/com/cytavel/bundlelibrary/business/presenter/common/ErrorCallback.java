package com.cytavel.bundlelibrary.business.presenter.common;

/** Marks a view that handles the errors of its presenter's requests. */
public interface ErrorCallback {
}
