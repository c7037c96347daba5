package com.cytavel.hiubt;

import android.content.Context;

/**
 * Base configuration for initializing the UBT manager; subclasses override the defaults.
 */
public abstract class UbtConfig {

    protected Context context;
    protected BasicInfoProvider basicInfoProvider;

    /**
     * Each default here returns false or null. Subclasses override the ones they need.
     */
    public boolean isDebug() {
        return false;
    }

    public String getChannelId() {
        return null;
    }

    public BasicInfoProvider getBasicInfoProvider() {
        return null;
    }

    public boolean isPrivacyMode() {
        return false;
    }

    public boolean isOfflineMode() {
        return false;
    }

    public Context getContext() {
        return null;
    }
}
