/*
 * A bottom-sheet dialog that lets the user turn the scan skin on or off. showFor stores the
 * entity, sets the switch label from its current flag, and shows the sheet. A switch click reports
 * an event chosen by the flag as it stands before inversion, inverts displayNewSkin on that same
 * entity, passes it to the listener, and then dismisses. Cancel only dismisses. Without an earlier
 * showFor, a switch click just closes the sheet.
 */
package com.cytavel.platform.scan.v2.skin

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.rentcar.R

/**
 * 皮肤设置弹框
 */
class SkinSettingDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int,
    private var listener: OnSkinChangeListener? = null
) : BottomSheetDialog(
    context, themeResId
) {
    /**
     * The entity from the last showFor call; a switch click mutates it in place.
     */
    private var skinEntity: SkinEntity? = null

    init {
        setContentView(com.cytavel.hellobikeatlas.R.layout.scan_skin_setting)
        //设置背景透明
        window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.color_transparent)
        // Click handlers are bound once here, after the content view exists, so findViewById can
        // resolve switchTv and cancelTv.
        bindClicks()
    }

    private fun bindClicks() {
        findViewById<TextView>(R.id.switchTv)?.setOnClickListener {
            onSwitchClick(this@SkinSettingDialog, it)
        }
        findViewById<TextView>(R.id.cancelTv)?.setOnClickListener {
            onCancelClick(this@SkinSettingDialog, it)
        }
    }

    private fun onSwitchClick(dialog: SkinSettingDialog, view: View?) {
        val skinEntity = dialog.skinEntity
        skinEntity?.let { entity ->
            dialog.toggleSkin(entity)
            // This mutates the caller's object. The listener receives the same reference, so
            // anyone holding it sees the new value.
            entity.displayNewSkin = !entity.displayNewSkin
            dialog.listener?.onSkinChanged(entity)
        }
        // Dismissal happens whether or not an entity was stored.
        dialog.dismissSafely()
    }

    private fun onCancelClick(dialog: SkinSettingDialog, view: View?) {
        dialog.dismissSafely()
    }

    private fun toggleSkin(skinData: SkinEntity) {
        if (skinData.displayNewSkin) {
            trackSkinOpen()
        } else {
            trackSkinClose()
        }
    }

    private fun trackSkinOpen() {
        val expose = ExposeEvent("platform", "all_sacn", "platform_skin_open", "platform_skin_open", 1)
        HiUbtManager.getInstance().trackEvent(expose)
    }

    private fun trackSkinClose() {
        val expose = ExposeEvent("platform", "all_sacn", "platform_skin_close", "platform_skin_close", 1)
        HiUbtManager.getInstance().trackEvent(expose)
    }

    /**
     * The label reflects the current flag: the close-skin text when the skin is shown and the
     * open-skin text otherwise. Returns the dialog so calls can be chained.
     */
    fun showFor(skinData: SkinEntity): SkinSettingDialog {
        skinEntity = skinData
        val showNew = skinData.displayNewSkin
        if (showNew) {
            findViewById<TextView>(R.id.switchTv)?.text = context.getString(R.string.scan_skin_close)
        } else {
            findViewById<TextView>(R.id.switchTv)?.text = context.getString(R.string.scan_skin_open)
        }

        show()
        return this
    }

    interface OnSkinChangeListener {
        fun onSkinChanged(skinData: SkinEntity)
    }

    /**
     * 关闭弹框，忽略关闭时的异常
     */
    fun dismissSafely() {
        try {
            dismiss()
        } catch (e: Exception) {
        }
    }
}
