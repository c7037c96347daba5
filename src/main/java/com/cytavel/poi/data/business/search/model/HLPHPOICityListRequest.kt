/*
 * Request parameters for the city-list action; unless overridden it sends roleType "0" and scene
 * "2", and per the field notes leaving type unset returns only opened cities.
 */
package com.cytavel.poi.data.business.search.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

@ActionValue("hitch.common.cityList")
class HLPHPOICityListRequest(val businessType : Int? = null,// 业务类型
                             val selectCityCode: String? = null,//	是否选择城市：选城市就是该字段的cityCode
                             val type: String? = null,  // totalCityList 返回所有城市，若无该key则返回已开通城市
                             val roleType: String = "0", // 0.乘客端 1.司机端
                             val scene : String = "2"//全局查询
):HLPHPOIApiModel(){

}
