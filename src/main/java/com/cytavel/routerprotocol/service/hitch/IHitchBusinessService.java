package com.cytavel.routerprotocol.service.hitch;

import com.cytavel.routerprotocol.service.hitch.services.DriverAuditNotifier;
import com.cytavel.routerprotocol.service.hitch.services.DriverAuditObserver;
import com.cytavel.routerprotocol.service.hitch.services.DriverAuditService;
import com.cytavel.routerprotocol.service.hitch.services.HitchNavigationService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 拼车公共业务类
 */

public interface IHitchBusinessService {
    /**
     * 用户审核状态通知服务
     */
    DriverAuditNotifier getCommonService();

    /**
     * 用户审核状态变化观察者(只允许乘客使用)
     */
    DriverAuditObserver getPassengerService();

    /** The driver's audit status, fetched for a page that shows it. */
    DriverAuditService getAuditService();

    /** The hitch pages that other modules open. */
    HitchNavigationService getNavigationService();

    /**
     * Source retention only: this marker is dropped at compile time, so reflection cannot see it
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface HitchBusinessFragment {

    }

}
