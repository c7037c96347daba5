package com.cytavel.bundlelibrary.business.presenter.common;

/** Marks a view that shows toasts. */
public interface ToastView {
}
