/*
 * Holds the refresh timeout and interval, built from a JSON string with defaults of 400 and 60000
 * and clamped values.
 */
package com.cytavel.dyconfig.bean

import com.alibaba.fastjson.JSONObject

class DyConfigRefreshParam {

    var timeout = 400L
    var interval = 60 * 1000L

    companion object {
        fun withParamJson(refreshParam: String?): DyConfigRefreshParam {
            // Null or empty input returns the defaults without parsing.
            if (refreshParam?.isEmpty() != false) {
                return DyConfigRefreshParam()
            }
            var localParam: DyConfigRefreshParam
            try {
                localParam = JSONObject.parseObject(refreshParam, DyConfigRefreshParam::class.java)
            } catch (e: Throwable) {
                localParam = DyConfigRefreshParam()
            }
            // Timeout is forced into 1..5000, so 0 becomes 400 and 8000 becomes 5000. A
            // non-positive interval becomes 60000, and the interval has no upper bound.
            if (localParam.timeout <= 0) {
                localParam.timeout = 400L
            }
            if (localParam.timeout > 5 * 1000) {
                localParam.timeout = 5 * 1000
            }
            if (localParam.interval <= 0) {
                localParam.interval = 60 * 1000L
            }
            return localParam
        }
    }
}
