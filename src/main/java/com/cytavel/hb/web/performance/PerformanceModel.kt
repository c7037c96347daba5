/*
 * Holds one load-timing record: a URL, a start time, and an optional end time and note, with
 * value-style equality over all four fields.
 */
package com.cytavel.hb.web.performance

class PerformanceModel(
    //地址
    val url: String,
    //开始时间
    private val startTime: Long,
    //结束时间
    var endTime: Long? = null,
    //备注
    var message: String? = null
) {

    /**
     * Returns -1 while endTime is unset. Otherwise it is end minus start; for example, a start of
     * 1000 and an end of 1350 give 350.
     */
    val duration: Long
        get() {
            val e = endTime ?: return -1
            return e - startTime
        }

    /**
     * All four fields must match, so two records for the same URL still differ when their start
     * times differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is PerformanceModel) {
            if (url != other.url) return false
            if (startTime != other.startTime) return false
            if (endTime != other.endTime) return false
            if (message != other.message) return false
        } else {
            return false
        }
        return true
    }

    /**
     * Combines the same four fields as equals with the usual multiplier of 31, treating nulls as
     * 0, so equal models hash alike.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OhoWebPerformanceModel(url=$url, start=$startTime, end=$endTime, msg=$message)"
    }

}
