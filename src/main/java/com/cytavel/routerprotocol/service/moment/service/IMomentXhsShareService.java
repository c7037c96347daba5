package com.cytavel.routerprotocol.service.moment.service;

import android.content.Context;

import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.listener.ShareListener;

/** The moment module's share to Xiaohongshu (share type 8), found through the service router. */
public interface IMomentXhsShareService {
    void xhsShare(Context context, DirectSharePro sharePro, ShareListener listener);
}
