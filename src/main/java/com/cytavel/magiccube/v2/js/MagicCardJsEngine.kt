/*
 * Implements JsEngine on two runtimes: evaluate goes to a shared QuickJsEngine instance, and
 * bridges, callbacks, globals and lifecycle go to a MainJSRuntime built from the context. Flags
 * make creation, update and destruction reach the runtime at most once each, while appearance can
 * toggle with disappearance. An appearance reported before creation or update is held and replayed
 * when either arrives. Evaluation errors are logged and return false or null.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.js.bridges.webkit.WKJsBridge
import com.cytavel.magiccube.v2.template.TemplateUtils

class MagicCardJsEngine(private val context: Context) : JsEngine {

    private val jsEngine by lazy {
        QuickJsEngine.getInstance().apply { releaseAsync() }
    }
    private val mainJSRuntime: JsEngine2 by lazy {
        MainJSRuntime(context)
    }

    /**
     * Each flag is set once by its lifecycle call; only appeared is cleared again, by
     * callDidDisappear.
     */
    private var created = false
    private var updated = false
    private var destroyed = false
    private var appeared = false
    /**
     * Set by callDidAppear before creation or update, then run by the first callOnCreated and the
     * first callOnUpdated; it is not cleared after running.
     */
    private var pendingRunnable: Runnable? = null

    private fun evaluateBoolean(script: String): Boolean {
        try {
            return jsEngine.evaluateBoolean(script)
        }catch (throwable: Throwable){
            Logger2.error("exception: $script >> $throwable")
        }
        return false
    }

    private fun markDidAppear() {
        if (!appeared) {
            // The flag is set before the runtime call, so repeated or replayed calls reach destroy
            // only once while the card stays marked appeared.
            appeared = true
            SafeUtils.runSafely { mainJSRuntime.destroy() }
        }
    }

    override fun evaluate(script: String?): Any?  {
        if (script.isNullOrBlank()){
            return null
        }
        // Scripts that TemplateUtils says end with its marker are evaluated as booleans, so a
        // failure yields false; other scripts yield the engine's result, or null on failure.
        TemplateUtils.takeIf { it.endsWithMarker(script) }?.run {
            var re = false
            try {
                re = evaluateBoolean(TemplateUtils.unwrapBinding(script))
            }catch (t:Throwable){
                Logger2.error("exception: $script >> $t")
            }
            return re
        }
        var re: Any? = null
        try {
            re = jsEngine.evaluate(TemplateUtils.unwrapBinding(script))
        }catch (t: Throwable){
            Logger2.error("exception: $script >> $t")
        }
        return re
    }

    override fun flush() {
        mainJSRuntime.close()
    }

    override fun addBridge(wkBridge: WKJsBridge) {
        mainJSRuntime.addBridge(wkBridge)
    }


    override fun addDescriptor(descriptor: JsCallback) {
        // addDescriptor and addFunctionDescriptor both register through setCallback, so the
        // runtime handles them the same way.
        mainJSRuntime.setCallback(descriptor)
    }

    override fun setValue(keyPath: String, value: Any) {
        mainJSRuntime.setGlobal(keyPath, value)
    }

    @Throws(Throwable::class)
    override fun callLogic(logic: String, data: HashMap<String, Any?>, andFlush: Boolean) {
        mainJSRuntime.setGlobalMap(logic, data)
        // Without andFlush the data is only set as a global and no result is taken.
        if (andFlush){
            mainJSRuntime.takeResult()
        }
    }

    override fun callOnUpdated(force: Boolean) {
        if (!updated) {
            updated = true
            SafeUtils.runSafely {
                mainJSRuntime.resume()
            }
            pendingRunnable?.run()
        }
    }

    @Throws(Throwable::class)
    override fun exportData(): HashMap<String, Any?> {
        return mainJSRuntime.getGlobals()
    }

    override fun addFunctionDescriptor(funcDesc: JsCallback) {
        mainJSRuntime.setCallback(funcDesc)
    }

    override fun callOnCreated() {
        if (!created) {
            created = true
            SafeUtils.runSafely {
                mainJSRuntime.init()
            }
            pendingRunnable?.run()
        }
    }

    override fun callDidAppear() {
        if (appeared) {
            return
        }
        val didAppearRunnable = Runnable {
            markDidAppear()
        }
        // Deferred until the card has been created or updated
        if (!created && !updated) {
            pendingRunnable = didAppearRunnable
        } else {
            didAppearRunnable.run()
        }
    }

    override fun callDidDisappear() {
        if (appeared) {
            appeared = false
            SafeUtils.runSafely { mainJSRuntime.flush() }
        }
    }

    override fun callOnDestroyed() {
        // Disappearance runs first, so if the card is still marked appeared, flush on the runtime
        // happens before suspend.
        callDidDisappear()
        if (!destroyed) {
            destroyed = true
            SafeUtils.runSafely { mainJSRuntime.suspend() }
        }
    }

    override fun getBridges(): Map<String, WKJsBridge> {
        return mainJSRuntime.getBridges()
    }
}
