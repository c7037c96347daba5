/*
 * Binds an image node: after the base visibility binding, it fills the source, fit and adjust
 * templates in turn.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ImageViewModel

class ImageTemplate(private val image: ImageViewModel) :
    ViewTemplate(image) {

    override fun bind() {
        super.bind() //处理可见性
        //url
        fillTemplate(image.src)
        //填充方式
        fillTemplate(image.fit)

        fillTemplate(image.adjust)
    }
}
