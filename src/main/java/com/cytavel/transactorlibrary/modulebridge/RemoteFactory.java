package com.cytavel.transactorlibrary.modulebridge;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor;

import androidx.fragment.app.Fragment;

/**
 * Resolves the intent's action to the module that registered it and hands back its remote
 * context: a {@link RemoteTransactor} or a {@link RemoteFragment}.
 */
public final class RemoteFactory {

    public interface OnRemoteStateListener {
        void onRemotePrepared(IRemoteContext remoteContext);

        void onFailed(String error);
    }

    private RemoteFactory() {
    }

    public static void requestRemote(Class<? extends IRemoteContext> type, final Activity activity, Intent intent,
                                     final OnRemoteStateListener listener) {
        final String action = intent.getAction();
        final Navigator navigator = ModuleManager.CONFIGURATION.findNavigator(action);
        if (navigator == null) {
            listener.onFailed("no module registered action " + action);
            return;
        }
        if (type == RemoteTransactor.class) {
            listener.onRemotePrepared(new RemoteTransactor(activity, action, navigator));
            return;
        }
        final Object[] answer = new Object[1];
        boolean handled = navigator.requestRemote(activity, action, intent.getExtras(), new IRespones() {
            @Override
            public void onResponse(Object response, String error) {
                answer[0] = response;
            }
        });
        if (handled && answer[0] instanceof Fragment) {
            listener.onRemotePrepared(new RemoteFragment(action, (Fragment) answer[0]));
        } else {
            listener.onFailed("no fragment for action " + action);
        }
    }
}
