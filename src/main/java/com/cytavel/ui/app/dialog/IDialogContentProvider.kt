/*
 * Defines the callbacks ContentDialog uses to fill its dialog, along with a config holder and
 * annotations for button type and view tags.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.ui.util.SelectableViewHelperImpl
import kotlin.annotation.AnnotationRetention

/**
 * ContentDialog calls these callbacks from its constructor in a fixed order: onDialogCreated, then
 * top, content and bottom views, then the close button, and finally onLayout.
 */
interface IDialogContentProvider {

    companion object

    @Retention(AnnotationRetention.SOURCE)
    annotation class ButtonType

    class DialogConfig {
        var title: CharSequence = ""
        var clickListener: View.OnClickListener? = null
        @ButtonType
        var buttonType: Int = 0
        /**
         * These defaults are read-only, so a caller cannot change height, padding, colours or
         * cancelability through this object.
         */
        val buttonHeight = 40
        val horizontalPadding = 16
        val titleColor = SelectableViewHelperImpl.DEFAULT_TITLE_COLOR
        val buttonColor = SelectableViewHelperImpl.DEFAULT_BUTTON_COLOR
        val isCancelable = false
        var isDismissOnClick = true
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ViewTag

    /**
     * Returning null leaves that slot empty; close buttons are added to the root and dismiss on
     * click.
     */
    fun createContentView(context: Context): View?
    fun createBottomView(context: Context): View?
    fun createTopView(context: Context): View?
    fun createCloseButton(context: Context): View?

    fun onDialogCreated(context: Context, dialog: ContentDialog,
                        rootView: RelativeLayout,
                        topContainer: FrameLayout,
                        contentContainer: FrameLayout,
                        bottomContainer: FrameLayout)

    /**
     * Receives each created view, or null, after all of them are attached.
     */
    fun onLayout(context: Context,
                 rootView: RelativeLayout,
                 topView: View?,
                 contentView: View?,
                 bottomView: View?,
                 closeButton: View?)

}
