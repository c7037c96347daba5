package com.cytavel.routerprotocol.service.securitycenter

/**
 * Contract for a service looked up under KEY, returning a String from getSCFaceDeclareActivity.
 */
interface ISecurityCenterService {
    companion object {
        //定义标识
        const val KEY: String = "ISecurityCenterServiceKey"
    }

    fun getSCFaceDeclareActivity(): String
}
