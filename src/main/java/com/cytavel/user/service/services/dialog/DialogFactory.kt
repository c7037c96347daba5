/*
 * Builds a ContentDialog for a Context, with the dialog chosen by a DialogKey.
 */
package com.cytavel.user.service.services.dialog

import android.content.Context
import com.cytavel.ui.app.dialog.ContentDialog

interface DialogFactory {

    fun createDialog(context: Context, key: DialogKey): ContentDialog
}
