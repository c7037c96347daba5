package com.cytavel.bundlelibrary.web.callback;

import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.listener.ShareListener;

/** What a web page's share bridge asks of its host: menu entries and shares. */
public interface WebMenuCallback {
    void addDealHistoryMenu();

    void addCustomerServiceMenu();

    void shareDirectSimple(DirectSharePro sharePro);

    void shareDirectWithCallback(DirectSharePro sharePro, ShareListener shareListener);

    void shareDirect(DirectSharePro sharePro);

    void shareEvent(EventSharePro sharePro);

    void shareRide(RideSharePro sharePro);
}
