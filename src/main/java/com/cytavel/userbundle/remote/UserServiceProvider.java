package com.cytavel.userbundle.remote;

import com.cytavel.user.service.UserServiceRegistry;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.alipayauth.AlipayAuthService;
import com.cytavel.user.service.services.coupon.CouponService;
import com.cytavel.user.service.services.custom.CustomService;
import com.cytavel.user.service.services.execute.ExecuteService;
import com.cytavel.user.service.services.login.UserLoginService;
import com.cytavel.user.service.services.message.MessageService;
import com.cytavel.user.service.services.order.OrderService;
import com.cytavel.user.service.services.orderlist.OrderListService;
import com.cytavel.user.service.services.protocol.UserProtocolService;
import com.cytavel.user.service.services.score.UserScoreService;
import com.cytavel.user.service.services.view.ViewService;
import com.cytavel.user.service.services.wallet.WalletPageService;
import com.cytavel.userbundle.remote.service.account.AccountServiceImpl;
import com.cytavel.userbundle.remote.service.alipayauth.AlipayAuthServiceImpl;
import com.cytavel.userbundle.remote.service.coupon.CouponServiceImpl;
import com.cytavel.userbundle.remote.service.custom.CustomServiceImpl;
import com.cytavel.userbundle.remote.service.login.UserLoginServiceImpl;
import com.cytavel.userbundle.remote.service.order.OrderServiceImpl;
import com.cytavel.userbundle.remote.service.protocol.UserProtocolServiceImpl;
import com.cytavel.userbundle.remote.service.view.ViewServiceImpl;

/**
 * Each getter returns a new instance per call with no caching. getUserService,
 * getUserScoreService, getMessageService, getOrderListService and getWalletPageService always
 * return null, so callers must check for null before use.
 */
public class UserServiceProvider implements UserServiceRegistry {

    public OrderService getOrderService() {
        return new OrderServiceImpl();
    }

    public ExecuteService getUserService() {
        return null;
    }

    @Override
    public AlipayAuthService getAliPayAuthService() {
        return new AlipayAuthServiceImpl();
    }

    public UserLoginService getUserLoginService() {
        return new UserLoginServiceImpl();
    }

    public UserScoreService getUserScoreService() {
        return null;
    }

    public CouponService getCouponService() {
        return new CouponServiceImpl();
    }

    @Override
    public MessageService getMessageService() {
        return null;
    }

    public AccountService getAccountService() {
        return new AccountServiceImpl();
    }

    public OrderListService getOrderListService() {
        return null;
    }

    public WalletPageService getWalletPageService() {
        return null;
    }

    public ViewService getViewService() {
        return new ViewServiceImpl();
    }

    public UserProtocolService getUserProtocolService() {
        return new UserProtocolServiceImpl();
    }

    @Override
    public CustomService getCustomService() {
        return new CustomServiceImpl();
    }

}
