/*
 * Holds the settings and display text for one OCR capture. Every property is mutable and has a
 * default, so an instance can be built empty and filled in afterwards; ocrType starts at 101 and
 * defaultIcon at -1.
 */
package com.cytavel.middle.securitycenter.horizontal.model

data class OcrModelConfig(
    // 模型路径
    var modelName: String? = null,
    // 结果展示内容
    var ocrDetailMsg: CharSequence? = null,
    // ocr 默认icon
    var defaultIcon: Int = -1,
    // ocr 错误描述
    var errorMsg: String? = "",
    // 证件类型
    var certificateType: String? = null,
    // ocr 类型:对应证件类型
    var ocrType: Int = 101,
    var url: String? = null,
    // 证件描述名称
    var describeName: String = "",
    // 证件审核名词 查看示例 等
    var registerDescribe: String? = null,
    // ocr辅助图片
    var defaultUrl: String? = null,
    var title: String? = null,
    var desc: CharSequence? = null,
    var failTips: String? = null,
    var recordFlag: String? = null,
    var stateTip: String? = null,
    var exampleImage: String? = null
)
