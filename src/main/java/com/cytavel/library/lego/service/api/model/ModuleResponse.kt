package com.cytavel.library.lego.service.api.model

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * 废弃了
 */
@Deprecated("不再使用")
class ModuleResponse(
	var businessData : Any ?= null,
	var moduleList : List<ModuleEntity> ?= null
)
