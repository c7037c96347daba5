package com.cytavel.transactorlibrary.modulebridge.views;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

/**
 * A remote action answered by a module's {@link Navigator#requestRemote}.
 */
public class RemoteTransactor implements IRemoteContext {
    private final Context context;
    private final String action;
    private final Navigator navigator;

    public RemoteTransactor(Context context, String action, Navigator navigator) {
        this.context = context;
        this.action = action;
        this.navigator = navigator;
    }

    @Override
    public String getAction() {
        return action;
    }

    /**
     * Asks the module for the interface with the given params; null when the module answers with
     * none of that type.
     */
    public <T> T getRemoteInterface(Class<T> type, Bundle params) {
        final Object[] answer = new Object[1];
        navigator.requestRemote(context, action, params, new IRespones() {
            @Override
            public void onResponse(Object response, String error) {
                answer[0] = response;
            }
        });
        return type.isInstance(answer[0]) ? type.cast(answer[0]) : null;
    }
}
