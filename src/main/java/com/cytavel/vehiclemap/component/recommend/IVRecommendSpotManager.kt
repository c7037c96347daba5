/*
 * Defines the contract for a component that finds recommended pick-up spots around a location,
 * together with the types it shares with callers. Implementations also act as a
 * ForceAutoMoveController, take settings through Config and publish progress as SpotState values
 * in a MutableLiveData. Config passes through a Parcel: writeToParcel writes a leading int, then
 * five fields, and ConfigCreator discards that int and reads the fields back in the same order.
 */
package com.cytavel.vehiclemap.component.recommend

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import com.cytavel.recommend.follow.controller.ForceAutoMoveController
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi

interface IVRecommendSpotManager : ForceAutoMoveController {

    /**
     * stat is a plain Int, the same type as SpotState.stat.
     */
    fun setSpotState(stat: Int)

    fun applyConfig(config: Config)
    /**
     * 开始获取推荐上车点
     */
    fun startRecommend()
    /**
     * 停止获取推荐上车点
     */
    fun stopRecommend()
    /**
     * 获取推荐上车点
     */
    suspend fun fetchSpots()

    /**
     * 立即请求POI（手动触发）
     */
    suspend fun fetchSpotsNow()

    fun updatePoi(poi: VehiclePoi)

    /**
     * 移动到指定POI
     */
    fun moveToPoi(poi: VehiclePoi, manualOperate: Boolean = false)
    /**
     * 初始化，可指定初始位置
     */
    fun initialized(location: VehicleLatLng?=null)
    /**
     * 手动定位到位置
     */
    fun onLocationChanged(location: VehicleLatLng)

    /**
    * 设置错误码
     */
    fun setErrorCode(code:Int)

    /**
     * 设置推荐上车点的刷新时间间隔
     */
    fun setRefreshInterval(interval: Long)

    /**
     * Holds one state update; every field is a var with a default, so SpotState() alone means
     * idle, manual, no location, no POI and no error.
     */
    class SpotState(
        var manualOperate: Boolean = true,
        var stat: Int = STATE_IDLE,
        var vehicleLatLng: VehicleLatLng? = null,
        var vehiclePoi: VehiclePoi? = null,
        var errorCode: Int = 0,
        var errorInfo: String? = null
    ){
        // The codes are plain Ints rather than an enum, so stat accepts any Int; only the twelve
        // values 0 to 11 have names here.
        companion object{
            const val STATE_IDLE = 0
            const val STATE_LOADING = 1
            const val STATE_SUCCESS = 2
            const val STATE_EMPTY = 3
            const val STATE_ERROR = 4
            const val STATE_TIMEOUT = 5
            const val STATE_CANCELLED = 6
            const val STATE_STOPPED = 7
            const val STATE_RUNNING = 8
            const val STATE_PAUSED = 9
            const val STATE_MANUAL = 10
            const val STATE_RETRY = 11
        }

    }



    /**
     * Only a no-arg constructor exists, so fields are assigned after construction, as
     * ConfigCreator does with apply.
     */
    class Config() : Parcelable {

        companion object {
            // 业务场景：合乘
            const val Biz_Name_Hitch = "1"
            // 业务场景：蹊径
            const val Biz_Name_Eco = "2"

            @JvmField
            val CREATOR: Parcelable.Creator<Config> = ConfigCreator()
        }

        /**
         * The companion defines Biz_Name_Hitch and Biz_Name_Eco as the named values for this
         * field.
         */
        var bizName = ""
        // 最多获取的上车点数量
        var spotCount = 3
        // 搜索半径，默认200米
        var searchRadius = 200
        // 文字大小
        var textSize = 11f
        // 推荐文字颜色，默认为#0088FF
        var textColor = "#0088FF"

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // ConfigCreator reads these values in this order, so the two must change together.
            parcel.writeInt(1)
            parcel.writeString(bizName)
            parcel.writeInt(spotCount)
            parcel.writeInt(searchRadius)
            parcel.writeFloat(textSize)
            parcel.writeString(textColor)
        }

        class ConfigCreator : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel): Config {
                // Discards the leading int written by writeToParcel; its value is never checked.
                parcel.readInt()
                return Config().apply {
                    // A null string keeps the default value that the constructor already set.
                    bizName = parcel.readString() ?: bizName
                    spotCount = parcel.readInt()
                    searchRadius = parcel.readInt()
                    textSize = parcel.readFloat()
                    textColor = parcel.readString() ?: textColor
                }
            }

            override fun newArray(size: Int): Array<Config?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Callers can observe SpotState updates through this; because it is mutable, callers can also
     * set values on it.
     */
    fun getStateLiveData(): MutableLiveData<SpotState>

}
