/*
 * Shows a bottom share sheet. Builder.build inflates the share layout, loads the given ShareType
 * list into an HMUIShareView, and stores the dialog as a tag on that view. Item clicks are routed
 * to ShareItemClickListener together with that tagged view, so a listener can close the sheet
 * through helper.dismiss. The cancel text calls CancelClickListener and then dismisses the dialog
 * itself. The show override makes the window full width and bottom-anchored before it displays.
 */
package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.rentcar.R
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIShareView

/**
 * 封装的分享dialog
 */
class HMUIShareDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.HMUI_ShareDialog) : Dialog(context, themeResId) {

    /**
     * Clears the decor padding so that the MATCH_PARENT width reaches both screen edges, and pins
     * the sheet to the bottom of the screen.
     */
    override fun show() {
        window?.run {
            decorView.setPadding(0, 0, 0, 0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
        super.show()
    }


    /**
     * Pass the tagged share view, for example the view given to ShareItemClickListener.onClick. A
     * view without this tag makes the as-cast throw.
     */
    companion object helper {
        // 关闭通过 hmui_tag_dialog 标签绑定在 view 上的分享弹窗
        @JvmStatic
        fun dismiss(view: View) {
            (view.getTag(R.id.hmui_tag_dialog) as HMUIShareDialog).dismiss()
        }
    }



    /**
     * 分享Dialog的构建类
     */
    class Builder(private val context: Context) {
        /**
         * Null means item clicks do nothing beyond the share view's own handling.
         */
        private var shareListener: ShareItemClickListener? = null

        private var cancelListener: CancelClickListener? = null
        private var cancelable: Boolean = true

        fun setCancelListener(cancelListener: CancelClickListener?): Builder {
            this.cancelListener = cancelListener
            return this
        }


        fun getCancelListener(): CancelClickListener? {
            return cancelListener
        }

        fun setShareListener(listener: ShareItemClickListener?): Builder {
            shareListener = listener
            return this
        }

        fun getShareListener(): ShareItemClickListener? {
            return shareListener
        }

        /**
         * Each call builds a new dialog and a new inflated layout from the given list.
         */
        fun build(shareTypeList: List<ShareType>): HMUIShareDialog {
            val dialog = HMUIShareDialog(context)
            dialog.setCancelable(cancelable)
            val inflate = LayoutInflater.from(context).inflate(
                    com.cytavel.hellobikeatlas.R.layout.layout_hmui_dialog_share, null)
            val shareView = inflate.findViewById<HMUIShareView>(R.id.shareView)
            // This tag is what lets helper.dismiss(view) find this dialog from inside the share
            // callback.
            shareView.setTag(R.id.hmui_tag_dialog, dialog)
            shareView.setOnShareItemViewClickListener(object : HMUIShareView.OnShareViewItemClickListener {
                override fun onClick(shareType: ShareType) {
                    // The listener is read through the builder when the click happens, so
                    // setShareListener called after build still takes effect.
                    getShareListener()?.onClick(shareView, shareType)
                }
            })
            // toMutableList passes a new list, so the share view never holds the caller's list
            // object.
            shareView.setData(shareTypeList.toMutableList())
            inflate.findViewById<TextView>(R.id.cancelTv).setOnClickListener {
                // The cancel listener runs before the dismiss. The isShowing check avoids
                // dismissing a dialog that is not on screen.
                getCancelListener()?.onClick()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            dialog.setContentView(inflate)
            return dialog
        }

    }


    /**
     * 分享icon点击事件接口
     */
    interface ShareItemClickListener {
        /**
         * 分享icon的点击事件
         * @param view ShareView
         * @param shareType ShareType
         */
        fun onClick(view: View, shareType: ShareType?)
    }

    /**
     * 取消点击事件接口
     */
    interface CancelClickListener {
        fun onClick()
    }


}
