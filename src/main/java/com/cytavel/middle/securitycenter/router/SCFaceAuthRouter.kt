/*
 * Router service that gives the face auth activity's class name and offers two launchers for it.
 * Both launchers send the same extras and differ only in auth_type, which is "1" for auth and "2"
 * for declare.
 */
package com.cytavel.middle.securitycenter.router

import android.content.Context
import android.content.Intent
import com.cytavel.middle.securitycenter.activity.SCFaceAuthActivity
import com.cytavel.routerprotocol.service.securitycenter.ISecurityCenterService

class SCFaceAuthRouter : ISecurityCenterService {
    fun getSCFaceAuthActivityName(): String {
        return SCFaceAuthActivity::class.java.name
    }

    /**
     * Returns the same class as getSCFaceAuthActivityName; declare mode is chosen by the auth_type
     * extra, not by a separate activity.
     */
    override fun getSCFaceDeclareActivity(): String =
            SCFaceAuthActivity::class.java.name

    fun openSCFaceAuthActivity(context: Context?, authItems:Array<String>, url:String) {
        // A null context skips the launch without any signal.
        if (context == null) return
        val intent = Intent(context, SCFaceAuthActivity::class.java)
        intent.putExtra("auth_type", "1")
        intent.putExtra("details_url", url)
        intent.putExtra("authItems", authItems)
        context.startActivity(intent)
    }
    fun openSCFaceDeclareActivity(context: Context?, authItems:Array<String>, url:String) {
        // Same null handling as the auth launcher.
        if (context == null) return
        val intent = Intent(context, SCFaceAuthActivity::class.java)
        intent.putExtra("auth_type", "2")
        intent.putExtra("details_url", url)
        intent.putExtra("authItems", authItems)
        context.startActivity(intent)
    }
}
