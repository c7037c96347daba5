/*
 * Shows a blocking one-button dialog with a fixed notice asking the user to refresh and re-enter,
 * and runs a callback when the button is pressed. A FragmentActivity gets a MyAlertDialogFragment
 * through its fragment manager; any other activity gets a plain AlertDialog. Both paths build the
 * view through createDialog.
 */
package com.cytavel.hb.web.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.cytavel.rentcar.R

private const val FORCE_DIALOG_TITLE = ""
private const val FORCE_DIALOG_MESSAGE = "当前版本过低，已完成升级准备，请刷新后重新进入使用，谢谢。"
private const val FORCE_DIALOG_BEN_TEXT = ""

fun Activity.alertAction(confirm: () -> Unit) {
    // When the activity is finishing or destroyed it returns without showing anything, and confirm
    // is never run.
    if (isFinishing || isDestroyed) return
    if (this is FragmentActivity) {
        MyAlertDialogFragment.new_(
            message = FORCE_DIALOG_MESSAGE,
            title = FORCE_DIALOG_TITLE,
            confirmText = FORCE_DIALOG_BEN_TEXT
        ).apply {
            onPositiveButtonClick = {
                confirm()
            }
        }.show(
            this.supportFragmentManager,
            "RealmAlertDialogFragment"
        )
    } else {
        // confirm runs before dismiss, so the dialog is still showing while the callback executes.
        createDialog(this, FORCE_DIALOG_TITLE, FORCE_DIALOG_MESSAGE, FORCE_DIALOG_BEN_TEXT, DialogInterface.OnClickListener { dialog, _ ->
            confirm()
            dialog.dismiss()
        }).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // Returning true for BACK consumes the key so it cannot close the dialog; other keys
            // pass through.
            setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            show()
        }
    }
}



/**
 * Inflates a custom layout and fills in the title, content and button text. The button is the only
 * way to act: it calls action with the created dialog and which = 0. The caller must show the
 * returned dialog.
 */
fun createDialog(context: Context, title: String?, content: String?, btnText: String?, action: DialogInterface.OnClickListener): AlertDialog {
    val view = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.oho_realm_custom_dialog, null)
    val builder = AlertDialog.Builder(context, R.style.RealmCustomDialogTheme)
    builder.setView(view)
    val alertDialog = builder.create()

    val titleTv = view.findViewById<TextView>(R.id.dialog_title)
    val contentTv = view.findViewById<TextView>(R.id.dialog_content)
    val btn = view.findViewById<Button>(androidx.core.R.id.dialog_button)
    titleTv.text = title
    contentTv.text = content
    btn.text = btnText
    btn.setOnClickListener {
        // 0 is passed as the button index; the listeners in these files ignore it.
        action.onClick(alertDialog, 0)
    }
    return alertDialog
}
