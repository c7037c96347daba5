package com.cytavel.middle.securitycenter.entity

/**
 * EventBus 事件：车辆视频认证流程结束；again 为重新认证，否则 finishCode 回传给 H5。
 */
class CertFinishEvent(val again: Boolean, val finishCode: String?)
