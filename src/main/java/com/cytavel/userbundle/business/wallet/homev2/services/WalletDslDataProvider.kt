/*
 * Builds a module request from the selected city and the device location, fetches wallet modules
 * on a background coroutine and hands them to the callback as ModuleEntity objects on the main
 * thread. load fills the request and passes it to loadData. cancel cancels the lazily created
 * scope that every loadData call launches into. Failures reach onFailure with the response's code
 * and message, or with ERROR_CODE when anything in the call throws.
 */
package com.cytavel.userbundle.business.wallet.homev2.services

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.core.DslDataProvider
import com.cytavel.library.lego.engine.core.NaviCategory
import com.cytavel.mapbundle.BundleManager
import com.cytavel.mapbundle.LocationHelper
import com.cytavel.networking.http.core.await
import com.cytavel.router.ServiceRouter as Router
import com.cytavel.user.service.services.localcity.LocalCityProvider as LocalCityService
import com.cytavel.userbundle.business.wallet.home.model.api.ModuleDslRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.collections.ArrayList

class WalletDslDataProvider(val context: Context?) : DslDataProvider {

    /**
     * Created on first use by either loadData or cancel, and shared by every request launched
     * afterwards.
     */
    private val coroutineSupport: CoroutineScopeHolder by lazy {
        CoroutineScopeHolder()
    }

    override fun load(type: NaviCategory?, callback: DslDataProvider.Callback) {

        // The city lookup and the location check both need a context, so without one load returns
        // and neither callback method is ever called.
        if (context == null) {
            return
        }

        val localCityInfo = Router.getService(LocalCityService::class.java)?.getLocalCityInfo(context)
        val request = ModuleDslRequest()
        // When city info is missing, the codes become empty strings and lat/lng stay null.
        request.cityCode = localCityInfo?.cityCode.orEmpty()
        request.adCode = localCityInfo?.adCode.orEmpty()
        request.lat = localCityInfo?.latitude
        request.lng = localCityInfo?.longitude
        request.originAdCode = BundleManager.getInstance().getLocationAdCode()
        request.originCityCode = BundleManager.getInstance().getLocationCityCode()

        // Use the current position when the selected city is the one the user is in
        if (LocationHelper.isLocationEnabled(context)) {
            // The current position replaces the city coordinates only when cityCode equals a
            // non-empty originCityCode.
            val cityCode = !request.originCityCode.isNullOrEmpty() && request.cityCode == request.originCityCode
            // Example: cityCode "A" with originCityCode "A" uses the current coordinates. An empty
            // originCityCode keeps the city coordinates, even when cityCode is also empty.
            if (cityCode) {
                request.lat = BundleManager.getInstance().getCurLatLng().latitude.toString()
                request.lng = BundleManager.getInstance().getCurLatLng().longitude.toString()
            }
        }

        loadData(request, callback)
    }

    override fun cancel() {
        coroutineSupport.cancel()
    }

    private fun loadData(request: ModuleDslRequest, result: DslDataProvider.Callback) {
        coroutineSupport.launch(Dispatchers.IO) {
            // Any exception thrown by service creation, the await or the mapping below is reported
            // as ERROR_CODE with its message.
            try {
                val call = ApiServiceLocator.ServiceLocator.create(WalletService::class.java)
                        .loadModules(request)
                val response = call.await(throwException = true)
                // Both the success and failure callbacks run on the main thread.
                withContext(Dispatchers.Main) {

                    val data = response.data
                    if (response.isSuccess && data != null) {
                        val moduleEntityList = ArrayList<ModuleEntity>()
                        data.forEach {
                            // 板块数据解析
                            val moduleEntity = ModuleEntity()
                            moduleEntityList.add(moduleEntity)
                            // Writes the new key back into the response item before copying it, so
                            // "wallet_goods_v2" becomes "goods_flow".
                            if (it.key.contains("wallet_goods")) it.key = "goods_flow"
                            moduleEntity.moduleKey = it.key
                            moduleEntity.moduleName = it.name
                            moduleEntity.needCache = it.needCache
                            moduleEntity.moduleData = it.moduleData
                            moduleEntity.trackParam = it.trackParam
                            // dsl数据解析
                            moduleEntity.pageKey = "WALLET_V3"
                            moduleEntity.dslUrl = it.dslUrl
                        }

                        // An empty data list still counts as success and delivers an empty list.
                        result.onSuccess(moduleEntityList)
                    } else {
                        result.onFailure(response.code, response.msg)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    result.onFailure(ERROR_CODE, e.message)
                }
            }
        }
    }

    companion object {

        /**
         * Code passed to onFailure when the request or the mapping throws, as opposed to a code
         * returned by the server.
         */
        const val ERROR_CODE = 8111
    }
}
