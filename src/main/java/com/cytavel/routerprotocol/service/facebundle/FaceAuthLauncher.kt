/*
 * Passes FaceBundleService and its key to a_2.a; when an implementation comes back it calls
 * openFaceAuthPageAfterInsert, otherwise it only logs the null.
 */
package com.cytavel.routerprotocol.service.facebundle

import android.util.Log
import com.sankuai.waimai.router.a_2

/**
 * 通过 WMRouter 查找 FaceBundleService 的实现，并调用其 openFaceAuthPageAfterInsert()
 */
 object FaceAuthLauncher {

    fun openFaceAuthPage() {
        val serviceImpl = a_2.a(FaceBundleService::class.java, "IFaceBundleServiceKey")
        Log.i("xxxx",if(serviceImpl == null) "serviceImpl 空的" else "serviceImpl 不是空的")
        serviceImpl?.openFaceAuthPageAfterInsert()
    }

}
