/*
 * Mutable builder of marker settings: each setter stores its argument and returns the same
 * instance so calls can be chained, and the getters read the stored values back. Defaults come
 * from the no-argument constructor, such as anchor (0.5, 1), full opacity and a period of 20. The
 * settings travel between components as a Parcel, where writeToParcel fixes the field order that
 * both readFromParcel and the private Parcel constructor must follow. The icon list is the one
 * piece of shared state: clone copies it, while getIcons and icons hand over the live list.
 */
package com.cytavel.map.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 维护一个关于标记属性的规范，标记类似于地图上显示的小标志。
 * MarkerOptions实现了一个“构建者”模式，
 * 这允许一个人使用一组setter方法方便地指定标记的多个属性。
 * 例如，它的位置默认是null。
 */

public final class MarkerOptions extends BaseOptions {
    // 标记位置。
    private LatLng latLng;

    // 标记标题。
    private String title;

    // 标记摘要。
    private String snippet;

    //自定义图标
    private List<BitmapDescriptor> bitmapDescriptors;

    //抠图比例X
    private float anchorU;

    //抠图比例Y
    private float anchorV;

    //透明度取值范围为0.0到1.0
    private float alpha;

    //信息窗口锚点X轴距离。资源图片的右下角为原点，往左偏移为负值，往右偏移为正值。单位像素。
    private int offsetX;

    //信息窗口锚点Y轴距离。资源图片的右下角为原点，往上偏移为负值，往下偏移为正值。单位像素。
    private int offsetY;

    // 标记位置的屏幕X轴方向的绝对像素值，中间值是地图（0,0）点。
    private int screenX;

    // 标记位置的屏幕Y轴方向的绝对像素值，中间值是地图（0,0）点。
    private int screenY;

    //帧动画的帧间隔时间
    private int period;

    //标记是否可拖拽，默认不可拖拽。设为true 时使之可拖拽。
    private boolean isDraggable;

    //标记是否平贴地图，默认非平贴地图。设为true标记平贴地图。
    private boolean isFlat;

    //标记是否使用gps坐标
    private boolean isGps;

    //自定义图标标注点的角度，顺时针旋转
    private float rotate;

    //标记是否可见，默认可见。若设为false，则隐藏。
    private boolean isVisible;

    //设置Overlay的zIndex,同等条件下，zIndex越大，覆盖物越在上层
    private float zIndex;

    // 标记点是否可弹出信息窗口
    private boolean infoWindowEnabled;

    //设置marker显示级别
    private int displayLevel;

    /**
     * 构造函数。实例化默认设置。
     */
    public MarkerOptions() {
        // Default anchor u 0.5, v 1.0, the values the anchor() description gives for a pin-style
        // icon.
        anchorU = 0.5f;
        anchorV = 1.0f;
        alpha = 1;
        offsetX = 0;
        offsetY = 0;
        screenX = 0;
        screenY = 0;
        period = 20;
        isDraggable = false;
        isFlat = false;
        isGps = false;
        rotate = 0;
        isVisible = true;
        // Starts empty, so getIcon returns null until an icon is set; every assignment to this
        // field is an ArrayList, which the cast in getIcons relies on.
        bitmapDescriptors = new ArrayList<>();
        zIndex = 0;
        infoWindowEnabled = true;
        // displayLevel defaults to 5, while position, title and snippet are left null.
        displayLevel = 5;
    }

    /**
     * 改变标记的alpha,确定这个标志在屏幕上的透明度。 <br>
     * 透明度在0(完全透明)到1(完全不透明)的范围内。
     */
    public MarkerOptions alpha(@Nonnegative final float alpha) {
        // The @Nonnegative annotation is not enforced here; any float, including values above 1,
        // is stored unchanged.
        this.alpha = alpha;
        return this;
    }

    /**
     * 指定抠图比例。例如，如果你的图标具有典型的“放下标志”外观，则锚点为（0.5, 1）。
     * 如果你的图标是一个图片，以下写明的是中心锚点，则你可以将锚点设为（0.5, 0.5）。
     */
    public MarkerOptions anchor(@Nonnegative final float u, @Nonnegative final float v) {
        // Stored without range checks and read back unchanged by getAnchorU and getAnchorV.
        anchorU = u;
        anchorV = v;
        return this;
    }

