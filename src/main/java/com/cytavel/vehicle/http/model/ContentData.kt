/*
 * Holds the text, highlights and buttons of a message; msgExtend and msgExtendX sit in the body,
 * so data-class equals, hashCode and copy ignore them.
 */
package com.cytavel.vehicle.http.model

import java.io.Serializable

data class ContentData(
    var mainTitle: String = "",
    var mainTitleHighlight: String = "",
    var content: String = "",
    var contentHighlight: String = "",
    var buttonMenus: ArrayList<ButtonMenu> = ArrayList()
) : Serializable {
    var msgExtend: String = ""
    var msgExtendX: MsgExtend = MsgExtend()
}
