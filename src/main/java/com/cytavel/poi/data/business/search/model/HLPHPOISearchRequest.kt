/*
 * Point-of-interest search request whose action is chosen at construction from whether a keyword
 * is given.
 */
package com.cytavel.poi.data.business.search.model

import com.cytavel.poi.data.business.HLPHPOIApiModel

data class HLPHPOISearchRequest(val businessType : Int? = null,//	是，businessType
                                val type : String? = null,//	是		totalCityList	返回所有城市  若无该key返回已开通城市
                                val selectCityCode : String? = null,//	否		如选城市就是该字段的cityCode
                                val selectLon : String? = null,//	否		经度
                                val selectLat : String?= null,//	否		纬度
                                val roleType : Int = 0,//	否，0.乘客端 1.司机端
                                val scene : Int = 0,//	否，0:乘客端目的地搜索；3:代叫起点搜索
                                val keyword : String? = null ) :HLPHPOIApiModel(){

    init {
        // A null or empty keyword picks the plain list action, so "" gives hitch.common.poiList,
        // while any non-empty text, even one space, gives hitch.common.searchPoiList.
        setAction(if (keyword.isNullOrEmpty()) "hitch.common.poiList" else "hitch.common.searchPoiList")
    }
}
