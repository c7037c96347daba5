/*
 * Lets a host take a FileChooserListener, or null, for picker requests.
 */
package com.cytavel.hb.web.client

/**
 * 统一图片选择能力扩展
 */
interface ImageChooserHost {
    fun setOnImageChooserListener(listener: FileChooserListener?)
}
