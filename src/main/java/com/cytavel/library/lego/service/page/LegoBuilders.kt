/*
 * Gathers page options through chained setters and turns them into a Lego engine. build wraps
 * params in a PlatformDataProviderV2, maps autoRefresh onto the engine config, reads a per-page
 * number from the config center for setLayoutMode, and attaches a footer only when useContainer is
 * on.
 */
package com.cytavel.library.lego.service.page

import androidx.fragment.app.Fragment
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleFactory
import com.cytavel.library.lego.core.ViewLifecycle
import com.cytavel.library.lego.engine.BaseEngineListener
import com.cytavel.library.lego.engine.EngineConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ItemProtocol
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.library.lego.support.expose.ExposeChecker

class LegoBuilders {
	class Builder(private val recyclerView: LegoRecyclerView, private val fragment: Fragment ?= null) {
		/**
		 * Empty by default. It is used both as the engine's page key and as the prefix of the
		 * config-center key.
		 */
		private var pageKey: String = ""
		private var useContainer = true
		private var container : ViewLifecycle? = null
		private var listener : BaseEngineListener? = null
		private var cacheSize = 0
		private var dataSourceHolder : ModuleFactory<ItemProtocol>? = null
		private var params:Map<String,Any>? = null
		private var extras:HashMap<String,Any>? = null
		private var autoRefresh = true
		private var exposer : ExposeChecker? = null

		/**
		 * A null argument is ignored, so passing null never clears a value set earlier. setParams
		 * and setListener behave the same way.
		 */
		fun setExtras(extras: HashMap<String,Any>?) : Builder {
			if (extras != null) {
				this.extras = extras
			}
			return this
		}

		/**
		 * 设置参数
		 * 例：
		 * paramsMap
		 */
		fun setParams(params:Map<String,Any>?) : Builder {
			if (params != null) {
				this.params = params
			}
			return this
		}

		fun setListener(listener : BaseEngineListener?) : Builder {
			if (listener != null) {
				this.listener = listener
			}

			return this
		}

		fun setPageKey(pageKey: String) : Builder {
			this.pageKey = pageKey
			return this
		}

		fun setUseContainer(useContainer: Boolean) : Builder {
			this.useContainer = useContainer
			return this
		}

		/**
		 * Reads the number "<pageKey>_lego_engine" from the "Platform" tweak module, for example
		 * "home_lego_engine" when pageKey is "home". A missing or null value falls back to 12.
		 */
		private fun getConfiguredCacheSize(pageKey : String) : Int {
			val pageCacheSize =
					ConfigCenterManager.getAbTweaks().getModuleTweak("Platform").getNumber(
						pageKey + "_lego_engine", 12)
			return pageCacheSize?.toInt() ?: 12
		}

		fun setAutoRefresh(autoRefresh: Boolean) : Builder {
			this.autoRefresh = autoRefresh
			return this
		}

		fun build(): Lego {

			val builder = Lego.Builder(recyclerView)
				.setPageKey(pageKey)

			val config = EngineConfig()

			// autoRefresh is carried into the engine as EngineConfig.enabled.
			config.enabled = autoRefresh

			// Params reach the data provider only when they were set.
			val dataProvider = PlatformDataProviderV2(recyclerView.context).apply {
				params?.let {
					setParams(it)
				}
			}

			return builder.setCacheConfig(config)
				.setListener(listener)
				.setFragment(fragment)
				.setLayoutMode(getConfiguredCacheSize(pageKey))
				.setDataProvider(dataProvider)
				.setExtras(extras)
				.setCardFactory(dataSourceHolder)
				.setExposeHelper(exposer)
				.setPreloadCount(cacheSize)
				.setFooterHolder2(
					if (useContainer) container?:LegoFooter(recyclerView)
					else null
				)
				.build()
		}
	}
}
