/*
 * Screen for two automatic trip-sharing settings, a cross one and an inner one, each with an
 * on/off switch and a time window. On init it reads the journey type from the intent and asks
 * AutoShareVm for the saved settings. Each returned AutoShareInfoResult is bound to the switches
 * and rows and kept in shareInfo. Switch changes and time-picker choices go through
 * updateShareSetting to the view model; a successful update sets RESULT_OK and reloads the
 * settings, so the views are redrawn from the reply. Turning a switch on needs at least one
 * emergency contact, and contacts are fetched again on each resume.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.extension.view.util.gone
import com.cytavel.extension.view.util.visible
import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog
import com.cytavel.middle.securitycenter.dialog.AutoShareTimePickDialog
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.vm.AutoShareVm
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.main.activity_sc_auto_share_setting.*
import org.jetbrains.anko.startActivityForResult

internal class AutoShareSettingActivity : BaseBackActivity() {

    private val emergencyContactVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) }
    private val autoShareVm by lazy { ViewModelProviders.of(this).get(AutoShareVm::class.java) }
    /**
     * Sent to getAutoShareInfo; it comes from the "journey_type" extra, or is 4 when the extra is
     * absent.
     */
    private var journeyType = 4
    /**
     * Becomes true once a non-empty contact list arrives; nothing in this class sets it back to
     * false.
     */
    private var hasContacts = false
    /**
     * Holds the defaults until the first reply replaces it in bindShareInfo; the switch listeners
     * and the time rows read their current window from here.
     */
    private var shareInfo = AutoShareInfoResult(
            crossStartTime = DEFAULT_CROSS_START_TIME,
            crossEndTime = DEFAULT_CROSS_END_TIME,
            innerStartTime = DEFAULT_INNER_START_TIME,
            innerEndTime = DEFAULT_INNER_END_TIME
    )

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.activity_sc_auto_share_setting

    override fun isTintStatusBar() = true

    override fun init() {
        super.init()
        journeyType = intent.getIntExtra("journey_type", 4)
        // The request starts before the observers are attached; a value already set by then is
        // still delivered, because LiveData passes its latest value to an observer when it becomes
        // active.
        autoShareVm.getAutoShareInfo(journeyType)
        initListeners()

        observeViewModels()
    }

    private fun observeViewModels() {
        emergencyContactVm.contacts.observe(this, Observer {
            if (it.isNotEmpty()) {
                hasContacts = true
            }
        })
        // A successful update does not change the views directly; the reload below triggers
        // bindShareInfo, which redraws them from the returned state.
        autoShareVm.updateSuccess.observe(this, Observer {
            if (it) {
                setResult(Activity.RESULT_OK)
                autoShareVm.getAutoShareInfo(journeyType)
            }
        })
        autoShareVm.autoShareInfo.observe(this, Observer {
            bindShareInfo(it)
        })
    }

    private fun initListeners() {
        // In updateShareSetting the first argument selects the setting, false for cross and true
        // for inner; openStatus 1 turns it on and 0 turns it off.
        switchCross.setOnCheckedChangeListener { _, isOpen ->
            if (isOpen) {
                if (!hasContacts) {
                    // The NoEvent setter reverts the switch without calling this listener again.
                    switchCross.setCheckedImmediatelyNoEvent(false)
                    AddContactsTipsDialog.newInstance().show(supportFragmentManager)
                } else {
                    rlCross.visible()
                    tvCrossTips.gone()

                    // Stored times are used only when both are present; if either is empty, both
                    // fall back to the defaults, so an empty end time gives 00:00 to 24:00.
                    val startTime = if (shareInfo.crossStartTime.isNotEmpty() && shareInfo.crossEndTime.isNotEmpty()) {
                        shareInfo.crossStartTime
                    } else {
                        DEFAULT_CROSS_START_TIME
                    }
                    val endTime = if (shareInfo.crossStartTime.isNotEmpty() && shareInfo.crossEndTime.isNotEmpty()) {
                        shareInfo.crossEndTime
                    } else {
                        DEFAULT_CROSS_END_TIME
                    }
                    updateShareSetting(false, 1, startTime, endTime)
                }
            } else {
                rlCross.gone()
                tvCrossTips.visible()

                updateShareSetting(false, 0, shareInfo.crossStartTime, shareInfo.crossEndTime)
            }
        }
        switchInner.setOnCheckedChangeListener { _, isOpen ->
            if (isOpen) {
                if (!hasContacts) {
                    switchInner.setCheckedImmediatelyNoEvent(false)
                    AddContactsTipsDialog.newInstance().show(supportFragmentManager)
                } else {
                    rlInner.visible()
                    // This uses the same fallback as the cross switch, with 21:00 to 06:00 as the
                    // default window.
                    val startTime = if (shareInfo.innerStartTime.isNotEmpty() && shareInfo.innerEndTime.isNotEmpty()) {
                        shareInfo.innerStartTime
                    } else {
                        DEFAULT_INNER_START_TIME
                    }
                    val endTime = if (shareInfo.innerStartTime.isNotEmpty() && shareInfo.innerEndTime.isNotEmpty()) {
                        shareInfo.innerEndTime
                    } else {
                        DEFAULT_INNER_END_TIME
                    }
                    updateShareSetting(true, 1, startTime, endTime)
                }
            } else {
                rlInner.gone()

                updateShareSetting(true, 0, shareInfo.innerStartTime, shareInfo.innerEndTime)
            }
        }
        rlCross.setOnClickListener {
            AutoShareTimePickDialog.newInstance(shareInfo.crossStartTime, shareInfo.crossEndTime).apply {
                // The chosen times are only sent; the row text changes after the update succeeds
                // and the settings are reloaded.
                setListener { startTime, endTime -> updateShareSetting(false, 1, startTime, endTime) }
            }.show(supportFragmentManager)
        }
        rlInner.setOnClickListener {
            AutoShareTimePickDialog.newInstance(shareInfo.innerStartTime, shareInfo.innerEndTime).apply {
                setListener { startTime, endTime -> updateShareSetting(true, 1, startTime, endTime) }
            }.show(supportFragmentManager)
        }
    }

    private fun updateShareSetting(isShareInner: Boolean,
                                   openStatus: Int,
                                   startTime: String,
                                   endTime: String) {
        autoShareVm.updateAutoShare(isShareInner, openStatus, startTime, endTime)
    }

    private fun bindShareInfo(infoResult: AutoShareInfoResult) {
        // The reply object itself is kept, so showCrossTime and showInnerTime below write into it.
        shareInfo = infoResult
        if (infoResult.crossStatus == 1) {
            // The NoEvent setter keeps the switch listeners from firing and sending another update
            // for a state that came from the reply.
            switchCross.setCheckedImmediatelyNoEvent(true)
            rlCross.visible()
            tvCrossTips.gone()
            showCrossTime(infoResult.crossStartTime, infoResult.crossEndTime)
        } else {
            switchCross.setCheckedImmediatelyNoEvent(false)
            rlCross.gone()
            tvCrossTips.visible()
        }

        if (infoResult.innerStatus == 1) {
            switchInner.setCheckedImmediatelyNoEvent(true)
            rlInner.visible()
            showInnerTime(infoResult.innerStartTime, infoResult.innerEndTime)
        } else {
            rlInner.gone()
            switchInner.setCheckedImmediatelyNoEvent(false)
        }
    }

    private fun showCrossTime(startTime: String, endTime: String) {
        // This keeps shareInfo in step with the text shown, and the time picker opens with these
        // values.
        shareInfo.crossStartTime = startTime
        shareInfo.crossEndTime = endTime
        tvCrossTime.text = if (isOvernight(startTime, endTime)) {
            getString(R.string.sc_order_share_time_tomorrow, startTime, endTime)
        } else {
            getString(R.string.sc_order_share_time, startTime, endTime)
        }
    }

    private fun showInnerTime(startTime: String, endTime: String) {
        shareInfo.innerStartTime = startTime
        shareInfo.innerEndTime = endTime
        tvInnerTime.text = if (isOvernight(startTime, endTime)) {
            getString(R.string.sc_order_share_time_tomorrow, startTime, endTime)
        } else {
            getString(R.string.sc_order_share_time, startTime, endTime)
        }
    }

    // An end hour not after the start hour means the period runs into the next day
    private fun isOvernight(startTime: String, endTime: String): Boolean {
        // Only the hours are compared and minutes are ignored: 21:00 to 06:00 gives 21 >= 6,
        // overnight; 00:00 to 24:00 gives 0 >= 24, same day; 08:00 to 08:30 gives 8 >= 8,
        // overnight. An hour part that is not a number throws NumberFormatException.
        val startHour = startTime.split(":")[0].toInt()
        val endHour = endTime.split(":")[0].toInt()
        return startHour >= endHour
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so contacts added while this screen was in the background count
        // when a switch is next turned on.
        emergencyContactVm.fetchEmergencyContacts()
    }

    companion object {

        private const val DEFAULT_CROSS_START_TIME = "00:00"
        private const val DEFAULT_CROSS_END_TIME = "24:00"
        private const val DEFAULT_INNER_START_TIME = "21:00"
        private const val DEFAULT_INNER_END_TIME = "06:00"

        /**
         * Opens the screen for a result; the caller gets RESULT_OK once at least one update has
         * succeeded.
         */
        fun start(activity: Activity, reqCode: Int, journeyType: Int) {
            activity.startActivityForResult<AutoShareSettingActivity>(reqCode, "journey_type" to journeyType)
        }

    }

}
