/*
 * A Parcelable bundle of debug settings for the hybrid web container: page options, feature
 * switches and three load timestamps. It is written into a Parcel field by field, and the Parcel
 * constructor reads the same fields back in the same order. The debug screens pass it between
 * components through Intent extras and fragment arguments.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument constructor leaves every field at its default: nulls, false, 0 for the nullable
 * Ints and 0L for the timestamps.
 */
class DebugParams() : Parcelable {
    var url: String? = null
    var title: String? = null
    var showTopBar: Boolean = false
    var showProgressView: Boolean = false
    var needDefaultErrorPage: Boolean = false
    var loadingUrl: String? = null
    var loadingRes: Int? = 0
    var resourceOptimizeOpen = false
    var containerReuseOpen = false;
    var preRequestConfig: String? = null;
    var offlineStatus: Int? = 0;
    var enableX5WebView: Boolean? = false;

    /**
     * 添加打点
     */
    var loadStartTimes: Long = 0; //URL加载开始时间
    var inWebViewTimes: Long = 0;//页面请求首次进入组件流程开始时间
    var loadSuccessTimes: Long = 0; //整个阶段加载成功的时间节点



    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on only one side shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        title = parcel.readString()
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        showTopBar = parcel.readByte() != 0.toByte()
        showProgressView = parcel.readByte() != 0.toByte()
        needDefaultErrorPage = parcel.readByte() != 0.toByte()
        loadingUrl = parcel.readString()
        // readValue keeps null, so a null loadingRes survives the round trip; the safe cast turns
        // any non-Int value into null.
        loadingRes = parcel.readValue(Int::class.java.classLoader) as? Int
        resourceOptimizeOpen = parcel.readByte() != 0.toByte()
        containerReuseOpen = parcel.readByte() != 0.toByte()
        preRequestConfig = parcel.readString()
        offlineStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        // enableX5WebView goes through writeValue and readValue rather than a byte, so its null
        // state is kept.
        enableX5WebView = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        loadStartTimes = parcel.readLong()
        inWebViewTimes = parcel.readLong()
        loadSuccessTimes = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(title)
        dest.writeByte((if (showTopBar) 1 else 0).toByte())
        dest.writeByte((if (showProgressView) 1 else 0).toByte())
        dest.writeByte((if (needDefaultErrorPage) 1 else 0).toByte())
        dest.writeString(loadingUrl)
        // Nullable Ints and the nullable Boolean use writeValue, which records a type tag and
        // keeps null, unlike writeByte.
        dest.writeValue(loadingRes)
        dest.writeByte((if (resourceOptimizeOpen) 1 else 0).toByte())
        dest.writeByte((if (containerReuseOpen) 1 else 0).toByte())
        dest.writeString(preRequestConfig)
        dest.writeValue(offlineStatus)
        dest.writeValue(enableX5WebView)
        dest.writeLong(loadStartTimes)
        dest.writeLong(inWebViewTimes)
        dest.writeLong(loadSuccessTimes)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel framework looks up a static field named CREATOR, so this companion object must
     * keep that name.
     */
    companion object CREATOR : Parcelable.Creator<DebugParams> {
        override fun createFromParcel(parcel: Parcel): DebugParams {
            return DebugParams(parcel)
        }

        override fun newArray(size: Int): Array<DebugParams?> {
            return arrayOfNulls(size)
        }
    }
}
