package com.cytavel.mapbundle;

/**
 * The name the app's start tasks use for {@link BundleManager}: the same object.
 */
public class MapLocationManager extends BundleManager {

    protected MapLocationManager() {
    }

    public static MapLocationManager getInstance() {
        return (MapLocationManager) BundleManager.getInstance();
    }
}
