package com.cytavel.user.service;

import com.cytavel.user.service.services.alipayauth.AlipayAuthService;
import com.cytavel.user.service.services.message.MessageService;
import com.cytavel.user.service.services.start.ServiceStartCallback;

/**
 * The user module's services, registered by UserModule (UserServiceProvider) for other modules.
 */
public interface UserServiceRegistry {

    AlipayAuthService getAliPayAuthService();

    MessageService getMessageService();

    ServiceStartCallback getCustomService();
}
