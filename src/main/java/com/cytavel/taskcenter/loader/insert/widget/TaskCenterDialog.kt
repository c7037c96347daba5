/*
 * Bottom-anchored, full-width AlertDialog that hosts one prebuilt content view. newInstance stores
 * the view before the dialog is created. onCreate wraps the view in a FrameLayout, sets it as
 * content and then styles the window. release hands cleanup on to the view when it is Releasable.
 */
package com.cytavel.taskcenter.loader.insert.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.cytavel.rentcar.R
import com.cytavel.taskcenter.loader.listener.Releasable

class TaskCenterDialog(context: Context, themeResId: Int = 0) : AlertDialog(context, themeResId), Releasable {

    /**
     * Set only by newInstance; showing a dialog built with the constructor alone would throw when
     * onCreate reads this field.
     */
    private lateinit var insertTaskView: View

    private fun showHistoryAnimation() {
        // Tapping outside cancels the dialog, which also fires its dismiss listener.
        setCanceledOnTouchOutside(true)
        window?.run {
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            val attributes = attributes
            attributes.dimAmount = 0.5f
            attributes.horizontalMargin = 0f
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            setAttributes(attributes)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing this flag lets input fields in the content view work with the soft
            // keyboard.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A transparent background with zero inset drops the default dialog frame, so only the
            // content view shows.
            setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val layout = FrameLayout(context)
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layout.layoutParams = params.also {
            it.gravity = Gravity.CENTER_HORIZONTAL
        }
        layout.addView(insertTaskView, params)
        setContentView(layout)
        showHistoryAnimation()
    }

    override fun release() {
        try{
            if (::insertTaskView.isInitialized) {
                insertTaskView.let {
                    ( it as? Releasable )?.release()
                }
            }
        }catch (e : Throwable){
            // failures while releasing the content view are ignored
        }
    }

    companion object {
        fun newInstance(view: View): TaskCenterDialog {
            val context = view.context
            return TaskCenterDialog(context,
                    R.style.TaskCenter_CustomerBottomDialogStyle
            ).also { impl ->
                impl.insertTaskView = view
            }
        }
    }



}
