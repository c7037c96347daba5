/*
 * Keeps, for the whole process, a map from a tiny app id to the URL fragments whose pages should
 * be held on back or close. addIntercept and removeIntercept edit that map. TinyAppBackIntercept
 * and TinyAppCloseIntercept read it each time they are invoked. initInterceptConfig hooks those
 * two into Mriver, but only when the back-intercept config flag is on, so edits to the map have no
 * effect until it has run.
 */
package com.cytavel.bifrost.intercept

import com.alibaba.ariver.engine.api.extensions.back.BackInterceptPoint
import com.cytavel.bifrost.utils.BifrostConfigUtils
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.integration.proxy.AppCloseInterceptProxy

class BifrostTinyAppInterceptManager {


    companion object {
        /**
         * Built on first access under a lock, giving one instance per process.
         */
        val instance: BifrostTinyAppInterceptManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BifrostTinyAppInterceptManager()
        }

        // key: 小程序app id  value:需要拦截的url列表
        var interceptList:MutableMap<String,MutableSet<String>> = LinkedHashMap()

        /**
         * A null or empty list registers the app id with an empty set only if the id is absent,
         * and leaves any existing set alone. An empty set matches no page.
         */
        fun addIntercept(appId:String,urls:List<String>?) {
            if (urls.isNullOrEmpty()){
                if (!interceptList.containsKey(appId)) {
                    interceptList[appId] = LinkedHashSet()
                }
                return
            }
            // Replaces the entry with a fresh set that keeps old URLs first and drops duplicates:
            // {a,b} plus [b,c] gives {a,b,c}.
            if (interceptList.containsKey(appId)) {
                val urlSet = LinkedHashSet<String>()
                urlSet.addAll(interceptList[appId]!!)
                urlSet.addAll(urls)
                interceptList[appId] = urlSet
            } else {
                val urlSet = LinkedHashSet<String>()
                urlSet.addAll(urls)
                interceptList[appId] = urlSet
            }
        }

        /**
         * An unknown app id is a no-op. A null or empty list drops the whole entry. Otherwise the
         * given URLs are removed, and the key stays even if its set ends up empty: {a,b,c} minus
         * [b] gives {a,c}.
         */
        fun removeIntercept(appId:String,urls: List<String>?) {
            if(interceptList.containsKey(appId)) {
                if (urls.isNullOrEmpty()) {
                    interceptList.remove(appId)
                } else {
                    // 从当前appId的url列表中去掉传入的url
                    val ms = LinkedHashSet<String>()
                    ms.addAll(interceptList[appId]!!)
                    ms.removeAll(urls)
                    interceptList[appId] = ms
                }
            }
        }

        fun initInterceptConfig() {
            if (BifrostConfigUtils.isOpenBackIntercept()) {
                // enable_back_perform 设置为YES 才能走下面流程
                Mriver.setConfig("enable_back_perform", "YES")
                val list = ArrayList<String>()
                // Names the interface that the registered extension implements.
                list.add(BackInterceptPoint::class.java.name)
                Mriver.registerPoint(TinyAppBackIntercept::class.java.name, list)
                // One proxy instance is shared by all apps, and it looks up the app id on each
                // call.
                Mriver.setProxy(AppCloseInterceptProxy::class.java,TinyAppCloseIntercept())
            }
        }
    }
}
