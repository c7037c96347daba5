/*
 * Keeps one global, replaceable TextInfoProvider, which returns empty primary and secondary text
 * until it is reassigned.
 */
package com.cytavel.bundlelibrary

import com.cytavel.bundlelibrary.util.provider.TextInfoProvider

object AppInfoHolder {
    var info: TextInfoProvider = object : TextInfoProvider {
        override fun getPrimaryText() = ""

        override fun getSecondaryText() = ""
    }
}
