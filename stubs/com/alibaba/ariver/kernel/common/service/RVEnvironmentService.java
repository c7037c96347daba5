// Stand-in for com.alibaba.ariver.kernel.common.service.RVEnvironmentService (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.kernel.common.service;

import android.app.Application;

/** Where the engine runs: the host app. */
public interface RVEnvironmentService {
    Application getApplicationContext();
}
