package com.cytavel.map.model.geo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 解析地址响应结果json封装类
 */
/*
{
  "status": "1",
  "info": "OK",
  "infocode": "10000",
  "count": "1",
  "geocodes": [
    {
      "country": "中国",
      "province": "北京市",
      "citycode": "010",
      "city": "北京市",
      "adcode": "110105",
      "street": [],
      "number": [],
      "location": "116.368661,39.930656",
      "level": "兴趣点"
    }
  ]
}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoCodeEntity(
        var status: Int = 0,      // 返回结果状态值
        var infoCode: String = "",
        var info: String = "",
        var data: GeoData? = null)
