/*
 * Wraps a 1×1 alpha-only bitmap, created blank, as a shared placeholder map descriptor built on
 * first use.
 */
package com.cytavel.mapcommon.base.order

import android.graphics.Bitmap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory

internal val mIdleBitmapDescriptor: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8))
    }
