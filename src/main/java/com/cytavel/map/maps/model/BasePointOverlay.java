package com.cytavel.map.maps.model;

import com.cytavel.map.maps.overlay.OverlayCallback;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The base of the HL map's overlays that stand at one point (Marker): besides BaseOverlay's id,
 * type and animation, each has a position, a rotation, a title and snippet for its info window,
 * an object the caller attaches, and can be shown, hidden, removed and destroyed.
 */
public abstract class BasePointOverlay<T extends BasePointOverlay<T, E>, E extends OverlayCallback<T>> extends BaseOverlay<T, E> {

    protected BasePointOverlay(E wrapper) {
        super(wrapper);
    }

    public abstract void destroy();

    public abstract Object getObject();

    public abstract LatLng getPosition();

    public abstract float getRotateAngle();

    public abstract String getSnippet();

    public abstract String getTitle();

    public abstract boolean isInfoWindowEnable();

    public abstract boolean isVisible();

    public abstract void remove();

    public abstract void setObject(@Nullable Object object);

    public abstract void setPosition(@Nonnull LatLng position);

    public abstract void setRotateAngle(float rotateAngle);

    public abstract void setSnippet(@Nullable String snippet);

    public abstract void setTitle(@Nullable String title);

    public abstract void setVisible(boolean visible);

    public abstract void showInfoWindow();
}
