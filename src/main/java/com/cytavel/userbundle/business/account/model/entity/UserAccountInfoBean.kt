/*
 * Maps a user's name and ID card from JSON; unknown fields are skipped, not rejected.
 */
package com.cytavel.userbundle.business.account.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown=true)
class UserAccountInfoBean(
        var name: String? = "", //用户姓名
        var idCard: String? = "", //用户身份证
)
