/*
 * Subclasses the AMap location client without adding behaviour, so callers get its three
 * constructors under this package's own type.
 */
package com.cytavel.map.location.amap.base

import android.content.Context
import android.content.Intent
import android.os.Looper

import com.amap.api.location.AMapLocationClient

class HLAMapLocationClient : AMapLocationClient {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, intent: Intent?) : super(context, intent)
    constructor(looper: Looper?, context: Context?) : super(looper, context)
}
