package com.cytavel.sparrow_invocation.network

import com.cytavel.sparrow_gateway.entity.ServiceEntity

/** Network requests as Flutter pages make them; each answers through the entity's callback. */
interface SparrowNetworkService {
    fun gatewayUrl(requestName: String): String

    fun get(url: String, maps: Map<*, *>, callback: SparrowNetworkCallback?, entity: ServiceEntity)

    fun getNetworkEnviroment(): SparrowNetworkEnviroment

    fun post(url: String, maps: Map<*, *>, callback: SparrowNetworkCallback?, entity: ServiceEntity)

    fun uploadImage(url: String, filePath: String, maps: Map<*, *>, callback: SparrowNetworkCallback?, entity: ServiceEntity)
}
