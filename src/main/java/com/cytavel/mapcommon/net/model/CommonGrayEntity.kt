/*
 * Data holder that pairs a greyKey with its boolean result, which defaults to false.
 */
package com.cytavel.mapcommon.net.model

data class CommonGrayEntity(var greyKey: String = "", var greyResult: Boolean = false)
