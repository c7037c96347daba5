package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

//录音的配置
@ActionValue(value = "rcp.eco.journey.config")
@JsonIgnoreProperties(ignoreUnknown = true)
class AudioConfigRequest(
        //灰度
        var grayKeys: List<String> = listOf("sound.new.flow.gray", "sound.new.ossfile.gray"),
        //配置
        var configKeys: List<String> = listOf("sound.new.reportFrequency")
) : SCCommonApiModel()
