/*
 * Supplies the card's JavaScript bridges. getBridges builds a fresh list on each call: twelve
 * bridges created directly, then one WKBridgeWrapper per entry of the first class map and one
 * WKBridgeWrapper2 per entry of the second, each named by its map key. getGlobalCustomBridges
 * returns a separate name-to-instance map, also rebuilt on each call.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

internal object WKBridges {

    /**
     * Maps a JS function name to the handler class that WKBridgeWrapper instantiates reflectively;
     * the map is built once, on first access.
     */
    private val wkJSBridges: HashMap<String, Class<out ICardJSBridge>> by lazy {
        HashMap<String, Class<out ICardJSBridge>>().also {
            it["copyText"] = com.cytavel.magiccube.v2.js.bridges.wk.WKCopyTextBridge::class.java
            it["getDatePickerSelectOption"] =
                com.cytavel.magiccube.v2.js.bridges.wk.WKGetDatePickerSelectOption::class.java
            it["focus"] = com.cytavel.magiccube.v2.js.bridges.wk.WKFocusBridge::class.java
            it["unFocus"] = com.cytavel.magiccube.v2.js.bridges.wk.WKUnFocusBridge::class.java
            it["getNodeAttrById"] =
                com.cytavel.magiccube.v2.js.bridges.wk.WKGetNodeAttrByIdBridge::class.java
            it["callComponent"] =
                com.cytavel.magiccube.v2.js.bridges.wk.WKCallComponentBridge::class.java
            it["callNativePro"] =
                com.cytavel.magiccube.v2.js.bridges.wk.WKCallNativeProBridge::class.java
            it["payAndSign"] =
                com.cytavel.magiccube.v2.js.bridges.wk.WKPayAndSignBridge::class.java
            it["callMethod"] = com.cytavel.magiccube.v2.js.bridges.wk.WKCallMethodBridge::class.java
        }
    }

    /**
     * Handlers here return a value to JavaScript through WKBridgeWrapper2.
     */
    private val wkJSBridges2: HashMap<String, Class<out ICardJSBridge2>> by lazy {
        HashMap<String, Class<out ICardJSBridge2>>().also {
            it["getResString"] = com.cytavel.magiccube.v2.js.bridges.wk.WKGetResStringBridge::class.java
            it["getResImage"] = com.cytavel.magiccube.v2.js.bridges.wk.WKGetResImageBridge::class.java
        }
    }

    fun getBridges(): List<IWKVoidBridge> {
        return ArrayList<IWKVoidBridge>().also {
            it.add(WKAjaxBridge())
            it.add(WKHideLoadingBridge())
            it.add(WKShowLoadingBridge())
            it.add(WKSetStateBridge())
            it.add(WKCallNativeBridge())
            it.add(WKAlert())
            it.add(WKPaymentBridge())
            it.add(WKShareBridge())
            it.add(WKSetTimeoutBridge())
            it.add(WKShowWukongDialogBridge())
            it.add(WKDismissBridge())
            it.add(WKCloseAndRouterBridge())
            // HashMap iteration order is unspecified, so the wrapped bridges follow the fixed ones
            // in no set order among themselves; nine plus two entries give 23 bridges in all.
            for (entry in wkJSBridges) {
                it.add(WKBridgeWrapper(entry.key, entry.value))
            }
            for (bridge in wkJSBridges2) {
                it.add(WKBridgeWrapper2(bridge.key, bridge.value))
            }
        }

    }

    fun getGlobalCustomBridges(): Map<String, IWKGlobalCustomJSBridge> {
        return HashMap<String, IWKGlobalCustomJSBridge>().also {
            // Seven entries, each a new instance on every call, so separately returned maps share
            // no bridge objects.
            it["getABTestResult"] = WKGetABTestResult()
            it["getABTestCacheResult"] = WKGetABTestCacheResult()
            it["playLottie"] = WKLottieAnimBridge()
            it["startPropertyAnimator"] = WKStartPropertyAnimatorBridge()
            it["startKeyframeAnimator"] = WKStartKeyframeAnimatorBridge()
            it["removeAllAnimation"] = WKRemoveAllAnimatorBridge()
            it["removeAnimationByKey"] = WKRemoveAnimatorByKeyBridge()
        }
    }

}
