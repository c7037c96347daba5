/*
 * Route path constants for the user bundle; the delete-account routes sit under the user list
 * path.
 */
package com.cytavel.userbundle.config

object UserPathConfig {

    /**
     * 用户列表
     */
    const val PATH_USER_LIST = "/user_list"

    /**
     * 删除账号选择
     */
    const val PATH_USER_DELETE_SELECT = "/user_list/delete_account_select"

    /**
     * 删除账号规则
     */
    const val PATH_USER_DELETE_RULE = "/user_list/delete_account_rule"

    /**
     * 删除离线账号规则
     */
    const val PATH_OFFLINE_USER_DELETE_RULE = "/user_list/delete_offline_account_rule"

    /**
     * Unlike the others, this route sits under the bundle's business path.
     */
    const val PATH_USER_CERTIFICATE_RESULT = "/user_bundle/business/certificate_result"
}
