/*
 * Builds the map view models for an Android ViewModelProvider, giving each the one
 * VehicleMapDelegate held by the factory.
 */
package com.cytavel.mapeco

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cytavel.mapeco.main.vm.EcoMainMapVm
import com.cytavel.mapeco.main.vm.NewEcoMainMapVm
import com.cytavel.mapeco.publish.vm.EcoPublishMapVm
import com.cytavel.vehiclemap.delegate.VehicleMapDelegate

class EcoVmFactory(var deleggate: VehicleMapDelegate) :
    ViewModelProvider.Factory {

    /**
     * The casts to T are unchecked, but each branch's isAssignableFrom test makes them hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        when {
            // Branches are tried in order and the first match wins, so a request for a shared
            // supertype such as ViewModel yields NewEcoMainMapVm.
            modelClass.isAssignableFrom(NewEcoMainMapVm::class.java) -> {
                return NewEcoMainMapVm(deleggate) as T
            }
            modelClass.isAssignableFrom(EcoMainMapVm::class.java) -> {
                return EcoMainMapVm(deleggate) as T
            }
            modelClass.isAssignableFrom(EcoPublishMapVm::class.java) -> {
                return EcoPublishMapVm(deleggate) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        }

    }

}
