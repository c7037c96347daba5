/*
 * Renders safety guarantee entries for one order: a recording switch and timer for the
 * sound-record entry, and a colored button label for contact and insurance entries. Recording
 * counts as live for this adapter only while the shared AudioRecordManager is recording, its
 * current order equals orderGuid, and it reports a duration; otherwise a status of "1" with the
 * microphone permission granted still shows the switch on. The host supplies two callbacks through
 * the setters, one told of every switch change and one told when a record row binds without
 * permission. isRecording applies the same rules to the whole list.
 */
package com.cytavel.middle.securitycenter.adapter

import android.Manifest
import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.util.ChronometerTickListener
import com.cytavel.middle.securitycenter.util.ImageLoadUtil
import com.cytavel.rentcar.R
import com.cytavel.extension.view.util.ViewUtils
import com.yanzhenjie.permission.AndPermission

class SafeGuaranteeTopAdapter(layoutId: Int, private val orderGuid: String) :
        BaseQuickAdapter<GuaranteeEntry, BaseViewHolder>(layoutId) {

    /**
     * Receives the entry, the new checked state and the switch itself; while null, switch changes
     * reach no one.
     */
    private var checkedChangeAction: ((entry: GuaranteeEntry, isChecked: Boolean, switchBtn: SwitchButton) -> Unit)? = null

    private var noPermissionCallback: (() -> Unit)? = null

    fun setNoPermissionCallback(callback: () -> Unit) {
        noPermissionCallback = callback
    }

    fun setCheckedChangeAction(action: (entry: GuaranteeEntry, isChecked: Boolean, switchBtn: SwitchButton) -> Unit) {
        checkedChangeAction = action
    }

    /**
     * True when the recorder is live for this order, or when any loaded entry is a sound record
     * with status "1" and the permission is held; an empty list leaves only the first test.
     */
    fun isRecording():Boolean {
        val hasRecord = mData.any {
            it.itemId == "SOUND_RECORD" && it.status == "1"
        }
        val duration = AudioRecordManager.getRecordDuration()
        return (AudioRecordManager.isRecording()
                && !TextUtils.isEmpty(orderGuid) && orderGuid == AudioRecordManager.getCurrentOrderGuid() && duration != null)
                || (hasRecord && hasRecordPermission())
    }

    private fun hasRecordPermission() = AndPermission.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO)
    /**
     * A null holder does nothing; a null item hides the row so a recycled view does not show stale
     * content.
     */
    override fun convert(helper: BaseViewHolder?, item: GuaranteeEntry?) {
        if (helper == null) return
        if (item == null) {
            ViewUtils.hide(helper.itemView)
            return
        }
        ViewUtils.show(helper.itemView)
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        val tvTip = helper.getView<TextView>(R.id.tv_tip)
        val btnTv = helper.getView<TextView>(R.id.btn_tv)
        val btLayout = helper.getView<LinearLayout>(R.id.bt_layout)
        val recordDetailSwitch = helper.getView<SwitchButton>(R.id.record_detail_switch)
        val viewChronometer = helper.getView<Chronometer>(R.id.view_chronometer)
        val layoutAudioRecording = helper.getView<LinearLayout>(R.id.layout_audio_recording)
        val iconUrl = item.iconUrl
        if(!iconUrl.isNullOrEmpty()) {
            ViewUtils.show(ivIcon)
            ImageLoadUtil.loadImage(ivIcon, iconUrl)
        } else {
            ViewUtils.hide(ivIcon)
        }
        tvTip.text = item.itemName
        when (item.itemId) {
            "SOUND_RECORD" -> {
                layoutAudioRecording?.visibility = View.VISIBLE
                btLayout.visibility = View.GONE
                recordDetailSwitch.visibility = View.VISIBLE
                // Resets a reused row's timer text and stops it before choosing which state
                // applies.
                viewChronometer?.text = mContext.getString(R.string.sc_safe_guarantee_start_time)
                viewChronometer?.stop()
                val duration = AudioRecordManager.getRecordDuration()
                if(AudioRecordManager.isRecording() && !TextUtils.isEmpty(orderGuid)
                        && orderGuid == AudioRecordManager.getCurrentOrderGuid() && duration != null) {
                    // The switch state is set before the new change listener is attached at the
                    // end of convert.
                    recordDetailSwitch.setCheckedImmediatelyNoEvent(true)
                    viewChronometer?.onChronometerTickListener = ChronometerTickListener()
                    // The reported duration becomes the Chronometer base, so the timer counts from
                    // that value on the elapsed-realtime clock.
                    viewChronometer?.base = duration
                    viewChronometer?.start()
                } else if(item.status == "1" && hasRecordPermission()){
                    recordDetailSwitch.setCheckedImmediatelyNoEvent(true)
                } else {
                    // Runs on every bind of this row without permission, so scrolling or
                    // refreshing can call the callback repeatedly.
                    if (!hasRecordPermission()) {
                        noPermissionCallback?.invoke()
                    }
                    recordDetailSwitch.setCheckedImmediatelyNoEvent(false)
                }
            }
            "CONTACT", "INSURE" -> {
                btLayout.visibility = View.VISIBLE  //按钮
                recordDetailSwitch.visibility = View.GONE
                layoutAudioRecording.visibility = View.GONE
                btnTv.text = item.buttonLabel
                // Status "0" gets the dark color; any other status, null included, gets the gray
                // one.
                val btnColor = if(item.status == "0") R.color.sc_common_color_242729
                                else R.color.sc_common_color_ff879099
                helper.setTextColor(R.id.btn_tv, ContextCompat.getColor(mContext, btnColor))
            }
        }
        // Attached for every item type, though the switch is visible only for sound record; the
        // lambda captures this item, so a recycled row reports the entry it was last bound to.
        recordDetailSwitch.setOnCheckedChangeListener { switchButton, isChecked ->
            checkedChangeAction?.invoke(item, isChecked, recordDetailSwitch)
        }
    }

    companion object
}
