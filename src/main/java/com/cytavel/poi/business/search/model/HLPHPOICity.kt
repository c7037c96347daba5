package com.cytavel.poi.business.search.model

/** A city of the city list; [spelling] (its pinyin) gives the letter it is filed under. */
open class HLPHPOICity : HLPHPOIBaseCity() {
    var spelling: String? = null
}
