package com.cytavel.atlas.application.task;

import com.cytavel.advertbundle.AdvertManager;
import com.cytavel.atlas.utils.AdvertBundleConfig;
import com.cytavel.startup.task.Task;

/**
 * Starts the advert bundle for this environment, joined to the app through AdvertBundleConfig
 * (login state, entry activity, ad info).
 */
public class AdvertTask extends Task {

    private final String envTag;

    public AdvertTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        AdvertManager.initialize(mContext, envTag, new AdvertBundleConfig());
    }
}
