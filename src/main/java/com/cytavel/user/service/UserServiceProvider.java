package com.cytavel.user.service;

import com.cytavel.router.ServiceRouter;

/** The user module's services as other modules reach them: the UserServiceRegistry the router holds. */
public final class UserServiceProvider {
    private UserServiceProvider() {
    }

    public static UserServiceRegistry get() {
        return ServiceRouter.getService(UserServiceRegistry.class);
    }
}
