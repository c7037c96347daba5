package com.cytavel.middle.securitycenter.entity

/**
 * EventBus 事件：录音授权提交后，安全保障视图重新加载。
 */
class SCSafeGuaranteeRefreshEvent
