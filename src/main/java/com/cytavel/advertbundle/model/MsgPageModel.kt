/*
 * Serializable page-side holder: a dialog callback, extra fields supplied by the business side,
 * and a weakly held Context that does not keep the page alive.
 */
package com.cytavel.advertbundle.model

import android.content.Context
import com.cytavel.advertbundle.FallingBagManager
import java.io.Serializable
import java.lang.ref.WeakReference

class MsgPageModel : Serializable {

    var callback: FallingBagManager.DialogCallback? = null

    //业务方自己要传的额外字段
    var businessInfo: Map<String, String>? = null

    var context: WeakReference<Context>? = null
}
