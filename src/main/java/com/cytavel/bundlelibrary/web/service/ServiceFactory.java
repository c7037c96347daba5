package com.cytavel.bundlelibrary.web.service;

/** The web screens' gateway services: ServiceFactory2 under the name the Java callers use. */
public final class ServiceFactory {
    public static final ServiceFactory instance = new ServiceFactory();

    private ServiceFactory() {
    }

    public <T> T createService(Class<T> serviceClass) {
        return ServiceFactory2.INSTANCE.createService(serviceClass);
    }
}
