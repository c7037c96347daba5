package com.cytavel.map.maps.model;

import android.os.Parcelable;

/**
 * The base of the HL map's overlay options (markers, heat-map layers, tile overlays): each is
 * parcelable and cloned field by field through super.clone().
 */
public abstract class BaseOptions implements Parcelable, Cloneable {
}
