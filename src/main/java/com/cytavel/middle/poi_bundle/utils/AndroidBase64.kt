package com.cytavel.middle.poi_bundle.utils

import android.util.Base64

/**
 * Base64 on Android's codec: the map search decodes a service area's compressed outline with it.
 */
object AndroidBase64 {

    fun decode(str: String): ByteArray = Base64.decode(str, Base64.DEFAULT)
}
