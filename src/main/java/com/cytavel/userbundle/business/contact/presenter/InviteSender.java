package com.cytavel.userbundle.business.contact.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

/** Sends a contact the invitation. */
public interface InviteSender {

    /** The page that shows the sending and its outcome. */
    interface InviteSenderCallback extends ErrorView, LoadingView, MessageView {
    }

    void invite(String mobilePhone);

    void onDestroy();
}
