package com.cytavel.moped.platform.route.services

import android.content.Context
import android.net.Uri

import com.cytavel.publicbundle.utils.PhoneUtils
import com.cytavel.router.ServiceRouter as Router
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService

@SparrowService("oho/router")
class HBRideSparrowRouterService : BaseSparrowService(), SparrowExceptionService {

    override fun onException(code: String, msg: String) {

    }

    @SparrowMethod("openPath")
    fun openPath(entity: ServiceEntity) {
        if (entity.params is HashMap<*, *>) {
            val params = entity.params as HashMap<String, Any>
            // remove changes the caller's map; a missing path becomes an empty string and is still
            // routed.
            var path: String = params.remove("path") as String? ?: ""
            Router.fromPath(entity.activity, path).putParams(params).start()
        }
    }

    @SparrowMethod("openUrl")
    fun openUrl(entity: ServiceEntity) {
        if (entity.params is HashMap<*, *>) {
            val params = entity.params as HashMap<String, Any>
            val url: String = (params.remove("url") as String?) ?: ""
            if(url.trim().toLowerCase().startsWith("tel://")){
                callServiceTel(entity.activity, url)
            }else {
                Router.fromUrl(entity.activity, url).putParams(params).start()
            }
        }
    }

    private fun callServiceTel(context: Context, url: String) {
        var uri: Uri?
        uri = Uri.parse(url)
        if ("tel" == uri?.scheme?.toLowerCase()) {
            PhoneUtils.callPhone(context, (uri.authority ?: "") + (uri.path ?: ""));
        }
    }

}
