package com.cytavel.mapbundle;

/**
 * The name the account and payment screens use for {@link BundleManager}: the same object.
 */
public class LocationManager extends MapLocationManager {

    LocationManager() {
    }

    public static LocationManager getInstance() {
        return (LocationManager) BundleManager.getInstance();
    }
}
