package com.cytavel.moped.platform.route

import java.io.Serializable

/**
 * 记录flutter 平台相关事件
 */
class HBRidingEventBean(var action: String, var params: Map<String, Any>) : Serializable
