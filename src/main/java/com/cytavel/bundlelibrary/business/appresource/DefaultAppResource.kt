/*
 * Fallback AppResource that returns the default_launcher drawable as the icon.
 */
package com.cytavel.bundlelibrary.business.appresource

import com.cytavel.rentcar.R

public class DefaultAppResource : AppResource {
    override fun getIconResId(): Int {
        return R.drawable.default_launcher
    }
}
