/*
 * Builds every WKJsBridge a card gets. The fixed bridges come first, then one KeyedLazyBridge per
 * name in the WKBridge class map and one KeyedSyncBridge per name in the WKResultBridge class map.
 * Because this is a singleton, the two class maps are filled once on first use and shared. Each
 * createBridges call still makes new bridge instances. createMethodMap separately supplies the
 * named EventHandlers that MethodBridge uses when a call gives no classMap.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.bridge.EventHandler
import java.util.HashMap

object BridgeRegistry {

    fun createBridges(): List<WKJsBridge> {
        val bridges = ArrayList<WKJsBridge>()
        bridges.add(AjaxBridge())
        bridges.add(HideLoadingBridge())
        bridges.add(WkShowLoadingBridge())
        bridges.add(SetStateBridge())
        bridges.add(NativeCallBridge())
        bridges.add(AlertBridge())
        bridges.add(PaymentBridge())
        bridges.add(WkShareBridge())
        bridges.add(SetTimeoutBridge())
        bridges.add(MiscBridge())
        bridges.add(DismissBridge())
        bridges.add(CloseAndRouterBridge())

        // Each map key becomes the name JS calls, and its class is only instantiated when the
        // wrapper first needs it. HashMap iteration order is not fixed, so these bridges have no
        // set order.
        for (keyBridges in bridgeClasses.entries) {
            bridges.add(KeyedLazyBridge(keyBridges.key, keyBridges.value))
        }

        for (keyBridges in cardBridgeClasses.entries) {
            bridges.add(KeyedSyncBridge(keyBridges.key, keyBridges.value))
        }
        return bridges
    }

    /**
     * Keys must be unique. A repeated key would replace the earlier class, so one name maps to
     * exactly one bridge class.
     */
    private val bridgeClassesLazy = lazy {
        val classes = HashMap<String, Class<out WKBridge>>()
        classes["copyText"] = CopyTextBridge::class.java
        classes["getDatePickerSelectOption"] = DatePickerSelectOptionBridge::class.java
        classes["focus"] = FocusBridge::class.java
        classes["unFocus"] = UnFocusBridge::class.java
        classes["getNodeAttrById"] = NodeAttrByIdBridge::class.java
        classes["callComponent"] = ComponentBridge::class.java
        classes["callNativePro"] = NativeProBridge::class.java
        classes["payAndSign"] = OpenPageBridge::class.java
        classes["callMethod"] = MethodBridge::class.java
        classes
    }

    private val bridgeClasses
        get() = bridgeClassesLazy.value

    private val cardBridgeClassesLazy = lazy {
        val classes = HashMap<String, Class<out WKResultBridge>>()
        classes["getResString"] = ArgLookupBridge::class.java
        classes["getResImage"] = ArgValueBridge::class.java
        classes
    }

    private val cardBridgeClasses
        get() = cardBridgeClassesLazy.value

    /**
     * Returns a new map with new handler instances on each call, so each MethodBridge owns its own
     * handlers.
     */
    fun createMethodMap(): Map<String, EventHandler> {
        val ret = HashMap<String, EventHandler>()
        ret["getABTestResult"] = ServiceCallBridgeB()
        ret["getABTestCacheResult"] = ServiceCallBridge()
        ret["playLottie"] = LottieProgressBridge()
        ret["startPropertyAnimator"] = AnimationBridge2()
        ret["startKeyframeAnimator"] = AnimationBridge()
        ret["removeAllAnimation"] = ClearWidgetAnimatorsBridge()
        ret["removeAnimationByKey"] = RemoveWidgetAnimatorBridge()
        return ret
    }
}
