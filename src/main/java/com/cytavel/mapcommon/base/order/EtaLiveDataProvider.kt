/*
 * Shared observable slot for the latest ETA, posted by the passenger callback.
 */
package com.cytavel.mapcommon.base.order

import androidx.lifecycle.MutableLiveData
import com.cytavel.map.sctx.model.base.HLSCTXETAModel

internal val mEtaInfoLiveData: MutableLiveData<HLSCTXETAModel> by lazy { MutableLiveData() }
