/*
 * Abstracts where the app's icon drawable resource id comes from.
 */
package com.cytavel.bundlelibrary.business.appresource

interface AppResource {
    fun getIconResId(): Int
}
