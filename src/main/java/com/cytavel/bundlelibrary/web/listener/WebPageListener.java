package com.cytavel.bundlelibrary.web.listener;

import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.listener.ShareListener;

/** The sharing a web page asks of the screen that shows it. */
public interface WebPageListener {
    void shareEvent(EventSharePro eventSharePro);

    void shareRide(RideSharePro rideSharePro);

    void shareDirect(DirectSharePro directSharePro);

    void shareDirectWithListener(DirectSharePro directSharePro, ShareListener shareListener);
}
