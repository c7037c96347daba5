package com.cytavel.userbundle.business.setinfo.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The profile page's student row: its title, the value shown in its colour, and the page it opens. */
@JsonIgnoreProperties(ignoreUnknown = true)
class StudentCofigModel {
    var title: String? = null
    var fontColor: String? = null
    var showValue: String? = null
    var url: String? = null
}
