/*
 * Loads the coupon page's tabs and bottom buttons through CouponListService and publishes each
 * result into its own LiveData for the UI to observe. Each load method builds a fresh request,
 * moves delivery to the Android main thread with observeOn, and writes the outcome in the
 * ApiObserver callbacks; that thread switch is what lets setValue be called there. The three loads
 * share no state and can run in any order or more than once, with each later response replacing
 * the earlier value. On failure the tab load falls back to one default tab and the older button
 * load publishes null.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.TabItemRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButton
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import com.cytavel.userbundle.network.ApiServiceLocator

import io.reactivex.android.schedulers.AndroidSchedulers

class CouponTabModel : ViewModel() {

    /**
     * Backs couponTabItems and holds the server's tab list, the one-tab fallback list, or null
     * when a successful response carried no body.
     */
    private val list = MutableLiveData<ArrayList<CouponTabItem>>()

    private val buttons = MutableLiveData<CouponBottomButton>()
    private val newButtons = MutableLiveData<List<CouponBottomButtonItem>>()

    // Fallback tab shown when the tab request fails
    private val couponTabItem: CouponTabItem = CouponTabItem("全部券", 100)

    val couponBottomButton: MutableLiveData<CouponBottomButton>
        get() = buttons

    val couponTabItems: MutableLiveData<ArrayList<CouponTabItem>>
        get() = list

    val newCouponBottomButton: MutableLiveData<List<CouponBottomButtonItem>>
        get() = newButtons

    fun loadCouponBottomButton() {
        ApiServiceLocator.get(CouponListService::class.java)
            .getBottomButtons(CouponBottomButtonRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ApiObserver<CouponBottomButton?>() {
                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        // Publishing null lets observers react to the failure instead of keeping
                        // the last buttons.
                        buttons.setValue(null)
                    }

                    override fun onApiSuccess(t: CouponBottomButton?) {
                        super.onApiSuccess(t)
                        buttons.setValue(t)
                    }
                }
            )
    }


    fun loadNewCouponBottomButton() {
        ApiServiceLocator.get(CouponListService::class.java)
            .getNewBottomButtons(NewCouponBottomButtonRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ApiObserver<List<CouponBottomButtonItem>?>() {
                    override fun onApiFailed(code: Int, msg: String?) {
                        // Only the base handling runs here, so newButtons keeps whatever value it
                        // last held.
                        super.onApiFailed(code, msg)
                    }

                    override fun onApiSuccess(t: List<CouponBottomButtonItem>?) {
                        super.onApiSuccess(t)
                        newButtons.setValue(t)
                    }
                }
            )
    }

    fun loadTabItem() {
        ApiServiceLocator.get(CouponListService::class.java)
            .getTabItem(TabItemRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ApiObserver<ArrayList<CouponTabItem>?>() {
                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        // A one-element list keeps the tab strip from being empty; its code 100
                        // matches the default couponTabCode used by the list requests.
                        list.setValue(arrayListOf(couponTabItem))
                    }

                    override fun onApiSuccess(t: ArrayList<CouponTabItem>?) {
                        super.onApiSuccess(t)
                        list.setValue(t)
                    }
                }
            )
    }
}
