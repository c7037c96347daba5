package com.cytavel.transactorlibrary.modulebridge.kernal;

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the modules register at start: their services, their navigators and the actions each
 * navigator answers.
 */
public class ModulesConfiguration {
    private final Map<Class<?>, ServiceProvider<?>> services = new HashMap<>();
    private final Map<String, Navigator> navigators = new HashMap<>();
    private final Map<String, List<String>> actions = new HashMap<>();

    public synchronized <T> void registerService(Class<? super T> service, ServiceProvider<T> provider) {
        if (service == null || provider == null) {
            throw new NullPointerException("service and provider are required");
        }
        if (services.containsKey(service)) {
            throw new IllegalStateException(service.getName() + " is already registered");
        }
        services.put(service, provider);
    }

    public synchronized void registerNavigator(String module, Navigator navigator) {
        navigators.put(module, navigator);
    }

    public synchronized void registerActions(String module, List<String> moduleActions) {
        actions.put(module, new ArrayList<>(moduleActions));
    }

    /**
     * The navigator of the module that registered the action, or null.
     */
    public synchronized Navigator findNavigator(String action) {
        for (Map.Entry<String, List<String>> entry : actions.entrySet()) {
            if (entry.getValue().contains(action)) {
                return navigators.get(entry.getKey());
            }
        }
        return null;
    }
}
