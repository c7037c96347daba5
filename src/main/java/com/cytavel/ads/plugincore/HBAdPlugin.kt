/*
 * Registers advertiser plugins by name: create checks the given names against the two known
 * constants and, for each match, adds that platform's model adapter to HBModelAdapterManager and
 * its reporter to HBReporterManager under the same key. Unknown names are ignored, and a name
 * repeated in one call still registers once.
 */
package com.cytavel.ads.plugincore

import com.cytavel.ads.imodeladapter.HBModelAdapterManager
import com.cytavel.ads.plugincore.hello.HBHelloModelAdapter
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.plugincore.tencent.HBTencentModelAdapter
import com.cytavel.ads.plugincore.tencent.HBTencentReport
import com.cytavel.ads.reporter.HBReporterManager

object HBAdPlugin {
    const val PLUGIN_HELLO = "hello"
    const val PLUGIN_TENCENT = "tencent"

    private fun registerHelloPlugin(){
        HBModelAdapterManager.registerDataModel(PLUGIN_HELLO, HBHelloModelAdapter)
        HBReporterManager.registerReporter(PLUGIN_HELLO, HBHelloReport)
    }

    private fun registerTencentPlugin(){
        HBModelAdapterManager.registerDataModel(PLUGIN_TENCENT, HBTencentModelAdapter)
        HBReporterManager.registerReporter(PLUGIN_TENCENT, HBTencentReport)
    }

    fun create(vararg advertiser: String){
        if (advertiser.contains(PLUGIN_HELLO)){
            registerHelloPlugin()
        }
        if (advertiser.contains(PLUGIN_TENCENT)){
            registerTencentPlugin()
        }
    }
}
