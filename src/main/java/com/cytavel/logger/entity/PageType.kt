/*
 * String constants for the page kinds that PageBean.type holds.
 */
package com.cytavel.logger.entity

class PageType {
    companion object {
        const val TYPE_FLUTTER = "flutter"
        const val TYPE_H5 = "webview"
        const val TYPE_ANDROID = "Android"
    }

}
