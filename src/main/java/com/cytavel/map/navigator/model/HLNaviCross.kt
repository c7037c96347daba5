package com.cytavel.map.navigator.model

import android.graphics.Bitmap

/** The enlarged picture of the next junction. */
class HLNaviCross {
    var height = 0
    var width = 0
    var picFormat = 0
    var bitmap: Bitmap? = null
}
