/*
 * Loads a scan skin for the given context, and the result may be null.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.model.ScanSkinEntity

interface ScanSkinProvider {

    fun loadScanSkin(context: Context): ScanSkinEntity?
}
