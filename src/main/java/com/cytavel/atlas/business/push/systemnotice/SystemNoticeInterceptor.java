/*
 * Popup interceptor that passes each intercept call unchanged to a new SystemNoticeInterceptor2,
 * so all of the decision logic lives in that class.
 */
package com.cytavel.atlas.business.push.systemnotice;

import android.content.Context;

import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback;
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor;

public class SystemNoticeInterceptor implements PopupInterceptor {
    @Override
    public void intercept(Context context, Object activity, InterceptCallback callback) {
        new SystemNoticeInterceptor2().intercept(context, activity, callback);
    }

}
