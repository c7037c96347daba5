/*
 * Passes passenger tracking callbacks on to the order-details map fragment, which updates its
 * bubble and the shared ETA LiveData. Both callbacks run their work in the fragment's
 * lifecycleScope through launchWhenResumed, so the UI changes wait until the fragment is resumed.
 * updateETA and onHLError share the lost-position flag and the fragment's isFollowingDriver field.
 * An error sets the flag and, unless already following, restarts the passenger SDK. The next ETA
 * clears both and restores the bubble status from the current order.
 */
package com.cytavel.mapcommon.base.order

import androidx.lifecycle.lifecycleScope
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.passenger.PassengerCallback

internal class PaxCallbackAdapter(private val fragment: VehiclePaxOrderDetailsMapFragment) :
            PassengerCallback {

        override fun updateETA(eta: HLSCTXETAModel) {
            fragment.lifecycleScope.launchWhenResumed {
                fragment.isFollowingDriver = false
                // Only the first ETA after an error restores the order-based bubble status. Later
                // ETAs skip it because the flag is already cleared.
                if (mDriverPositionIsLost.get()) {
                    mDriverPositionIsLost.set(false)
                    fragment.bubbleAdapter?.refreshStatus(
                        fragment.orderStatusCode,
                        fragment.viewModel.orderLiveData.value?.arrivalTimestamp ?: 0L,
                        fragment.viewModel.orderLiveData.value?.waitingTime ?: 0L
                    )
                }

                fragment.viewModel.orderLiveData.value?.hlsctxPaxOrderEntity?.let {
                    // The relay hint is shown only for a relay order whose status is
                    // PICKUP_PASSENGER. A missing paxOrderInfo gives false.
                    val isRelayOrderFinish =
                        it.isRelayOrder && it.paxOrderInfo?.orderStatus == "PICKUP_PASSENGER"
                    fragment.bubbleAdapter?.setPickUpShowRelayHint(isRelayOrderFinish)
                }

                fragment.bubbleAdapter?.refreshRouteInfo(eta.distance, eta.duration)
                // While the status is WAITING_PASSENGER, observers get a model with duration -1
                // and distance -1.0f instead of the real ETA. The bubble still receives the real
                // values on the line above.
                mEtaInfoLiveData.postValue(if (fragment.viewModel.orderLiveData.value?.hlsctxPaxOrderEntity?.paxOrderInfo?.orderStatus == "WAITING_PASSENGER") HLSCTXETAModel().apply {
                    duration = -1
                    distance = -1.0f
                } else eta)
            }
        }

        override fun onHLError(errorCode: Int) {
            // 0 is not treated as an error
            if (errorCode == 0) return
            // Any exception in this block is printed and swallowed.
            fragment.lifecycleScope.launchWhenResumed {
                try {
                    mDriverPositionIsLost.set(true)

                    // bubble status while the driver position is unavailable, depending on the instant type
                    fragment.bubbleAdapter?.refreshStatus(
                        if ((fragment.viewModel.orderLiveData.value?.instantType == 7)) 819 else 2457
                    )

                    // The field is set before the null checks. So when the order or its entity is
                    // missing, no restart happens, yet later errors still skip the restart until
                    // updateETA resets the field.
                    if (!fragment.isFollowingDriver) {
                        fragment.isFollowingDriver = true
                        val entity = fragment.viewModel.orderLiveData.value ?: return@launchWhenResumed
                        val hlsctxPaxOrderEntity =
                            entity.hlsctxPaxOrderEntity ?: return@launchWhenResumed
                        fragment.mapHelper.startPassengerSDK(
                            hlsctxPaxOrderEntity.driverOrderId,
                            hlsctxPaxOrderEntity.originDriverOrderId,
                            hlsctxPaxOrderEntity.paxOrderInfo?.paxOrderId,
                            hlsctxPaxOrderEntity.paxOrderInfo?.originPaxOrderId,
                            hlsctxPaxOrderEntity.paxOrderInfo?.orderStatus,
                            System.currentTimeMillis(),
                            errorCode
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
