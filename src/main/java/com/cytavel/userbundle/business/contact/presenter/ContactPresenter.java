package com.cytavel.userbundle.business.contact.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.List;

/** The contact invite page: the phone's contacts as the server marks them, a page a load. */
public interface ContactPresenter extends BasePresenter {

    interface ContactListView extends ErrorView, LoadingView {
        void showEmptyView();

        void showContacts(List<ContactInfo> contactInfos);

        void onNoMoreContacts();

        void closePage();

        void onLoadFailed();
    }

    /** Loads the next page of contacts (the first load asks for the contacts permission). */
    void loadContacts();
}
