/*
 * Shared observable holding a pair of doubles for map location updates.
 */
package com.cytavel.mapcommon.base.order

import androidx.lifecycle.MutableLiveData

internal val mMapLocationUpdateLD: MutableLiveData<Pair<Double, Double>> by lazy { MutableLiveData() }
