/*
 * Room entity for one recorded audio segment of an order, stored in the table of the same name,
 * with its upload state and a derived object-storage key. The key format depends on a RecordConfig
 * flag that is read on every access, so two reads can differ if that flag changes between them.
 */
package com.cytavel.middle.securitycenter.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cytavel.middle.securitycenter.config.RecordConfig
import com.cytavel.middle.securitycenter.util.WeChatLoginContract
import java.io.Serializable

/**
 * 音频文件存储数据实体
 */
@Entity(tableName = "sc_audio_db")
class AudioRecordEntity(
        @PrimaryKey(autoGenerate = true)
        var id: Long = 0,
        // 订单id
        val orderId: String,
        // 司机订单guid
        @ColumnInfo(name = "guid")
        val driverOrderGuid: String?,
        // 用户id
        val userId: String,
        // 角色 1：乘客 2：司机
        val roleType: Int = 1,
        // 订单状态
        val orderStatus: Int,
        // 分段索引
        var fragmentIndex: Int = 1,
        // 音频文件路径
        var path: String = "",
        // 录音开始时间
        var recordStartTime: Long = 0L,
        // 分段开始时间
        var splitStartTime: Long = 0L,
        // 音频时长
        var duration: Int = 0,
        // oss上传返回结果
        var ossResult: String = "",
        // 音频文件上传状态
        var uploadStatus: Int = 0
) : Serializable {

    /**
     * Has no backing field, so it is never stored and is rebuilt from the current property values
     * on each read.
     */
    val ossPath: String
        get() {
        val isHCloud = RecordConfig.getInstance().isHCloud()
        val startDate = WeChatLoginContract.formatDate(recordStartTime)
        // Example: with userId u1 and fragmentIndex 2, the isHCloud branch gives
        // sound/u1_<formatted date>_2.m4a; the other branch uses the raw millisecond start time
        // and adds the order id.
        return if (isHCloud) "sound/${userId}_${startDate}_${fragmentIndex}.m4a" else {
            // Any roleType other than 2, including the default 1, gets the pax prefix.
            val rolePrefix = if (roleType == 2) "driver" else "pax"
            "sound/${rolePrefix}_${userId}_${orderId}_${recordStartTime}_${fragmentIndex}.m4a"
        }
    }

    /**
     * Values kept in uploadStatus, whose default of 0 means not uploaded.
     */
    companion object {
        // 音频文件未上传
        const val STATUS_UN_UNLOAD = 0
        // 音频文件已上传
        const val STATUS_UPLOADED = 1
        const val STATUS_OPEN = 2
        const val STATUS_CLOSE = 3
    }
}
