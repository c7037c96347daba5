/*
 * Builds error dialogs from ErrorDialogData by picking a preset style for the business scene and
 * handing the work to a one-button or two-button factory. Two built-in presets, keyed "202" and
 * "201", sit in a mutable map. provideDefaultStyle can add entries to that map but never replace
 * them. Scenes with no entry fall back to the "202" preset. create returns null instead of a
 * dialog when the data has more than two buttons, or when both the title text and the content text
 * are blank.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.factory

import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask

class ErrorDialogFactory : IDialogFactory<ErrorDialogData> {

    /**
     * Teal preset: the first button has a white fill with a teal border, and the second has a teal
     * gradient with no border.
     */
    private val ecoDefaultStyle = ErrorDialogData().apply {
        title = DialogText().apply {
            color = "#242629"
            size = 18f
        }
        content = DialogText().apply {
            color = "#5A6066"
            size = 14f
        }
        alert = Box(false, 12f, 0, "#ffffffff", "#ffffffff")
        mask = Mask().apply {
            clickAutoClose = true
        }
        // OneBtnDialogFactory reads the second entry as the default for its only button, so any
        // preset used on that path needs at least two entries here.
        buttonList = arrayOf(
            ButtonListData().apply {
                size = 16f
                color = "#00a89d"
                clickAutoClose = true
                gradientColors = arrayOf("#ffffff")
                cornerRadius = 12f
                borderWidth = 0.5f
                borderColor = "#00a89d"
            },
            ButtonListData().apply {
                size = 16f
                color = "#ffffffff"
                clickAutoClose = true
                gradientColors = arrayOf("#ff00b0bb", "#ff00ce9f")
                cornerRadius = 12f
                borderWidth = null
                borderColor = null
            }
        )
    }

    /**
     * Blue preset, laid out the same way as the teal one but with blue colours.
     */
    private val hitchDefaultStyle = ErrorDialogData().apply {
        title = DialogText().apply {
            color = "#242629"
            size = 18f
        }
        content = DialogText().apply {
            color = "#5A6066"
            size = 14f
        }
        alert = Box(false, 12f, 0, "#ffffffff", "#ffffffff")
        mask = Mask().apply {
            clickAutoClose = true
        }
        buttonList = arrayOf(
            ButtonListData().apply {
                size = 16f
                color = "#0098FE"
                clickAutoClose = true
                gradientColors = null
                cornerRadius = 12f
                gradientColors = arrayOf("#ffffff", "#ffffff")
                borderWidth = 0.5f
                borderColor = "#0098FE"
            },
            ButtonListData().apply {
                size = 16f
                color = "#ffffffff"
                clickAutoClose = true
                gradientColors = arrayOf("#0099ff", "#00d8fe")
                cornerRadius = 12f
                borderWidth = null
                borderColor = null
            }
        )
    }


    /**
     * Mutable because provideDefaultStyle adds new scenes to it at runtime.
     */
    private val defaultStyles = hashMapOf(
        "202" to ecoDefaultStyle,
        "201" to hitchDefaultStyle
    )

    private fun getDefaultStyle(bizScene: String): ErrorDialogData {
        // An unknown scene, for example "300", gets the teal preset.
        return defaultStyles[bizScene] ?: ecoDefaultStyle
    }

    override fun create(data: ErrorDialogData,
                        listeners: Listeners?,
                        bizScene: String): IDialog? {
        // A null button list counts as zero buttons, so it passes this check and goes to the
        // one-button branch below.
        if ((data.buttonList?.size ?: 0) > 2) {
            return null
        } else if (data.title?.text.isNullOrBlank() && data.content?.text.isNullOrBlank()) {
            return null
        } else if ((data.buttonList?.size ?: 0) < 2) {
            return OneBtnDialogFactory(getDefaultStyle(bizScene)).create(
                data,
                listeners,
                bizScene
            )
        }
        // Only data with exactly two buttons reaches this line.
        return TwoBtnDialogFactory(getDefaultStyle(bizScene)).create(
            data,
            listeners,
            bizScene
        )
    }

    override fun provideDefaultStyle(style: ErrorDialogData, bizScene: String) {
        // The first registration wins: styles for "201", "202" or any scene registered earlier are
        // ignored.
        if (defaultStyles.containsKey(bizScene)) {
            return
        }
        defaultStyles[bizScene] = style
    }

}
