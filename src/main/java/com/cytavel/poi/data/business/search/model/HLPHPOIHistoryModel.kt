/*
 * A base history request model; the constants are the allowed values for scene, which defaults to
 * 0, the destination search, while roleType also defaults to 0.
 */
package com.cytavel.poi.data.business.search.model

import com.cytavel.poi.data.business.HLPHPOIApiModel

open class HLPHPOIHistoryModel : HLPHPOIApiModel(){
    companion object {
        const val HISTORY_SCENE_DES = 0 //乘客端目的地搜索

        const val HISTORY_SCENE_DEP = 3 //代叫起点搜索


        //历史搜索城市scene为2
        const val HISTORY_SCENE_CITY = 2


    }
    var businessType : String? = null
    var roleType : Int = 0
    var data : String? = null
    var scene: Int = 0
}
