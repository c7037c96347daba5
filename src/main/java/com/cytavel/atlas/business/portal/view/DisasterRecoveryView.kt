/*
 * Builds a vertical crash-recovery screen and marks it as showing in CrashInfoHolder as soon as it
 * is constructed. On creation it wires the crash-report link and asks HttpUpdateService whether an
 * update exists, showing the update link only when one does. A host calls displayCrashed to fill
 * in the crash text and arm the two choice buttons. The host learns the user's choice through
 * onClickRecover: true after a three-step loading dialog, or false when the user declines, which
 * also hides the view.
 */
package com.cytavel.atlas.business.portal.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.extension.view.resource.ViewUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.startupprotect.protection.CrashInfoHolder
import com.cytavel.startupprotect.protection.ProtectionReporter
import com.cytavel.user.service.ServiceManager
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity
import com.cytavel.userbundle.business.versionupdate.VersionUpdateCallback
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.module.httpservice.HttpUpdateService
import com.cytavel.versionupdate.module.httpservice.IHttpUpdateService
import kotlinx.android.synthetic.main.app_disaster_recovery.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DisasterRecoveryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the root makes the layout's views children of this LinearLayout, so
     * the synthetic references used in initView resolve; initView must therefore run after the
     * inflate call.
     */
    init {
        View.inflate(context, R.layout.app_disaster_recovery, this)
        orientation = VERTICAL
        setBackgroundColor(
            ViewUtils.getColor(
                this,
                R.color.app_color_F0F3F5
            )
        )
        initView()
        CrashInfoHolder.setDisasterPageShowing(true)
    }

    /**
     * Set by the host before the user taps; true asks for recovery, false continues without it. If
     * it is null, the buttons still track their events and the decline button still hides the
     * view, but the host is told nothing.
     */
    var onClickRecover: ((Boolean) -> Unit)? = null

    private fun initView() {
        crashReportTv.setOnClickListener {
            CrashInfoHolder.trackEvent(1, 4)
            ServiceManager.getInstance().customService.startService(context, 99)
        }

        // The check runs asynchronously, so updateTv keeps its layout visibility until a success
        // response arrives; an error leaves it as it is.
        HttpUpdateService().asyncPost(
            mapOf(
                "userId" to UserDbHelper.getInstance().getUserInfo().getUserId()
            ),
            object : IHttpUpdateService.Callback {
                override fun onSuccess(data: UpdateInfo) {
                    if (data.isHasUpdate) {
                        updateTv.visibility = View.VISIBLE
                        updateTv.setOnClickListener {
                            CrashInfoHolder.trackEvent(1, 2)
                            CrashInfoHolder.onUpdateClick()
                            checkUpdate()
                        }
                    } else {
                        updateTv.visibility = View.GONE
                    }
                }

                override fun onError(throwable: Throwable?) {

                }

            }
        )
    }

    private fun checkUpdate() {
        // Only failures are handled here, each shown as a short toast carrying the error's
        // message.
        VersionUpdateActivity.checkVersion(this.context, true, object : VersionUpdateCallback() {

            override fun onFailure(error: UpdateError) {
                if (this@DisasterRecoveryView.getContext() != null) {
                    ToastUtils.showShort(error.message)
                }
            }
        })
    }

    /**
     * Swaps in the crash icon, title and description, shows the recover action and binds both
     * choice buttons; calling it again only rebinds the same listeners.
     */
    @SuppressLint("SetTextI18n")
    fun displayCrashed() {
        crashStatusIv.setImageResource(R.drawable.app_icon_error_crush_regular)
        crashTitleTv.text = ViewUtils.getString(this, R.string.app_str_crash_title)
        crashDescTv.text = ViewUtils.getString(this, R.string.app_str_crash_desc)
        crashActionTv.visibility = View.VISIBLE
        crashActionTv.setOnClickListener {
            try {
                CrashInfoHolder.trackEvent(1, 1)
                // Runs on the main dispatcher so the dialog and text changes happen on the UI
                // thread, and the delays suspend instead of blocking it. GlobalScope ties the
                // coroutine to no view lifecycle, so it keeps running if this view is detached.
                GlobalScope.launch(Dispatchers.Main) {
                    val dialog = showDialogForLoading(context)
                    val alertDialogText =
                        dialog.findViewById<TextView>(R.id.id_tv_loading_dialog_text)
                    // Show progress steps one second apart before asking the host to recover
                    alertDialogText?.let {
                        it.text = "正在清理缓存..."
                        delay(1000)
                        it.text = "正在尝试修复..."
                        delay(1000)
                        it.text = "正在准备重启..."
                        delay(1000)
                    }
                    // If the dialog has no text view, the steps are skipped and recovery is
                    // requested at once; the dialog is not dismissed here.
                    onClickRecover?.invoke(true)
                }
            } catch (e: Exception) {
                ProtectionReporter.reportCatchCrash(e.message)
            }
        }
        // The view is hidden before the host is notified, so the host's callback runs with the
        // view already gone.
        notDoRecover.setOnClickListener {
            CrashInfoHolder.trackEvent(1, 3)
            visibility = View.GONE
            onClickRecover?.invoke(false)
        }
    }

    /**
     * Returns a cancelable loading dialog that is already showing, so callers only look up and
     * update its views. Because the layout is inflated with a null parent, its root gets the
     * match-parent params passed to setContentView.
     */
    fun showDialogForLoading(context: Context): Dialog {
        val v = LayoutInflater.from(context).inflate(R.layout.app_loading_dialog, null)
        val loadingDialog = Dialog(context, R.style.loading_dialog_style)
        loadingDialog.setCancelable(true)
        loadingDialog.setContentView(
            v, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        loadingDialog.show()
        return loadingDialog
    }
}
