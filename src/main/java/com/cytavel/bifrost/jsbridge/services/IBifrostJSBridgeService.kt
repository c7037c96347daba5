package com.cytavel.bifrost.jsbridge.services

import android.content.Context
import java.util.HashMap

/**
 * The app's side of the mini-program container's JS bridge: the user agent its pages get, and the
 * api name -> plugin class name table the container dispatches a page's calls with.
 */
interface IBifrostJSBridgeService {

    fun getUA(ctx: Context): String

    fun loadTinyJSBridge(): HashMap<String, String>
}
