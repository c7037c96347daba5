package com.cytavel.ads.plugincore.tencent

import com.cytavel.ads.imodeladapter.IModelAdapter
import com.cytavel.ads.plugincore.hello.HBHelloModelAdapter

/** Creatives the ad server relays from Tencent come in the same segment form as its own. */
object HBTencentModelAdapter : IModelAdapter by HBHelloModelAdapter
