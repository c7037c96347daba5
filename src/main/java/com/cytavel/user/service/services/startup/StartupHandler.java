/*
 * Startup hook with one method, init, that receives a Context.
 */
package com.cytavel.user.service.services.startup;

import android.content.Context;

public interface StartupHandler {

    void init(Context context);
}
