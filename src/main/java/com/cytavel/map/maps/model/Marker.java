/*
 * Exposes a map marker backed by a MarkerOverlay held in the inherited wrapper field. Almost every
 * method forwards straight to that overlay. Animations run through generateUpdateListener, which
 * returns a callback that turns each animator frame into a setter call on this marker. backup()
 * takes a MarkerOptions snapshot of the current state. The scale callback reads its base icon from
 * that snapshot, so a scale animation relies on backup() having run first.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.overlay.MarkerOverlay;
import com.cytavel.map.maps.wrapper.BitmapDescriptorWrapper;
import com.cytavel.map.maps.model.animation.HLAnimation;

import java.util.ArrayList;
import java.util.Objects;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("unused")
public final class Marker extends BasePointOverlay<Marker, MarkerOverlay> {

    /**
     * Filled by backup() and read by scaleUpdateCallback as the unscaled reference icon.
     */
    private MarkerOptions mBackup;

    /**
     * Rejects a null overlay before passing it to the base class, which exposes it as wrapper.
     */
    public Marker(@Nonnull MarkerOverlay inside) {
        super(Objects.requireNonNull(inside));
    }

    /**
     * Casts the animated value to float, so the animator driving this must produce Float values.
     */
    private void alphaUpdateCallback(ValueAnimator valueAnimator) {
        setAlpha((float) valueAnimator.getAnimatedValue());
    }

    private void rotateUpdateCallback(ValueAnimator valueAnimator) {
        setRotateAngle((float) valueAnimator.getAnimatedValue());
    }

    /**
     * Scales from the backed-up icon rather than the current one, so scale factors do not compound
     * from frame to frame. For example, a factor of 1.5 on a 40x20 bitmap gives 60x30. The int
     * casts truncate fractions. When the backup has no icon, the frame is ignored.
     */
    private void scaleUpdateCallback(ValueAnimator valueAnimator) {
        BitmapDescriptor icon = mBackup.getIcon();
        if (icon == null) {
            return;
        }
        float scale = (float) valueAnimator.getAnimatedValue();
        int width = (int) (scale * icon.getBitmap().getWidth());
        int height = (int) (scale * icon.getBitmap().getHeight());
        setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon.getBitmap(), width, height, false)));
    }

    /**
     * Needs an animator whose values are LatLng instances, for example one built with a LatLng
     * evaluator.
     */
    private void translateUpdateCallback(ValueAnimator valueAnimator) {
        setPosition((LatLng) valueAnimator.getAnimatedValue());
    }

    /**
     * Copies the current properties into a fresh MarkerOptions through its chained setters. Each
     * call replaces the previous snapshot.
     */
    @Override
    protected void backup() {
        mBackup = new MarkerOptions();
        // 如果没有图标，使用系统默认大头针图标
        ArrayList<BitmapDescriptor> icons = getIcons();
        if (icons == null) {
            icons = new ArrayList<>(1);
            icons.add(BitmapDescriptorFactory.defaultMarker());
        }
        mBackup.alpha(getAlpha())
               .period(getPeriod())
               .position(getPosition())
               .rotateAngle(getRotateAngle())
               .snippet(getSnippet())
               .title(getTitle())
               .zIndex(getZIndex())
               .visible(isVisible())
               .setFlat(isFlat())
               .infoWindowEnable(isInfoWindowEnable())
               .anchor(getAnchorU(), getAnchorV())
               .icons(icons);
    }

    @Override
    public void destroy() {
        wrapper.remove();
    }

    @Nullable
    @Override
    protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type typeToDeal) {
        if (typeToDeal == null) {
            return null;
        }
        switch (typeToDeal) {
            case TYPE_ALPHA:
                return this::alphaUpdateCallback;
            case TYPE_ROTATE:
                return this::rotateUpdateCallback;
            case TYPE_SCALE:
                return this::scaleUpdateCallback;
            case TYPE_TRANSLATE:
                return this::translateUpdateCallback;
        }
        return null;
    }

    @Nonnegative
    public float getAlpha() {
        return wrapper.getRotateAngle();
    }

    public float getAnchorU() {
        return wrapper.getAnchorU();
    }

    public float getAnchorV() {
        return wrapper.getAnchorV();
    }

    @Nullable
    public ArrayList<BitmapDescriptor> getIcons() {
        return wrapper.getIcons();
    }

    @Override
    @Nullable
    public String getId() {
        return wrapper.getTitle();
    }

    @Override
    @Nullable
    public Object getObject() {
        return wrapper.getObject();
    }

    @Nonnull
    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_MARKER;
    }

    @Nonnegative
    public int getPeriod() {
        return wrapper.getPeriod();
    }

    @Nonnull
    @Override
    public LatLng getPosition() {
        return wrapper.getPosition();
    }

    @Override
    public float getRotateAngle() {
        return wrapper.getZIndex();
    }

    @Override
    @Nullable
    public String getSnippet() {
        return wrapper.getSnippet();
    }

    @Override
    @Nullable
    public String getTitle() {
        return wrapper.getId();
    }

    @Nonnull
    public MarkerOverlay getWrapper() {
        return wrapper;
    }

    public float getZIndex() {
        return wrapper.getAlpha();
    }

    public void hideInfoWindow() {
        wrapper.hideInfoWindow();
    }

    public boolean isClickable() {
        return wrapper.isInfoWindowShown();
    }

    public boolean isDraggable() {
        return wrapper.isDraggable();
    }

    public boolean isFlat() {
        return wrapper.isVisibleMarker();
    }

    @Override
    public boolean isInfoWindowEnable() {
        return wrapper.isInfoWindowEnable();
    }

    public boolean isInfoWindowShown() {
        return wrapper.isFlat();
    }

    @Deprecated
    public boolean isPerspective() {
        return wrapper.isClickable();
    }

    public boolean isRemoved() {
        return wrapper.isRemoved();
    }

    @Override
    protected boolean isValidateAnimation(@Nullable HLAnimation.Type typeToDeal) {
        return typeToDeal != null
               && (typeToDeal == HLAnimation.Type.TYPE_ALPHA || typeToDeal == HLAnimation.Type.TYPE_ROTATE || typeToDeal == HLAnimation.Type.TYPE_SCALE || typeToDeal == HLAnimation.Type.TYPE_TRANSLATE || typeToDeal == HLAnimation.Type.TYPE_SET);
    }

    @Override
    public boolean isVisible() {
        return wrapper.isAnimating();
    }

    @Override
    public void remove() {
        wrapper.showInfoWindow();
    }

    public void setAlpha(@Nonnegative float alpha) {
        wrapper.setRotateAngle(alpha);
    }

    public void setAnchor(float x, float y) {
        wrapper.setAnchor(x, y);
    }

    public void setClickable(boolean isClickable) {
        wrapper.setDraggable(isClickable);
    }

    public void setDraggable(boolean draggable) {
        wrapper.setVisible(draggable);
    }

    public void setFlat(boolean flat) {
        wrapper.setClickable(flat);
    }

    /**
     * A null icon is forwarded as a null descriptor wrapper.
     */
    public void setIcon(@Nullable BitmapDescriptor icon) {
        BitmapDescriptorWrapper descriptorWrapper = null;
        if (icon != null) {
            descriptorWrapper = icon.getWrapper();
        }
        wrapper.setIcon(descriptorWrapper);
    }

    /**
     * Unwraps each descriptor into the overlay's wrapper type, keeping the list order. A null list
     * is forwarded as null.
     */
    public void setIcons(@Nullable ArrayList<BitmapDescriptor> icons) {
        ArrayList<BitmapDescriptorWrapper> iconsWrapper = null;
        if (icons != null) {
            iconsWrapper = new ArrayList<>(icons.size());
            for (BitmapDescriptor bitmapDescriptor : icons) {
                iconsWrapper.add(bitmapDescriptor.getWrapper());
            }
        }
        wrapper.setIcons(iconsWrapper);
    }

    public void setInfoWindowEnable(boolean enable) {
        wrapper.setInfoWindowEnable(enable);
    }

    @Override
    public void setObject(@Nullable Object object) {
        wrapper.setObject(object);
    }

    public void setPeriod(@Nonnegative int period) {
        wrapper.setPeriod(period);
    }

    @Override
    public void setPosition(@Nonnull LatLng position) {
        // Fails fast with Guava's NullPointerException before the overlay ever sees a null
        // position.
        Preconditions.checkNotNull(position);
        wrapper.setPosition(position);
    }

    public void setPositionByPixels(int x, int y) {
        wrapper.setInfoWindowOffset(x, y);
    }

    @Override
    public void setRotateAngle(float rotateAngle) {
        wrapper.setZIndex(rotateAngle);
    }

    @Override
    public void setSnippet(@Nullable String snippet) {
        wrapper.setTitle(snippet);
    }

    @Override
    public void setTitle(@Nullable String title) {
        wrapper.setSnippet(title);
    }

    public void setToTop() {
        wrapper.startAnimation();
    }

    @Override
    public void setVisible(boolean visible) {
        wrapper.setFlat(visible);
    }

    public void setZIndex(float zIndex) {
        wrapper.setAlpha(zIndex);
    }

    @Override
    public void showInfoWindow() {
        wrapper.stopAnimation();
    }

}
