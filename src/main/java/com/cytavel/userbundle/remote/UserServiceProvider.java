/*
 * Supplies the user module's service implementations through UserServiceRegistry. Each getter that
 * returns an implementation builds a new object on every call and caches nothing. Callers that
 * need shared state across calls must keep the returned instance themselves.
 */
package com.cytavel.userbundle.remote;

import com.cytavel.user.service.UserServiceRegistry;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.alipayauth.AlipayAuthService;
import com.cytavel.user.service.services.coupon.CouponService;
import com.cytavel.user.service.services.execute.ExecuteService;
import com.cytavel.user.service.services.login.LoginMarker;
import com.cytavel.user.service.services.message.MessageService;
import com.cytavel.user.service.services.order.OrderService;
import com.cytavel.user.service.services.orderlist.OrderListService;
import com.cytavel.user.service.services.protocol.UserProtocolService;
import com.cytavel.user.service.services.score.UserScoreService;
import com.cytavel.user.service.services.start.ServiceStartCallback;
import com.cytavel.user.service.services.view.ViewService;
import com.cytavel.user.service.services.wallet.WalletPageService;
import com.cytavel.userbundle.remote.service.alipayauth.AlipayAuthServiceImpl;
import com.cytavel.userbundle.remote.service.coupon.CouponPromotionService;
import com.cytavel.userbundle.remote.service.h5.H5Launcher;
import com.cytavel.userbundle.remote.service.login.LoginServiceImpl;
import com.cytavel.userbundle.remote.service.order.OrderServiceImpl;
import com.cytavel.userbundle.remote.service.protocol.UserProtocolServiceImpl;
import com.cytavel.userbundle.remote.service.view.ViewServiceImpl;

public class UserServiceProvider implements UserServiceRegistry {

    public OrderService getOrderService() {
        return new OrderServiceImpl();
    }

    public ExecuteService getUserService() {
        return null;
    }

    @Override
    public AlipayAuthService getAliPayAuthService() {
        // Alipay authorization is served by AlipayAuthServiceImpl.
        return new AlipayAuthServiceImpl();
    }

    public LoginMarker getUserLoginService() {
        // LoginServiceImpl is handed out under the LoginMarker type.
        return new LoginServiceImpl();
    }

    public UserScoreService getUserScoreService() {
        return null;
    }

    public CouponService getCouponService() {
        // Coupon requests are served by CouponPromotionService, typed as CouponService.
        return new CouponPromotionService();
    }

    @Override
    public MessageService getMessageService() {
        return null;
    }

    public AccountService getAccountService() {
        // Fully qualified because this module's class has the same simple name as the imported
        // AccountService interface it is returned as.
        return new com.cytavel.userbundle.remote.service.account.AccountService();
    }

    public OrderListService getOrderListService() {
        return null;
    }

    public WalletPageService getWalletPageService() {
        return null;
    }

    public ViewService getViewService() {
        // ViewServiceImpl backs the view service.
        return new ViewServiceImpl();
    }

    public UserProtocolService getUserProtocolService() {
        // UserProtocolServiceImpl backs the user protocol service.
        return new UserProtocolServiceImpl();
    }

    @Override
    public ServiceStartCallback getCustomService() {
        // The custom start service is H5Launcher, returned as a ServiceStartCallback.
        return new H5Launcher();
    }

}
