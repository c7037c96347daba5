/*
 * Base serializable record of the fields shared by the location, banner and ride-over entries.
 */
package com.cytavel.advertbundle.business.operate.mode

import java.io.Serializable

/**
 * Subclasses call it with no arguments, so inherited fields start null and are set afterwards.
 */
open class OperationIcon(
    /**
     * 活动或广告id
     */
    var guid: String? = null,
    /**
     * 图标名称
     */
    var title: String? = null,
    /**
     * 图标跳转的链接
     */
    var url: String? = null,
    var androidIcon1: String? = null,
    var androidIcon2: String? = null,
    var androidIcon3: String? = null
) : Serializable
