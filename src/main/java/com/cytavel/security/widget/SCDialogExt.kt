/*
 * Builds two-button confirm dialogs through HMUIDialogHelper for activities and dialog fragments.
 * Every entry point goes through buildDialog, which sets the title and message, adds the two
 * buttons and then restyles the created dialog's views by tag. The Activity variants either show
 * the dialog and return it, or return it unshown; the DialogFragment variant shows it and returns
 * nothing.
 */
package com.cytavel.security.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

fun Activity.showPermissionConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    leftBtnClickListener: View.OnClickListener?,
    rightBtnClickListener: View.OnClickListener?
): Dialog {
    // Shown before returning, so callers get a dialog that is already on screen.
    return buildDialog(
        this,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        leftBtnClickListener,
        rightBtnClickListener
    ).apply {
        show()
    }
}

fun Activity.buildConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    leftBtnClickListener: View.OnClickListener?,
    rightBtnClickListener: View.OnClickListener?
): Dialog {
    // Returns the dialog unshown; the caller decides when to call show.
    return buildDialog(
        this,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        leftBtnClickListener,
        rightBtnClickListener
    )
}

fun DialogFragment.showPermissionConfirmDialog(
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    negativeListener: View.OnClickListener?,
    positiveListener: View.OnClickListener?
) {
    // With no context, for example before attach, nothing is built or shown, and the caller is not
    // told.
    if (context == null) {
        return
    }
    buildDialog(
        context!!,
        title,
        content,
        leftBtnText,
        rightBtnText,
        cancelable,
        negativeListener,
        positiveListener
    ).apply {
        show()
    }
}

private fun buildDialog(
    context: Context,
    title: String?,
    content: String?,
    leftBtnText: String,
    rightBtnText: String,
    cancelable: Boolean = true,
    leftBtnClickListener: View.OnClickListener?,
    rightBtnClickListener: View.OnClickListener?
): Dialog = HMUIDialogHelper.Builder01(
    context
).apply {
    // A null title or message becomes an empty string rather than being skipped.
    setMessage(content ?: "")
    setTitle(title ?: "")
    // The lambda parameter shadows the outer title: this.title sets the button config, while title
    // here is the button text.
    leftBtnText.let { title ->
        addButton(
            IDialogContentProvider.DialogConfig().apply {
                this.title = title
                buttonType = 0
                clickListener = View.OnClickListener {
                    // The dialog is dismissed before the caller's listener runs, and the dismissal
                    // still happens when the listener is null.
                    HMUIDialogHelper.dismiss(it)
                    leftBtnClickListener?.onClick(it)
                }
            }
        )
    }
    rightBtnText.let { title ->
        addButton(
            IDialogContentProvider.DialogConfig().apply {
                this.title = title
                buttonType = 0
                clickListener = View.OnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    rightBtnClickListener?.onClick(it)
                }
            }
        )
    }
}.create().apply {
    // Only tapping outside the dialog is tied to cancelable here. The tag lookups below are cast
    // with as, so they throw if a tag is missing or the view has another type.
    setCanceledOnTouchOutside(cancelable)
    (findViewByTag<View>("tag_title_text_view") as TextView).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    (findViewByTag<View>("tag_button_1") as Button).apply {
        // Colors and drawables are resolved from the com.cytavel.rentcar R class.
        setTextColor(ContextCompat.getColor(context, com.cytavel.rentcar.R.color.sc_common_color_0088ff))
        setBackgroundResource(com.cytavel.rentcar.R.drawable.sc_negative_button_blue_stroke)
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
    (findViewByTag<View>("tag_button_2") as Button).apply {
        // This button keeps its default text color; only its background and typeface change.
        setBackgroundResource(com.cytavel.rentcar.R.drawable.sc_positive_button_blue_gradient)
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
}
