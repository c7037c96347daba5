/*
 * Keeps a table of NativeViewProvider services keyed by name, filled from the Router on the first
 * lookup. Both lookups filter providers through canHandle for the given container. release is
 * passed to every registered provider. State reports go to the tracking delegate, if one exists,
 * and then to an optional listener.
 */
package com.cytavel.hb.web.hybridui

import android.content.Context
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.hybridui.core.EventModel
import com.cytavel.hb.web.hybridui.core.HybridUiListener
import com.cytavel.hb.web.hybridui.core.HybridUiState
import com.cytavel.hb.web.hybridui.core.NativeViewProvider
import com.cytavel.hb.web.ubt.UbtScene
import com.sankuai.waimai.router.Router
import java.util.concurrent.atomic.AtomicBoolean

/**
 * [ViewClientRegistry]的基本实现
 */
class DefaultViewClientRegistry : ViewClientRegistry {

    private var stateListener : HybridUiListener? = null
    /**
     * Keyed by each provider's getName(), and register rejects a second provider under a name
     * already present.
     */
    private val factories: HashMap<String, NativeViewProvider> = HashMap()
    /**
     * True means the table is not loaded yet. It flips to false before loading starts, so a load
     * that fails is not tried again.
     */
    private val initialized = AtomicBoolean(true)

    /**
     * 单例获取注册的对应的NativeViewFactory
     */
    private fun loadFactories() {
        // compareAndSet lets only the first caller run the load. If register throws for a
        // duplicate name, the catch below ends the loop, and providers after it stay unregistered.
        if (initialized.compareAndSet(true, false)) {
            try {
                val providers: List<NativeViewProvider>? = Router.getAllServices(NativeViewProvider::class.java)
                providers?.forEach {
                    register(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getViewTypes(context: Context,containerId:String): List<String> {
        loadFactories()
        val viewTypes = ArrayList<String>()
        // The result follows the HashMap's key order, not the order in which providers were
        // registered.
        factories.keys.forEach {viewType->
            factories[viewType]?.let {provider->
                if(provider.canHandle(context,containerId)){
                    viewTypes.add(viewType)
                }
            }
        }
        return viewTypes
    }

    override fun getFactory(context: Context, viewType: String, containerId: String): NativeViewProvider? {
        loadFactories()
        val provider = factories[viewType]
        // An unknown viewType and a provider whose canHandle refuses this container both give
        // null.
        if (provider == null || !provider.canHandle(context,containerId)){
            return null
        }
        return provider
    }

    /**
     * 注册[NativeViewProvider]
     */
     fun register(factory: NativeViewProvider) {
        val name = factory.getName()
        if (factories.containsKey(name)) {
            throw IllegalStateException("HybridUiModule registerViewClientFactory error, " +
                    name + " is exist ! can not register " + factory.javaClass.name)
        }
        factories[name] = factory
    }

    override fun release(containerId: String) {
        // This does not trigger loading, so before any lookup only providers added through
        // register are notified.
        for (factory in factories.values){
            factory.release(containerId)
        }
    }

    /**
     * 上报
     */
    override fun reportState(traceId: String, pageId: String?, state: HybridUiState, model: EventModel) {
        WebContainerDelegate.ubtDelegate()?.let{ubtDelegate->
            var ubtScene = UbtScene.RealmHybridViewStateCreateFailed
            when(state) {
                HybridUiState.Request -> {
                    ubtScene = UbtScene.RealmHybridViewStateRequest
                }

                // A repeated create is reported under the same scene as a normal create.
                HybridUiState.CreateRepeat,
                HybridUiState.Created -> {
                    ubtScene = UbtScene.RealmHybridViewStateCreated
                }

                HybridUiState.Release -> {
                    ubtScene = UbtScene.RealmHybridViewStateRelease
                }

                else -> {}
            }
            ubtDelegate.onPointIdEventWithTrace(traceId,ubtScene, model.toMap(),pageId)
        }
        //执行原生回调
        try {
            // Errors thrown by the listener are printed and not passed back to the caller.
            stateListener?.onStateChanged(state,model)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
}
