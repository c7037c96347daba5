package com.cytavel.mapbundle.recommend.model

/*POI推荐列表上报字段
*/
class RecommendUbt {
    /*POI名称*/
    var POI_name = ""

    /*POI id*/
    var POI_id = ""

    /* 经度*/
    var lon = ""

    /*纬度*/
    var lat = ""
}
