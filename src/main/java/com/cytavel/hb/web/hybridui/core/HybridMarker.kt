package com.cytavel.hb.web.hybridui.core

/**
 * 创建 [NativeViewFactory] 时传入的标记接口
 */
interface HybridMarker
