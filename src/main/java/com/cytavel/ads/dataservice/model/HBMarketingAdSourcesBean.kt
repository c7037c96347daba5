package com.cytavel.ads.dataservice.model

/**
 * The home marketing header's data, spliced from several ad positions: one single picture, or a
 * main picture with a left and a right one (multiType), with the head image and top colour.
 */
class HBMarketingAdSourcesBean {
    var singleImageBean: HBMarketingImageBean? = null
    var multiMainImageBean: HBMarketingImageBean? = null
    var multiLeftImageBean: HBMarketingImageBean? = null
    var multiRightImageBean: HBMarketingImageBean? = null
    var multiType: Boolean = false
    var headImage: String? = null
    var topColor: String? = null
    var needHeadImage: Boolean = false
    var marketingId: Int = 0

    private fun images(): List<HBMarketingImageBean?> =
        if (multiType) listOf(multiMainImageBean, multiLeftImageBean, multiRightImageBean) else listOf(singleImageBean)

    /** Whether every picture the mode needs has a file, and the head image when one is needed. */
    fun isValidation(): Boolean =
        images().all { !it?.path.isNullOrEmpty() } && !(needHeadImage && headImage.isNullOrEmpty())

    /**
     * When the data is not valid, tells [block] whether the head image is what is missing, or else
     * the position id of the first picture without a file.
     */
    fun isValidation(block: (isEmpty: Boolean, multiImage: String?) -> Unit) {
        if (isValidation()) return
        val headMissing = needHeadImage && headImage.isNullOrEmpty()
        val missing = images().firstOrNull { it?.path.isNullOrEmpty() }
        block(headMissing, missing?.adm?.impid)
    }

    /** Whether this data differs from [last] in what it shows. */
    fun isChanged(last: HBMarketingAdSourcesBean?): Boolean {
        if (last == null) return true
        fun key(bean: HBMarketingAdSourcesBean) = listOf(
            bean.multiType, bean.headImage, bean.topColor, bean.singleImageBean?.path,
            bean.multiMainImageBean?.path, bean.multiLeftImageBean?.path, bean.multiRightImageBean?.path
        )
        return key(this) != key(last)
    }
}
