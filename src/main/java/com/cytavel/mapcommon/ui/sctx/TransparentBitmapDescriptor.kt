/*
 * Shares one lazily decoded transparent marker icon, which is built on first use.
 */
package com.cytavel.mapcommon.ui.sctx

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

internal val transparentBitmapDescriptor: BitmapDescriptor by lazy { BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_route_none) }
