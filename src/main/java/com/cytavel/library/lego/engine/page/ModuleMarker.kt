package com.cytavel.library.lego.engine.page

/**
 * 模块数据标记
 */
interface ModuleMarker
