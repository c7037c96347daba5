/*
 * Serializable holder of share data: picture URL, title and summary.
 */
package com.cytavel.advertbundle.operationpos.basemodel

import java.io.Serializable

class ShareConfig : Serializable {

    private var picurl: String? = null
    private var title: String? = null
    private var summary: String? = null

    fun getPicurl(): String? = picurl

    /**
     * Setters accept only non-null values; getters return null until the matching setter is
     * called.
     */
    fun setPicurl(picurl: String) {
        this.picurl = picurl
    }

    fun getTitle(): String? = title

    fun setTitle(title: String) {
        this.title = title
    }

    fun getSummary(): String? = summary

    fun setSummary(summary: String) {
        this.summary = summary
    }
}
