/*
 * Holds optional minimum, maximum and average decibel readings, plus an output file path.
 */
package com.cytavel.middle.securitycenter.entity

data class VolumeEntity(
    //最小分贝
    var decibelMin: Double? = null,
    //最大分贝
    var decibelMax: Double? = null,
    //平均分贝
    var decibelAvg: Double? = null,
    //输出文件路径
    var filePath: String? = null
)
