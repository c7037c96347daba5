package com.cytavel.vehicleplatform.view.dialog.copy.model

/**
 * A row of the copy dialog: a title, the content the copy button puts on the clipboard, and an
 * optional image.
 */
data class CopyContentModel(
    var title: String? = null,
    var content: String? = null,
    var showCopyContent: Boolean = false,
    var imgUrl: String? = null
)
