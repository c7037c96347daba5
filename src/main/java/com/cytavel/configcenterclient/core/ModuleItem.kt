/*
 * Describes one module's configuration payload: its code, versions, optional signature and list of
 * config items.
 */
package com.cytavel.configcenterclient.core

import java.io.Serializable

data class ModuleItem(
    var moduleCode: String = "",
    var appVersion: String = "",
    var dataVersion: Int,
    var sign: String? = null,
    var data: List<ConfigItem>?
) : Serializable {

    constructor() : this("", "", 0, null, null)

    /**
     * Here data starts as an empty list, whereas the no-argument constructor leaves it null.
     */
    constructor(moduleCode: String, appVersion: String, dataVersion: Int, grayVersion: Int, sign: String?) : this(moduleCode, appVersion, dataVersion, sign, emptyList())
}
