/*
 * Callback that receives a link's uri, optional path and query parameters, along with a context.
 */
package com.cytavel.middle.hblink.deploy

import android.content.Context

interface HbLinkListener {
    fun onHbLink(activity: Context, uri: String, path: String?, queryParams: HashMap<String, String>?)

}
