/*
 * Extends a result with the enabled flag, item version and raw bean.
 */
package com.cytavel.dyconfig.core.b

import com.cytavel.dyconfig.bean.DyConfigBean

interface VersionedResult : ConfigResult {

    val isEnabled: Boolean
    val itemVersionId: String
    val bean: DyConfigBean?
}
