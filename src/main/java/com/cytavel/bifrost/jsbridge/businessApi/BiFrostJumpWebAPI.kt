/*
 * Opens a URL in the app's own WebActivity when a JS bridge call asks for it, then reports success
 * to the caller. The request's method field picks the action: only platformStartOriginWebView does
 * anything, and any other value returns without invoking the callback.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.router.SchemeRouter

@BifrostService(name = "bifrostJumpWeb")
class BiFrostJumpWebAPI : BaseBiFrostPlugin(){
    override fun doAction(
        context: Activity,
        uuid: String?,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit,
        bifrostTinyAppDelegate: IBifrostTinyAppDelegate
    ) {
        // Both casts need string values, and nothing here catches exceptions, so a missing or
        // non-string method or url throws out of doAction.
        var method = jsonObject.get("method") as String
        if(method == "platformStartOriginWebView"){
            var url = jsonObject.get("url") as String
            val bundle = Bundle()
            val intent = Intent()
            bundle.putString("url", SchemeRouter.ensureHttpsScheme(url))
            intent.putExtras(bundle)
            intent.setClass(context, WebActivity::class.java)
            context.startActivity(intent)
            val dataBack = JSONObject()
            dataBack["success"]=true
            callback.invoke(dataBack)
        }
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }
}
