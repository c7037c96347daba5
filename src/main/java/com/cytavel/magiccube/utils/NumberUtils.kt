package com.cytavel.magiccube.utils

/** Number checks of text (the pay module's NumberUtils: isNumeric, isPositive). */
typealias NumberUtils = com.cytavel.allpay.utils.NumberUtils
