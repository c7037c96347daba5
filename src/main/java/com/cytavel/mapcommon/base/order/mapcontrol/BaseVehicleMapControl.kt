/*
 * Ties a vehicle map control to a lifecycle owner. Construction registers it as an observer, and
 * the owner's destroy event unregisters it and then runs onDestroy, which, like bindOrder, has an
 * empty body here.
 */
package com.cytavel.mapcommon.base.order.mapcontrol

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.mapcommon.base.order.model.VehiclePaxOrderEntity
import com.cytavel.vehiclemap.delegate.VehicleMapDelegate

class BaseVehicleMapControl constructor(lifecycleOwner: LifecycleOwner) : LifecycleEventObserver, VehicleMapControl {

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun bindOrder(vehicleMapDelegate: VehicleMapDelegate, orderEntity: VehiclePaxOrderEntity) {
    }

    override fun onDestroy() {
    }

    override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                // Unregistering before onDestroy means no later lifecycle event reaches this
                // instance once teardown has begun.
                lifecycleOwner.lifecycle.removeObserver(this)
                onDestroy()
            }
            else -> {
            }
        }
    }

}
