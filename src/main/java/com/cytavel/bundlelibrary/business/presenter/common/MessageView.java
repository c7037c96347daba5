package com.cytavel.bundlelibrary.business.presenter.common;

/** A view that shows a message. */
public interface MessageView {
    void showMessage(String msg);
}
