/*
 * Serves the gateway's "user" service. login runs AccountService's login flow, getUserInfo
 * collects identity, token and extra data from the user database plus the cache and local-city
 * services into a nested map, and setUserInfo saves a local-city map. Each method answers by
 * calling serviceEntity.callback.onCallback with a map. login may answer later, after the login
 * observer fires. Services come from ServiceRouter, and when login cannot get the account service,
 * no callback is sent.
 */
package com.cytavel.sparrow.user

import android.content.Context

import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.user.service.services.cache.CacheMarker
import com.cytavel.user.service.services.localcity.LocalCityProvider as LocalCityService

@SparrowService("user")
class UserSparrowService : BaseSparrowService(){

    @SparrowMethod("login")
    fun login(serviceEntity :ServiceEntity){
        val result = hashMapOf<String,Any>()
        // A null activity gets an immediate -1001 answer without touching the account service.
        if (serviceEntity.activity==null){
            result["code"] = -1001
            result["data"] = false
            result["msg"] = "未知错误"
            serviceEntity.callback.onCallback(result)
        }else{
            // If the router returns no AccountService, the let block is skipped and the caller
            // never receives a callback.
            ServiceRouter.getService(AccountService::class.java)?.let {
                if (it.isLogin()){
                    onLoginSuccess(result,serviceEntity)
                }else {
                    // Each branch unregisters the observer before reporting, so a single login
                    // attempt answers at most once through this observer. Whichever branch fires
                    // fills the shared result map.
                    it.registerObserver(object : AccountService.LoginObserver {
                        override fun onLoginSuccess() {
                            it.unregisterObserver(this)
                            onLoginSuccess(result,serviceEntity)
                        }
                        override fun onLoginCancel() {
                            it.unregisterObserver(this)
                            onLoginFailed(result,serviceEntity)
                        }
                        override fun onLoginFailure() {
                            it.unregisterObserver(this)
                            onLoginFailed(result,serviceEntity)
                        }

                        // A logout while the login is pending is reported as a failure.
                        override fun onLogout() {
                            it.unregisterObserver(this)
                            onLoginFailed(result,serviceEntity)
                        }
                    })
                    it.startLogin(serviceEntity.activity)
                }
            }
        }
    }

    private fun onLoginSuccess(rst: HashMap<String,Any>, serviceEntity: ServiceEntity){
        rst["code"] = 0
        rst["data"] = true
        rst["msg"] = "登陆成功"
        serviceEntity.callback.onCallback(rst)
    }

    private fun onLoginFailed(rst: HashMap<String,Any>, serviceEntity: ServiceEntity){
        // A failed login still reports code 0 with data false, so callers tell the outcome apart
        // by data, not by code.
        rst["code"] = 0
        rst["data"] = false
        rst["msg"] = "登陆失败"
        serviceEntity.callback.onCallback(rst)
    }

    /**
     * Key names shared by the maps that getUserInfo builds and setUserInfo reads.
     */
    object CONST{
        var userGuid = "userGuid"
        var userToken = "userToken"
        var userName = "userName"
        var lastLoginAccount = "lastLoginAccount"
        var ticket = "ticket"
        var key = "key"
        var extend = "extend"
        var localCityInfo = "localCityInfo"
    }

    @SparrowMethod("getUserInfo")
    fun getUserInfo(serviceEntity: ServiceEntity){

        val rst = hashMapOf<String, Any?>()
        val dbAccessor = UserDbHelper.getInstance().userDBAccessor

        // When the guid is null or blank, the user name is empty and the cache service is not
        // consulted.
        if(dbAccessor.userGuid.isNullOrBlank()){
            rst[CONST.userName] = ""
        }else{
            // The cache service is looked up lazily and kept in a field. A null lookup leaves the
            // field null, so the next call retries.
            if (cacheService == null) {
                cacheService = ServiceRouter.getService(CacheMarker::class.java)
            }

            rst[CONST.userName] = cacheService?.getMineInfoCache(serviceEntity.applicationContext)?.nickName ?: ""
        }

        rst[CONST.userGuid] = dbAccessor.userGuid ?: ""
        rst[CONST.userToken] = dbAccessor.token ?: ""

        // Login extras are nested under "extend", and localCityInfo may be null when the service
        // or the city data is missing.
        val extendInfo = hashMapOf<String, Any?>()
        extendInfo[CONST.lastLoginAccount] = dbAccessor.mobile ?: ""
        extendInfo[CONST.ticket] = dbAccessor.ticket ?: ""
        extendInfo[CONST.key] = dbAccessor.key ?: ""
        extendInfo[CONST.localCityInfo] = getLocalCityInfo(serviceEntity.applicationContext)
        rst[CONST.extend] = extendInfo

        serviceEntity.callback.onCallback(rst)
    }

    private var cacheService: CacheMarker? = null

    @SparrowMethod("setUserInfo")
    fun setUserInfo(serviceEntity: ServiceEntity) {
        // Only a Map value is saved. A missing or differently typed value is ignored, yet the
        // reply still reports success.
        val localCityInfoMap = serviceEntity.params[CONST.localCityInfo]
        if (localCityInfoMap is Map<*, *>) {
            ServiceRouter.getService(LocalCityService::class.java)?.saveLocalCityInfo(serviceEntity.applicationContext,localCityInfoMap)
        }
        serviceEntity.callback.onCallback(hashMapOf<String, Any>("code" to 0, "data" to true))
    }

    /**
     * Flattens the stored city into five keys, and returns null when the service or the city data
     * is absent.
     */
    private fun getLocalCityInfo(context: Context): Map<String?, Any?>? {
        return ServiceRouter.getService(LocalCityService::class.java)?.getLocalCityInfo(context)?.let {
            mapOf(
                "cityCode" to it.cityCode,
                "cityName" to it.cityName,
                "adCode" to it.adCode,
                "adName" to it.adName,
                "sourceType" to it.sourceType
            )
        }
    }
}
