/*
 * Serializable holder of four mutable string fields with non-null defaults.
 */
package com.rentatix.sinan.nps.entity

import java.io.Serializable

class InputParams : Serializable {
    var adGuid: String = ""
    var surveyGuid: String = ""
    var tagId: String = ""
    var cityCode = ""
}
