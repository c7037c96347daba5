/*
 * Shown-dialog record; matches compare guid, type and maxCount together.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.cache

data class MainDialogCacheInfo(
    var guid: String? = null,
    var type: Int = -1,
    var maxCount: Int = 0
)
