/*
 * Registers gateway methods under the "encryption" service. Each reads a "data" string and a
 * "release" flag from the request params, hands them to a new RequestCrypto built on the app's
 * assets, and returns the result through the entity's callback.
 */
package com.cytavel.sparrow.encrypt

import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("encryption")
class EncryptService : BaseSparrowService() {

    @SparrowMethod("encrypt")
    fun encrypt(serviceEntity: ServiceEntity) {
        // A missing or non-String "data" becomes an empty string, and a missing or non-Boolean
        // "release" becomes false, so these reads never throw.
        val data = serviceEntity.params["data"] as? String ?: ""
        val release = serviceEntity.params["release"] as? Boolean ?: false
        val encryptString = RequestCrypto(serviceEntity.applicationContext.assets, release).encrypt(data)
        serviceEntity.callback.onCallback(encryptString)
    }

    @SparrowMethod("decrypt")
    fun decrypt(serviceEntity: ServiceEntity) {
        val data = serviceEntity.params["data"] as? String ?: ""
        val release = serviceEntity.params["release"] as? Boolean ?: false
        val decryptString = RequestCrypto(serviceEntity.applicationContext.assets, release).decrypt(data)
        serviceEntity.callback.onCallback(decryptString)
    }

    @SparrowMethod("signHeader")
    fun signHeader(serviceEntity: ServiceEntity) { }

    @SparrowMethod("signRequest")
    fun signRequest(serviceEntity: ServiceEntity) {
        val data = serviceEntity.params["data"] as? String ?: ""
        val release = serviceEntity.params["release"] as? Boolean ?: false
        val map = RequestCrypto(serviceEntity.applicationContext.assets, release).signRequest(data)
        // Unlike encrypt and decrypt, the callback here receives the map returned by signRequest.
        serviceEntity.callback.onCallback(map)
    }
}
