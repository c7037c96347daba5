/*
 * Carries classification codes and an Alipay message; data-class equality compares the array by
 * reference, not contents.
 */
package com.cytavel.userbundle.business.account.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown=true)
data class UserAccountTypeListBean(
    var paymentInstitutionClassifications: Array<String>? = null,
    var aliPayMsg: String? = "")
    :Serializable
