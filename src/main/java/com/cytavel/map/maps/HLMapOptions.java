package com.cytavel.map.maps;

/**
 * Options a map view is created with in code (MapView, TextureMapView): its wrapper turns them
 * into the SDK's AMapOptions (Converters.OptionsConverter). No caller sets an option, so it
 * carries none beyond asking for the SDK's defaults.
 */
public final class HLMapOptions {
}
