package com.cytavel.userbundle.config

/**
 * 用户中心弹窗优先级类
 **/
object UserDialogPriorityConfig {
    /**
     * 1、普通版本更新优先级比较低
     */
    const val PRIORITY_UPDATE_VERSION_DIALOG = 500

    /**
     * 2、强制版本更新优先级最高
     */
    const val PRIORITY_FORCE_UPDATE_VERSION_DIALOG = 2600

    /**
     *  3、自己分享账号警告窗口
     */
    const val PRIORITY_USER_SHARE_ACCOUNT_WARNNING_DIALOG = 2300

    /**
     * 4、主业务弹窗优先级
     */
    const val PRIORITY_USER_PROTOCOL_DIALOG = 2500

}
