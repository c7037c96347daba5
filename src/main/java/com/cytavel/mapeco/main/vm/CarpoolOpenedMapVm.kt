/*
 * Holds a lazily created LiveData that pairs two AreaInfoModel values for observers of the opened
 * carpool map.
 */
package com.cytavel.mapeco.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.mapeco.main.data.AreaInfoModel

class CarpoolOpenedMapVm : ViewModel() {
    val carpoolOpenedMapLiveData: MutableLiveData<Pair<AreaInfoModel, AreaInfoModel>> by lazy {
        MutableLiveData()
    }
}
