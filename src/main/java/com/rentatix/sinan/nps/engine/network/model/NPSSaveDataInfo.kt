/*
 * Serializable record of one NPS answer sent by uploadSaveData; its string fields throw if read
 * before being set, and point defaults to 0.
 */
package com.rentatix.sinan.nps.engine.network.model

import java.io.Serializable

class NPSSaveDataInfo : Serializable{
    lateinit var cityCode: String
    lateinit var adGuid: String
    var point: Int = 0
    lateinit var remark: String
    lateinit var tagId: String
    lateinit var optionList: String
    lateinit var surveyGuid: String
}
