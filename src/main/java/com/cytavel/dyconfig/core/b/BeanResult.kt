/*
 * Concrete result adding the VersionedResult fields to BaseResult, defaulting to enabled and a
 * fixed version id when no bean is present.
 */
package com.cytavel.dyconfig.core.b

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.core.ConfigParams

class BeanResult : BaseResult, VersionedResult {

    constructor(params: ConfigParams, bean: DyConfigBean?, errorInfo: ErrorInfo = ErrorInfo(0, ""))
            : super(params, bean, errorInfo) {
    }

    override val isEnabled: Boolean
        get() = bean?.tianqi ?: true


    override val itemVersionId: String
        get() = bean?.itemVersionId ?: "placeholder"
}
