package com.cytavel.routerprotocol.service;

import android.app.Application;
import android.os.Bundle;

/**
 * A module the router finds by key and initializes with the application and the startup bundle
 * (the "envTag" among others).
 */
public interface ModuleService {
    void initialize(Application application, Bundle bundle);
}
