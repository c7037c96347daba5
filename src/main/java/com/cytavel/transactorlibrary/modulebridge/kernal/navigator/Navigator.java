package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.content.Context;
import android.os.Bundle;

/**
 * A module's entry: starts its screens for its actions and answers its remote requests.
 */
public interface Navigator {
    /**
     * @return true when the module handles the remote action
     */
    boolean requestRemote(Context context, String action, Bundle extras, IRespones respones);

    void start(Context context, String action);

    void start(Context context, String action, Bundle bundle);

    void start(Context context, String action, Bundle bundle, int flags);
}
