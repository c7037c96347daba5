package com.cytavel.vehicleplatform.view.dialog.handle.factory

import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog

/**
 * Builds the dialog for the data of a business scene; a scene may register its default style.
 */
interface IDialogFactory<T> {
    fun create(data: T, listeners: Listeners?, bizScene: String): IDialog?
    fun provideDefaultStyle(style: T, bizScene: String)
}
