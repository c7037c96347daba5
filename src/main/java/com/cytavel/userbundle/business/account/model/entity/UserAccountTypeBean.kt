/*
 * Maps an account-type entry from JSON, ignoring unknown fields; typeIcon defaults to 0, which
 * Android treats as no resource.
 */
package com.cytavel.userbundle.business.account.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class UserAccountTypeBean(
        var paymentInstitutionClassification: String = "",
        var activityMsg: String? = "",
        var typeName: String = "",
        var typeIcon: Int = 0)
