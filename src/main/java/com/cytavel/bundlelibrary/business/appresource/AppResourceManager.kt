/*
 * Holds one process-wide AppResource, starting as DefaultAppResource; each setResource call
 * replaces the instance that every later getResource call returns.
 */
package com.cytavel.bundlelibrary.business.appresource

object AppResourceManager {
    private var resource: AppResource = DefaultAppResource()
    fun getResource():AppResource{
        return resource
    }

    fun setResource(appResource: AppResource){
        this.resource = appResource
    }
}
