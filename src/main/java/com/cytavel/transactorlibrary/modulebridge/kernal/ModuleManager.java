package com.cytavel.transactorlibrary.modulebridge.kernal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

/**
 * Starts a module's screen by action, through the navigator the module registered for it.
 */
public final class ModuleManager {
    public static final ModulesConfiguration CONFIGURATION = new ModulesConfiguration();

    private ModuleManager() {
    }

    public static void start(Context context, String action) {
        start(context, action, null, -1);
    }

    /**
     * An action no module registered is only logged.
     */
    public static void start(Context context, String action, Bundle bundle, int flags) {
        Navigator navigator = CONFIGURATION.findNavigator(action);
        if (navigator == null) {
            Log.w("ModuleManager", "no module for action " + action);
            return;
        }
        navigator.start(context, action, bundle, flags);
    }
}