    /**
     * 创建和此确切选项相同设置的选项实例。
     */
    @Override
    @Nonnull
    public MarkerOptions clone() {
        try {
            final MarkerOptions result = (MarkerOptions) super.clone();
            // Gives the copy its own ArrayList holding the same descriptor objects, so adding or
            // removing icons on one instance does not change the other.
            result.bitmapDescriptors = new ArrayList<>(bitmapDescriptors);
            return result;
        } catch (final CloneNotSupportedException e){
            // A CloneNotSupportedException from the superclass is rethrown unchecked, so callers
            // never handle a checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * 指定此选项包含的特殊内容类型。
     */
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * 显示的层级
     */
    public MarkerOptions displayLevel(final int displayLevel) {
        // Any int is accepted; the value is kept in memory only and is not part of the parcel
        // written by writeToParcel.
        this.displayLevel = displayLevel;
        return this;
    }

    /**
     * 设置标记为可拖拽，默认不可拖拽。
     */
    public MarkerOptions draggable(final boolean draggable) {
        isDraggable = draggable;
        return this;
    }

    /**
     * 返回标记的透明度。
     */
    @Nonnegative
    public float getAlpha() {
        return alpha;
    }

    /**
     * 锚点距离图片左边距离X轴偏移量与图片本身的宽度比
     */
    @Nonnegative
    public float getAnchorU() {
        return anchorU;
    }

    /**
     * 锚点距离图片顶端距离Y轴偏移量与图片本身的高度比
     */
    @Nonnegative
    public float getAnchorV() {
        return anchorV;
    }

    /**
     * 返回maker的显示级别
     */
    public int getDisplayLevel() {
        return displayLevel;
    }

    /**
     * 返回第一个图标，没有图标时返回null。
     */
    @Nullable
    public BitmapDescriptor getIcon() {
        // Example: after icons([a, b]) this returns a; after icon(c) it returns c; with an empty
        // list it returns null.
        return this.bitmapDescriptors.isEmpty() ? null : bitmapDescriptors.get(0);
    }

    /**
     * 返回用于显示标记的图标列表。
     */
    @Nonnull
    public ArrayList<BitmapDescriptor> getIcons() {
        // Returns the internal list itself, not a copy, so changes the caller makes alter these
        // options; the cast holds because the field only ever receives ArrayList instances.
        return (ArrayList<BitmapDescriptor>)this.bitmapDescriptors;
    }

    /**
     * 信息窗口锚点X轴距离。资源图片的右下角为原点，往左偏移为负值，往右偏移为正值。单位像素。
     */
    public int getInfoWindowOffsetX() {
        return offsetX;
    }

    /**
     * 信息窗口锚点Y轴距离。资源图片的右下角为原点，往上偏移为负值，往下偏移为正值。单位像素。
     */
    public int getInfoWindowOffsetY() {
        return offsetY;
    }

    /**
     * 帧动画的帧间隔时间
     */
    @Nonnegative
    public int getPeriod() {
        return period;
    }

    /**
     * 返回的标记的位置, 如果位置为null，则返回null。
     */
    @Nullable
    public LatLng getPosition() {
        return latLng;
    }

    /**
     * 返回旋转角度
     */
    public float getRotateAngle() {
        return rotate;
    }

    /**
     * 返回标记位置的屏幕X轴方向的绝对像素值，中间值是地图（0,0）点。
     */
    public int getScreenX() {
        return screenX;
    }

    /**
     * 返回标记位置的屏幕Y轴方向的绝对像素值，中间值是地图（0,0）点。
     */
    public int getScreenY() {
        return screenY;
    }

    /**
     * 返回的标记摘要，如果没有摘要则返回null。
     */
    @Nullable
    public String getSnippet() {
        return snippet;
    }

    /**
     * 返回此标记的标题，如果没有标题则返回null。
     */
    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * 返回此标记的zIndex值，如果没有zindex则返回0。
     */
    public float getZIndex() {
        return zIndex;
    }

    /**
     * 指定标记的单个图标，替换已有的所有图标。
     */
    public MarkerOptions icon(@Nonnull final BitmapDescriptor icon) {
        // A null icon throws NullPointerException before the list is touched, so existing icons
        // stay intact on failure; clearing before adding leaves exactly one icon.
        Preconditions.checkNotNull(icon);
        bitmapDescriptors.clear();
        bitmapDescriptors.add(icon);
        return this;
    }

    /**
     * 为标记指定图标列表。
     */
    public MarkerOptions icons(@Nonnull final ArrayList<BitmapDescriptor> icons) {
        Preconditions.checkNotNull(icons);
        // Keeps the caller's list by reference instead of copying it, so later edits to that list,
        // including the clear() done by icon(), are seen on both sides.
        this.bitmapDescriptors = icons;
        return this;
    }

    /**
     * 设置标记点是否可弹出信息窗口，默认可弹出。
     */
    public MarkerOptions infoWindowEnable(final boolean infoWindowEnable) {
        this.infoWindowEnabled = infoWindowEnable;
        return this;
    }

    /**
     * 返回标记是否可拖拽的标志。
     */
    public boolean isDraggable() {
        return isDraggable;
    }

    /**
     * 返回标记是否平贴地图的标志。
     */
    public boolean isFlat() {
        return isFlat;
    }

    /**
     * 返回标记是否使用GPS坐标的标志。
     */
    public boolean isGps() {
        return isGps;
    }

    /**
     * 返回标记点是否可弹出信息窗口的标志。
     */
    public boolean isInfoWindowEnable() {
        return infoWindowEnabled;
    }

    /**
     * 返回标记是否可见的标志。
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 指定动画中连续帧之间的时间间隔，最小为1。
     * 和MarkerOptions.icons一起使用。
     */
    public MarkerOptions period(final int period) {
        // Clamps to at least 1: period(0) and period(-5) both store 1, while period(30) stores 30.
        this.period = Math.max(1, period);
        return this;
    }

    /**
     * 指定标记的位置。
     */
    public MarkerOptions position(@Nonnull final LatLng position) {
        // Null throws NullPointerException and leaves the previous position in place.
        Preconditions.checkNotNull(position);
        latLng = position;
        return this;
    }

    /**
     * Overwrites this instance from a parcel laid out by writeToParcel, reading the same fields in
     * the same order; displayLevel is not read, so it keeps its current value.
     */
    public void readFromParcel(Parcel in) {
        alpha = in.readFloat();
        anchorU = in.readFloat();
        anchorV = in.readFloat();
        isDraggable = in.readByte() != 0;
        // A fresh list is filled from the parcel, so any list previously handed out by getIcons or
        // passed to icons is left as it was.
        bitmapDescriptors = new ArrayList<>();
        in.readList(bitmapDescriptors, BitmapDescriptor.class.getClassLoader());
        offsetX = in.readInt();
        offsetY = in.readInt();
        screenX = in.readInt();
        screenY = in.readInt();
        period = in.readInt();
        // A position written as null comes back as null.
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        rotate = in.readFloat();
        snippet = in.readString();
        title = in.readString();
        zIndex = in.readFloat();
        infoWindowEnabled = in.readByte() != 0;
        isFlat = in.readByte() != 0;
        isGps = in.readByte() != 0;
        isVisible = in.readByte() != 0;
    }

    /**
     * 标记的角度，顺时针旋转
     *
     * @param angle 角度
     */
    public MarkerOptions rotateAngle(final float angle) {
        rotate = angle;
        return this;
    }

    /**
     * 设置平贴地图，默认非平贴地图，设为true标记平贴地图。
     */
    public MarkerOptions setFlat(final boolean flat) {
        isFlat = flat;
        return this;
    }

    /**
     * 是否使用GPS坐标的标志
     */
    public MarkerOptions setGps(final boolean gps) {
        isGps = gps;
        return this;
    }

    /**
     * 设置信息窗口弹出距离 marker 的偏移量。
     *
     * @param offsetX 信息窗口偏移 X 方向距离，默认 0，资源图片的右下角为原点，往左偏移为负值，往右偏移为正值。
     * @param offsetY 信息窗口偏移 Y 方向距离，默认 0，资源图片的右下角为原点，往上偏移为负值，往下偏移为正值。
     */
    public MarkerOptions setInfoWindowOffset(final int offsetX, final int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    /**
     * 设置位置的像素值, 中间值是地图（0,0）点
     *
     * @param x x值
     * @param y y值
     */
    public MarkerOptions setScreenPosition(final int x, final int y) {
        screenX = x;
        screenY = y;
        return this;
    }

    /**
     * 在该标记的选项中指定的摘要。
     */
    public MarkerOptions snippet(@Nullable final String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * 关于标记的title选项。标题指的是在可视客户端显示的一段文本，通常在该标志出现时显示。
     */
    public MarkerOptions title(@Nullable final String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置标记可见性
     */
    public MarkerOptions visible(final boolean visible) {
        this.isVisible = visible;
        return this;
    }

    /**
     * 保存此实例到Parcel _dest_。
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order of these writes is the parcel format; reordering, adding or removing a field
        // needs the same change in readFromParcel and the Parcel constructor, or later fields are
        // read into the wrong slots.
        dest.writeFloat(this.alpha);
        dest.writeFloat(this.anchorU);
        dest.writeFloat(this.anchorV);
        // Booleans travel as one byte, 1 or 0, and are read back as true for any non-zero byte.
        dest.writeByte((byte) (isDraggable ? 1 : 0));
        // writeList stores each element together with its type, so every descriptor must be a
        // value the Parcel knows how to write.
        dest.writeList(this.bitmapDescriptors);
        dest.writeInt(this.offsetX);
        dest.writeInt(this.offsetY);
        dest.writeInt(this.screenX);
        dest.writeInt(this.screenY);
        dest.writeInt(this.period);
        dest.writeParcelable(this.latLng, flags);
        dest.writeFloat(this.rotate);
        dest.writeString(this.snippet);
        dest.writeString(this.title);
        dest.writeFloat(this.zIndex);
        dest.writeByte((byte) (infoWindowEnabled ? 1 : 0));
        dest.writeByte((byte) (isFlat ? 1 : 0));
        dest.writeByte((byte) (isGps ? 1 : 0));
        dest.writeByte((byte) (isVisible ? 1 : 0));
    }

    /**
     * 设置这个覆盖的zIndex，标志深度。同等情况下，zIndex越大，覆盖物越在上层。
     */
    public MarkerOptions zIndex(final float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Rebuilds an instance for CREATOR: first the same defaults as the public constructor, then
     * every parcelled field in writeToParcel order; displayLevel keeps the default 5 because it is
     * not in the parcel.
     */
    private MarkerOptions(Parcel in) {
        anchorU = 0.5f;
        anchorV = 1.0f;
        alpha = 1;
        offsetX = 0;
        offsetY = 0;
        screenX = 0;
        screenY = 0;
        period = 20;
        isDraggable = false;
        isFlat = false;
        isGps = false;
        rotate = 0;
        isVisible = true;
        bitmapDescriptors = new ArrayList<>();
        zIndex = 0;
        infoWindowEnabled = true;
        displayLevel = 5;
        alpha = in.readFloat();
        anchorU = in.readFloat();
        anchorV = in.readFloat();
        isDraggable = in.readByte() != 0;
        // The default list assigned above is replaced by a new one filled from the parcel.
        bitmapDescriptors = new ArrayList<>();
        in.readList(bitmapDescriptors, BitmapDescriptor.class.getClassLoader());
        offsetX = in.readInt();
        offsetY = in.readInt();
        screenX = in.readInt();
        screenY = in.readInt();
        period = in.readInt();
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        rotate = in.readFloat();
        snippet = in.readString();
        title = in.readString();
        zIndex = in.readFloat();
        infoWindowEnabled = in.readByte() != 0;
        isFlat = in.readByte() != 0;
        isGps = in.readByte() != 0;
        isVisible = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild MarkerOptions from a Parcel; createFromParcel delegates to
     * the private constructor.
     */
    public static final Parcelable.Creator<MarkerOptions> CREATOR = new Parcelable.Creator<MarkerOptions>() {
        @Override
        public MarkerOptions createFromParcel(Parcel source) {
            return new MarkerOptions(source);
        }

        @Override
        public MarkerOptions[] newArray(int size) {
            // newArray only allocates; every slot starts as null.
            return new MarkerOptions[size];
        }
    };
}
