/*
 * Turns a hot-fix patch status into a flat string map for reporting, replacing null inputs with
 * empty strings and the error code with its decimal text. A companion-level version is shared by
 * every event and copied into the map when it is first built.
 */
package com.cytavel.hotfix.track

class TrackEvent(
    patchId: String?,
    eventType: String?,
    nextPatchId: String? = "",
    errorCode: Int = 0,
    extensionMessage: String? = ""
) {

    companion object {
        /**
         * 热修复版本号
         */
        private var version: String = ""

        /**
         * 设置热修复版本号
         *
         * @param s 热修复版本号
         */
        fun setVersion(s: String) {
            version = s
        }
    }


    /**
     * 最新补丁 releaseId
     */
    val releaseId = patchId ?: ""

    /**
     * 更新之前的 releaseId，如果没有就是空字符串
     */
    private val oldReleaseId = nextPatchId ?: ""

    /**
     * 当前补丁状态
     */
    val status = eventType ?: ""

    /**
     * 错误码或其他非标状态码
     */
    private val statusCode = errorCode.toString()

    /**
     * 错误信息或其他参数
     */
    val message = extensionMessage ?: ""

    /**
     * 缓存参数
     */
    private var cachedParams: HashMap<String, String>? = null

    /**
     * Builds the map on the first call and returns that same cached map afterwards, so a
     * setVersion made after the first call never reaches this event; e.g. errorCode 0 appears as
     * statusCode "0".
     */
    fun toMap(): Map<String, String> {
        var g = cachedParams
        if (g == null) {
            g = hashMapOf(
                "version" to version,
                "releaseId" to this.releaseId,
                "oldReleaseId" to this.oldReleaseId,
                "status" to this.status,
                "statusCode" to this.statusCode,
                "message" to this.message
            )
        }
        cachedParams = g
        return g
    }

    /**
     * Entry order follows HashMap iteration, not the order in which the keys were listed.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        toMap().forEach { (k, v) ->
            builder.append("$k=$v\n")
        }
        return builder.toString()
    }
}
