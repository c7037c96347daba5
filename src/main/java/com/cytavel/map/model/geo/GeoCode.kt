package com.cytavel.map.model.geo

/**
 * 地址信息
 */
/*
  "geocodes": [
    {
      "province": "北京市",
      "city": [],
      "district": [],
      "township": [],
      "neighborhood": {
        "name": [],
        "type": []
      },
      "building": {
        "name": [],
        "type": []
      },
      "adcode": [],
      "street": [],
      "number": [],
      "location": "116.368661,39.930656",
      "level": "兴趣点"
    }
  ]
 */
data class GeoCode(
        val country: String = "", // 返回结果所在的国家
        var formattedAddress: String = "", // 返回结构化地址信息
        var province: String = "", // 返回省份名称，如：“北京市”，如果查询的地址城市层级只到一级行政区划，则省份处显示为空。
        var city: String = "", // 返回地址所在城市名称，如：“北京市”，如果查询的地址城市层级只到一级行政区划，则城市处显示为空。
        var district: String = "", // 返回区名，如：“朝阳区”，如果查询的地址城市层级只到一级行政区划，则区处显示为空。
        var cityCode: String = "", // 高德的城市编码，如查询的地址城市层级只到一级行政区划，则不返回。
        var adCode: String = "", // 返回区域编码。
        var townCode: String = "", // 乡镇编码，如查询的地址城市层级只到一级或二级行政区划，则不返回。
        var neighborhood: GeoNeighborhood? = null, // 包含以下子类： [name]返回地址所处小区名。[type]返回地址所处小区类别。如查询的地址城市层级只到一级或二级行政区划，则上述两项内容不返回。
        var building: GeoBuilding? = null,  // 包含以下子类： [name]返回建筑楼名称。[type]返回建筑楼类型。如查询的地址城市层级只到一级或二级行政区划，则上述两项内容不返回
        var street: String = "", // 返回街道信息，如：“软件园路”，如果查询的地址城市层级只到一级或县级行政区划，则街道处显示为空。
        var number: String = "", // 返回门牌信息，如：“17号楼”，如果查询的地址城市层级只到一级或行政区、街道或镇级行政区划，则门牌信息处显示为空。
        var direction: String = "", // 返回坐标点与所属标志性建筑的方向，如下：北 东北 东 东南 南 西南 西 西北 内。如果查询的地址城市层级只到一级或行政区、街道或镇级行政区划，则不返回。
        var location: String = "", // 坐标点，格式：经度,纬度
        var level: String = ""  // 返回地址所对应的地址类型
)
