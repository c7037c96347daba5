package com.cytavel.imbundle.model

/**
 * IM 消息实体的基类（文本、回执、系统、位置、快捷卡片消息）
 */
open class ImBaseMessage
