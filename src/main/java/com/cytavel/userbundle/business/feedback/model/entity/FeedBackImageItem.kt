/*
 * Multi-item adapter entry whose fixed type, TYPE_IMAGE or TYPE_ADD, is reported through
 * getItemType, with path holding an image location.
 */
package com.cytavel.userbundle.business.feedback.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class FeedBackImageItem(private val type: Int) : MultiItemEntity {
    override fun getItemType(): Int = type

    var path: String? = null

    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_ADD = 2
    }

}
