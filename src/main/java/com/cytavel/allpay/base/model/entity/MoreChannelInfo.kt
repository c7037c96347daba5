/*
 * Holds two optional tags and a non-null title that defaults to empty.
 */
package com.cytavel.allpay.base.model.entity

class MoreChannelInfo {
    var foldPromptTag: String? = null
    var displayTag: String? = null
    var title: String = ""
}
