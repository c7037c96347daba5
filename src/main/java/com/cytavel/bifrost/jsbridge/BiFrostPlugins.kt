/*
 * Holds a process-wide registry from tiny app JS API names to the class names that handle them. It
 * is seeded with twelve defaults. New entries can be added but never overwrite existing keys,
 * entries can be removed, and getPlugins hands out the same map.
 */
package com.cytavel.bifrost.jsbridge

import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostCacheAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostContextDataAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostCurrentCityInfoAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostEnvironmentAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostHomePagePointAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostJumpToUrlAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLocationAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLoginAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostNotificationAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostPaymentAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostShareAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostSoundAPI

import java.util.HashMap

/**
小程序api注册map
 */
class BiFrostPlugins {

	companion object {

		/**
		 * The anonymous subclass's init block fills the defaults when the companion is first
		 * touched.
		 */
		private val pluginsMap: HashMap<String, String> = object : HashMap<String, String>() {
			init {
				this["login"] = BiFrostLoginAPI::class.java.name
				this["shareTinyAppMsg"] = BiFrostShareAPI::class.java.name
				this["requestPayment"] = BiFrostPaymentAPI::class.java.name
				this["getLocation"] = BiFrostLocationAPI::class.java.name
				this["storage"] = BiFrostCacheAPI::class.java.name
				this["setHomePagePoint"] = BiFrostHomePagePointAPI::class.java.name
				this["getEnvironment"] = BiFrostEnvironmentAPI::class.java.name
				this["jumpToUrl"] = BiFrostJumpToUrlAPI::class.java.name
				this["getCurrentCity"] = BiFrostCurrentCityInfoAPI::class.java.name
				this["soundPlayRequest"] = BiFrostSoundAPI::class.java.name
				this["notificationSetting"] = BiFrostNotificationAPI::class.java.name
				this["context"] = BiFrostContextDataAPI::class.java.name
			}
		}

		/**
		 * 添加一个小程序jsbridge
		 *
		 * @param key 注册key
		 */
		fun addPlugin(key: String , className: String ){
			// The first registration wins. Adding an existing key, even a default such as "login",
			// is ignored, so a key must be removed before it can be replaced.
			if (!pluginsMap.containsKey(key)){
				pluginsMap[key] = className
			}
		}

		fun addPlugins(plugins:HashMap<String , String>){
			plugins.forEach {
				// Same rule per entry: given {"login":X, "scan":Y}, only "scan" is added.
				if (!pluginsMap.containsKey(it.key)){
					pluginsMap[it.key] = it.value
				}
			}
		}

		/**
		 * 移除一个小程序jsbridge
		 *
		 * @param key 之前注册的key
		 */
		fun exitAndRemovePlugin(key: String): Boolean {
			// Returns true only when the key existed and was removed.
			if (pluginsMap.containsKey(key)){
				pluginsMap.remove(key)
				return true
			}
			return false
		}

		fun getPlugins(): HashMap<String, String> {
			// The map itself is returned, so callers that write to it directly bypass the
			// no-overwrite rule.
			return pluginsMap
		}
	}


}
