/*
 * Holds wallet coupon data for the UI through couponListLiveData. getCacheWalletCoupon publishes
 * the copy last saved as JSON in preferences. refreshWalletCoupon fetches a fresh copy on
 * viewModelScope, writes it back under the same key and publishes it. Calling the cache read first
 * lets a stored copy show until the network result replaces it.
 */
package com.cytavel.userbundle.business.wallet.home.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.networking.http.core.CoroutineCallAdapter
import com.cytavel.userbundle.business.wallet.home.model.api.WalletCouponRequest
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCoupon
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.launch

class WalletViewModel : ViewModel() {

    companion object {
        private const val WALLET_COUPON_LIST = "wallet_coupon_list"
    }

    private var walletCouponLiveData = MutableLiveData<WalletCoupon>()

    val couponListLiveData: LiveData<WalletCoupon> = walletCouponLiveData

    fun getCacheWalletCoupon() {
        val cache: String by Preference(WALLET_COUPON_LIST, "")
        val coupon = JsonUtils.fromJson<WalletCoupon>(
                cache, WalletCoupon::class.java)
                ?: return
        walletCouponLiveData.value = coupon
    }

    fun refreshWalletCoupon() {
        viewModelScope.launch {
            val walletCouponListInfo = ApiServiceLocator
                    .getApiService(WalletService::class.java)
                    .getWalletCouponListInfo(WalletCouponRequest())

            CoroutineCallAdapter.await(walletCouponListInfo).also {
                // A failed response leaves both the preference and the LiveData untouched; the
                // cache is overwritten only when toJson yields a non-null string.
                if (it.isSuccess) {
                    var cache: String by Preference(WALLET_COUPON_LIST, "")
                    JsonUtils.toJson(it.data)?.apply {
                        cache = this
                    }
                    // viewModelScope runs on the main dispatcher, so setting value directly is
                    // allowed here.
                    walletCouponLiveData.value = it.data
                }
            }
        }
    }
}
