package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.parser.SafeBottomParser

/**
 * Description: 底部安全区域
 */
@TargetParser(targetClazz = SafeBottomParser::class)
class SafeBottomModel : BaseViewModel() {
}
