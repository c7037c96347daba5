/*
 * Screen where the user types a vehicle code to open a lock instead of scanning it. init wires the
 * input to the presenter: every edit hides the open-lock button and resets the presenter, and a
 * finished entry is passed to checkBikeNo. The presenter answers through showStep, showBikeNoError
 * and showError, and showStep(2) reveals the warning text and open-lock button. Tapping that
 * button calls consume with the scan id. errorCode records the last step the presenter reported.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.extensions.android.view.hide
import com.cytavel.extensions.android.view.show
import com.cytavel.platform.scan.internal.manual.presenter.BaseManualPresenter
import com.cytavel.platform.scan.internal.manual.presenter.ManualPresenter
import com.cytavel.platform.scan.internal.manual.widget.SoftUtils
import com.cytavel.platform.scan.internal.manual.widget.TextChangeWatcher
import com.cytavel.rentcar.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.ui.widget.HMUIToast

open class KtOpenLockManualActivity : BaseManualActivity() {

    /**
     * Reset to 0 in init and overwritten on each showStep call.
     */
    private var errorCode = 0

    companion object {
        @JvmStatic
        fun start(
            activity: Activity,
            requestCode: Int,
            scanId: String,
            isInstantResult: Boolean
        ) {
            // Callers pass the scan id and an instant-result flag as extras that
            // BaseManualActivity and init read back.
            val intent = Intent(activity, KtOpenLockManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            intent.putExtra("scan_id_k", scanId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun showStep(step: Int) {
        errorCode = step
        val missBikeErrorInfoTv = findViewById<TextView>(R.id.miss_bike_error_info_tv)
        // The missing-vehicle error text is hidden for every step before the step-specific
        // handling.
        missBikeErrorInfoTv.hide()
        when (step) {
            1 -> {
                //not implement
            }
            // Step 2 closes the keyboard and shows the loss warning together with the open-lock
            // button.
            2 -> {
                SoftUtils.closeKeyboard(findViewById(R.id.inputEdit))
                findViewById<TextView>(R.id.info_open_lock).text = "若开错车导致车辆丢失，您将承担损失"
                findViewById<TextView>(R.id.info_open_lock).show()
                findViewById<TextView>(R.id.openLockTv).show()
            }
            // Step 21 only shows a toast saying this vehicle cannot be unlocked by typing its
            // code; the visible views stay as they were.
            21 -> {
                HMUIToast.toast(this, "该车不支持输入编码开锁")
            }
            else -> {
                findViewById<TextView>(R.id.info_open_lock).hide()
                findViewById<TextView>(R.id.openLockTv).hide()
            }
        }
    }

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.scan_activity_manual_open_lock_new


    override fun createPresenter(): ManualPresenter = BaseManualPresenter(this, this)

    override fun init() {
        super.init()

        val isInstantResult = intent.getBooleanExtra("isInstantResult", false)
        // The flag defaults to false when the starting intent does not set it.
        mPresenter.setConsumeDirectly(isInstantResult)

        errorCode = 0

        setHintWithSize(findViewById(R.id.inputEdit), getString(R.string.scan_input_hint), 18)
        findViewById<AppCompatEditText>(R.id.inputEdit)
            .filters = arrayOf<InputFilter>(OpenLockInputFilter())
        findViewById<AppCompatEditText>(R.id.inputEdit)
            .addTextChangedListener(object : TextChangeWatcher(10) {

                // Hiding the button and resetting the presenter on each edit stop a code confirmed
                // earlier from being consumed after the text changes.
                override fun onTextChange() {
                    findViewById<TextView>(R.id.openLockTv).hide()
                    mPresenter.reset()
                }

                // The full field text goes to checkBikeNo, whose result comes back through
                // showStep or showBikeNoError.
                override fun onTextFinish(s: Editable) {
                    SoftUtils.closeKeyboard(findViewById(R.id.inputEdit))
                    mPresenter.checkBikeNo(s.toString())
                }
            })
        // NoDoubleClickListener guards against repeated taps starting consume twice.
        findViewById<TextView>(R.id.openLockTv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                SoftUtils.closeKeyboard(findViewById(R.id.inputEdit))
                // The 100 ms delay lets the keyboard close first; the isFinishing check skips
                // consume if the screen is already closing, and exceptions from consume are
                // swallowed.
                v?.postDelayed({
                    if (!isFinishing && mPresenter != null) {
                        try {
                            mPresenter.consume(scanId)
                        } catch (e: java.lang.Exception) {
                            //not implement
                        }
                    }
                }, 100)
            }
        })
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            finish()
        }
        // Tapping anywhere in the input row focuses the field and opens the keyboard.
        findViewById<RelativeLayout>(R.id.inputLayout).setOnClickListener {
            //点击输入框区域打开键盘
            focusInputAndOpenKeyboard()
        }
    }

    /**
     * Shows a toast, then puts focus back in the field so the user can retype.
     */
    override fun showBikeNoError() {
        super.showBikeNoError()
        HMUIToast.toast(this, "编号输入错误，请重新输入")
        focusInputAndOpenKeyboard()

    }

    /**
     * Only subclasses that call this get the link; it opens a fixed help page, and a layout
     * without badCodeTv just skips binding.
     */
    fun bindBadCodeClick() {
        try {
            findViewById<TextView>(R.id.badCodeTv)?.let {
                it.setOnClickListener {
                    IntentNavigator.with(getViewContext())
                        .url("https://m.scanhelp.example/mf/spa/u_zntezs/latest/MA2206083187940094118985728.html?activityCode=MA2206083187940094118985728")
                        .start()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConsumed() {
    }

    fun focusInputAndOpenKeyboard() {
        // The field is made focusable before requestFocus so that the focus request can take
        // effect.
        findViewById<AppCompatEditText>(R.id.inputEdit).isFocusable = true
        findViewById<AppCompatEditText>(R.id.inputEdit).isFocusableInTouchMode = true
        findViewById<AppCompatEditText>(R.id.inputEdit).requestFocus()
        SoftUtils.openKeyboard(findViewById(R.id.inputEdit))
    }

    /**
     * Reopens the keyboard after the base error display so the user can correct the code.
     */
    override fun showError(msg: String?) {
        super.showError(msg)
        SoftUtils.openKeyboard(findViewById(R.id.inputEdit))
    }
}
