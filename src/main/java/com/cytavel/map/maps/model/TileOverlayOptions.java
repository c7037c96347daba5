package com.cytavel.map.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建一个TileOverlay的选项类。
 *
 */

public final class TileOverlayOptions extends BaseOptions {
    private TileProvider tileProvider;
    private boolean visible;
    private int memCacheSize;
    private long diskCacheSize;
    private String diskCacheDir;
    private boolean memoryCacheEnabled;
    private boolean diskCacheEnabled;
    /**
     * Neither constructor sets zIndex, so it starts at 0 unless it is set or read from a parcel.
     */
    private float zIndex;

    public TileOverlayOptions() {
        visible = true;
        // 5 << 20 is 5 × 1,048,576 = 5,242,880, and 20 << 20 is 20,971,520, the byte count
        // getDiskCacheSize reports by default.
        memCacheSize = 5 << 20;
        diskCacheSize = 20 << 20;
        diskCacheDir = null;
        memoryCacheEnabled = true;
        diskCacheEnabled = true;
    }

    /**
     * Defaults are set first, then every field is overwritten from the parcel in writeToParcel
     * order.
     */
    private TileOverlayOptions(Parcel in) {
        visible = true;
        memCacheSize = 5 << 20;
        diskCacheSize = 20 << 20;
        diskCacheDir = null;
        memoryCacheEnabled = true;
        diskCacheEnabled = true;
        // A null provider written by writeParcelable comes back as null.
        this.tileProvider = in.readParcelable(TileProvider.class.getClassLoader());
        this.visible = in.readByte() != 0;
        this.zIndex = in.readFloat();
        this.memCacheSize = in.readInt();
        this.diskCacheSize = in.readLong();
        this.diskCacheDir = in.readString();
        this.memoryCacheEnabled = in.readByte() != 0;
        this.diskCacheEnabled = in.readByte() != 0;
    }

    /**
     * 指定TileOverlayOptions中的特殊内容。
     *
     * @return 表示此parcelable类中的所有特殊内容。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 设置瓦片图层磁盘缓存地址（需要磁盘访问权限）。
     *
     * @param diskCacheDir 磁盘缓存地址{@link String}
     * @return 返回此 options
     */
    public TileOverlayOptions diskCacheDir(String diskCacheDir) {
        this.diskCacheDir = diskCacheDir;
        return this;
    }

    /**
     * 设置瓦片图层是否启用磁盘缓存（需要磁盘访问权限）。默认启用。
     *
     * @param diskCacheEnabled true启用
     * @return 返回此 options
     */
    public TileOverlayOptions diskCacheEnabled(boolean diskCacheEnabled) {
        this.diskCacheEnabled = diskCacheEnabled;
        return this;
    }


    /**
     * 设置瓦片image磁盘缓存大小,单位为 KB。默认20M。
     *
     * @param diskCacheSize 磁盘缓存大小{@link long}
     * @return 返回此 options
     */
    public TileOverlayOptions diskCacheSize(int diskCacheSize) {
        // Input is in KB and stored in bytes. Widening to long before multiplying avoids int
        // overflow, e.g. 20480 KB gives 20,971,520 bytes. Negative input stays negative.
        this.diskCacheSize = (long)diskCacheSize * 1024L;
        return this;
    }

    /**
     * 获取瓦片图层磁盘缓存地址，默认返回null。
     *
     * @return 获取瓦片图层磁盘缓存地址{@link String}
     */
    public String getDiskCacheDir() {
        return diskCacheDir;
    }

    /**
     * 获取瓦片图层是否启用磁盘缓存，默认启用。
     *
     * @return true启用
     */
    public boolean getDiskCacheEnabled() {
        return this.diskCacheEnabled;
    }

    /**
     * 获取瓦片图层磁盘缓存大小，默认大小 20M，单位为字节。
     *
     * @return 返回磁盘缓存大小{@link long}
     */
    public long getDiskCacheSize() {
        return this.diskCacheSize;
    }

    /**
     * 获取瓦片图层内存缓存大小，默认大小 5M。
     *
     * @return 返回内存缓存大小{@link int}
     */
    public int getMemCacheSize() {
        return this.memCacheSize;
    }

    /**
     * 获取瓦片图层内存缓存是否启用，默认启用。
     *
     * @return true启用
     */
    public boolean getMemoryCacheEnabled() {
        return this.memoryCacheEnabled;
    }

    /**
     * 返回表示提供瓦片数据的TileProvider ，可以为空。
     *
     * @return 表示提供图块数据的TileProvider ，可以为空。
     */
    public TileProvider getTileProvider() {
        return this.tileProvider;
    }

    /**
     * 获取该瓦片图层是否可见，默认可见。
     *
     * @return true为可见，否则为不可见。
     */
    public boolean getVisible() {
        return this.visible;
    }

    /**
     * 获取覆盖物Z轴索引，Z轴索引值越大，覆盖物越靠上。
     *
     * @return 当前覆盖物 Z 轴索引。
     */
    public float getzIndex() {
        return this.zIndex;
    }

    /**
     * 设置瓦片图层内存缓存大小。默认5M。
     *
     * @param memCacheSize 内存缓存大小{@link int}
     * @return 返回此 options
     */
    public TileOverlayOptions memCacheSize(int memCacheSize) {
        // Stored as given, with no unit conversion or range check, unlike diskCacheSize.
        this.memCacheSize = memCacheSize;
        return this;
    }

    /**
     * 设置瓦片图层是否启用内存缓存。默认启用。
     *
     * @param memoryCacheEnabled true启用
     * @return 返回此 options
     */
    public TileOverlayOptions memoryCacheEnabled(boolean memoryCacheEnabled) {
        this.memoryCacheEnabled = memoryCacheEnabled;
        return this;
    }

    /**
     * 设置表示提供瓦片数据的 TileProvider 。
     *
     * @param tileProvider 表示提供瓦片数据的 TileProvider 。
     * @return 返回此 options
     */
    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    /**
     * 设置在地图平面上可见覆盖物属性。
     *
     * @param visible true 为可见
     * @return 当前TileOverlayOptions 。
     */
    public TileOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * 将此类写入parcelable。
     *
     * @param out   dest写入该对象的位置
     * @param flags 写入标志，传给 TileProvider 的写入。
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format, and the Parcel constructor reads the fields back in the
        // same order, so both must change together. Flags are passed on to the provider.
        out.writeParcelable(this.tileProvider, flags);
        // Booleans go out as one byte, 1 for true and 0 for false.
        out.writeByte((byte) (this.visible ? 1 : 0));
        out.writeFloat(this.zIndex);
        out.writeInt(this.memCacheSize);
        out.writeLong(this.diskCacheSize);
        out.writeString(this.diskCacheDir);
        out.writeByte((byte) (this.memoryCacheEnabled ? 1 : 0));
        out.writeByte((byte) (this.diskCacheEnabled ? 1 : 0));
    }

    /**
     * 指定瓦片图层Z轴的排列索引，排列深度。
     *
     * @param zIndex 图层 zIndex 值。
     */
    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Required by Parcelable; createFromParcel goes through the private Parcel constructor.
     */
    public static final Parcelable.Creator<TileOverlayOptions> CREATOR = new Parcelable.Creator<TileOverlayOptions>() {
        @Override
        public TileOverlayOptions createFromParcel(Parcel source) {
            return new TileOverlayOptions(source);
        }

        @Override
        public TileOverlayOptions[] newArray(int size) {
            return new TileOverlayOptions[size];
        }
    };
}
