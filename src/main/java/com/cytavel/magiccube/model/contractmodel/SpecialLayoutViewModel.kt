package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.parser.SpecialLayoutParser

/** A container read with the layout properties only (no children, no resources). */
@TargetParser(targetClazz = SpecialLayoutParser::class)
class SpecialLayoutViewModel : LayoutViewModel()
