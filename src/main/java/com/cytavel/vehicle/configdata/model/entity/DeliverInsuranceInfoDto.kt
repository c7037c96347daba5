/*
 * Holds an insurance item's text, H5 link and subtitle, all defaulted so a bare instance carries
 * the preset text and link.
 */
package com.cytavel.vehicle.configdata.model.entity

data class DeliverInsuranceInfoDto (
    var insuranceText: String = "基础物损保险",//	配置项目对外的文案
    var insuranceUrl: String="https://m.ride.example/ebike-h5/latest/article.html?guid=a5d11c180b304a369138629fc3a3f175",//	点击项目打开的 H5 url
    var insuranceSubtitle:String=""//子标题
)
