/*
 * Shared base for manual code entry screens that delegate their logic to a ManualPresenter. Each
 * subclass supplies the presenter, which is built lazily on first use in init. init then hands the
 * presenter the scan id read from the intent. restoreState ends the flow by broadcasting the
 * result bundle locally and returning it to the caller.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.platform.scan.internal.manual.presenter.ManualPresenter
import com.cytavel.rentcar.R

abstract class BaseManualActivity : BaseBackActivity(), ManualPresenter.ManualView {

    /**
     * First read happens in init through setPresenter, so a subclass's createPresenter runs at
     * that point.
     */
    val mPresenter: ManualPresenter by lazy {
        createPresenter()
    }

    abstract fun createPresenter(): ManualPresenter

    var scanId: String? = null
        private set

    override fun init() {
        super.init()
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_white_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
        setPresenter(mPresenter)
        val scanID = intent.getStringExtra("scan_id_k")
        // A missing or empty "scan_id_k" extra falls back to "scan.create.ride"; for example
        // PlatformManualActivity.start sets no id and gets this default.
        scanId = if (TextUtils.isEmpty(scanID)) "scan.create.ride"
        else scanID
        mPresenter.setScanCode(scanId)
    }

    override fun onScanError() {
    }

    override fun showBikeNoError() {}

    fun setHintWithSize(editText: EditText, hint: String?, size: Int) {
        val ss = SpannableString(hint)//定义hint的值
        val ass = AbsoluteSizeSpan(size, true)//设置字体大小 true表示单位是sp
        // The span covers the whole hint, so the full text is drawn at the given size, e.g. 18
        // from KtOpenLockManualActivity.
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = SpannedString(ss)
    }

    fun getViewContext(): Context = this

    override fun getContext3(): Context = this

    override fun getActivity(): Activity = this

    override fun restoreState(bundle: Bundle?) {
        // A null bundle still yields an empty result, so receivers always get a bundle.
        val result = Bundle()
        if (bundle != null) {
            result.putAll(bundle)
        }
        val intent = Intent()
        intent.action = "broadcase_finish_scan_action"
        intent.putExtra("result.data", result)
        // The local broadcast goes out before the activity finishes, so other listeners learn of
        // the result too.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        val intent3 = Intent()
        intent3.putExtras(result)
        // The caller sees result code 4112 with the same extras.
        setResult(4112, intent3)
        finish()
    }
}
