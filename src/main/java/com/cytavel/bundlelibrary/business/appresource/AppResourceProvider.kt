/*
 * Java-callable static accessor that forwards to AppResourceManager's current resource.
 */
package com.cytavel.bundlelibrary.business.appresource

object AppResourceProvider {
    @JvmStatic
    fun getAppResource(): AppResource {
        return AppResourceManager.getResource()
    }
}
