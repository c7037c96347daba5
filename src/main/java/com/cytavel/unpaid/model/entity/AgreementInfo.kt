/*
 * Serializable holder for a title, click URL and nullable gray flag.
 */
package com.cytavel.unpaid.model.entity

import java.io.Serializable

class AgreementInfo:Serializable {
    var title: String? = null
    var clickUrl: String? = null
    var gray: Boolean? = null
}
