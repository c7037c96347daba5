/*
 * Carries a sync command payload read from JSON; its setters are private, so outside code can only
 * read the fields.
 */
package com.cytavel.vehicle.push.model

class CmdMessageData {

    val cmdName = ""
    val bizCode = ""
    var createTime = 0L
        private set
    var sendTime = 0L
        private set
    var syncContent: Any? = null
        private set
    var syncId = 0L
        private set

    /**
     * Compared with PUSH_ONLY to choose in-place handling over a pull.
     */
    var syncType = 0
        private set

    companion object {
        //只处理透传数据
        const val PUSH_ONLY = 1
        //只需处理拉取数据
        const val PULL_PUSH = 0
    }
}
