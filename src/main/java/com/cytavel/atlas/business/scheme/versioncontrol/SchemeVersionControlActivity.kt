/*
 * Shows a non-cancelable dialog asking the user to update the app. The dialog is queued through
 * DialogManagerFacade rather than shown directly. init installs the presenter, then registers a
 * DialogTask. The manager either calls onShown to display the dialog, or onInterrupted or
 * onRejected, both of which close the activity. Cancel records a click and finishes, while confirm
 * hands off to the presenter, which finishes the activity after its version check; any dismissal
 * of the dialog reports the task back to the manager.
 */
package com.cytavel.atlas.business.scheme.versioncontrol

import android.view.View
import com.cytavel.atlas.business.scheme.versioncontrol.presenter.SchemeVersionControlPresenter
import com.cytavel.atlas.business.scheme.versioncontrol.presenter.VersionCheckPresenter
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.dialog.priority.DialogManagerFacade
import com.cytavel.bundlelibrary.dialog.priority.DialogTask
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.ContentDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

class SchemeVersionControlActivity : BaseBackActivity(), SchemeVersionControlPresenter.SchemeVersionControlView {

    /**
     * Created on first use by setPresenter in init; building it records the page-view event, and
     * the confirm button later calls onUpdateClick on this same instance.
     */
    private val presenter: SchemeVersionControlPresenter by lazy { VersionCheckPresenter(this, this) }
    /**
     * Built lazily, but registerDialogTask touches it when attaching the dismiss listener, so it
     * already exists by the end of init, before any task callback runs.
     */
    private val versionUpdateTipsDialog by lazy { buildVersionUpdateTipsDialog() }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.app_activity_scheme_version_control
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
        registerDialogTask()

    }

    private fun buildVersionUpdateTipsDialog(): ContentDialog {
        val builder = HMUIDialogHelper.Builder08(this)
        builder.setMessage(getString(R.string.version_update_need_new_version))
        builder.setTitle(getString(R.string.version_update_need_new_version_tips))

        val cancel = IDialogContentProvider.DialogConfig()
        cancel.title = getString(R.string.cancel)
        cancel.buttonType = 1
        cancel.clickListener = object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                UbtUtil.addPlatformClickBtn("APP_活动触发_版本更新弹窗","APP_活动触发_版本更新弹窗_取消",null)
                HMUIDialogHelper.dismiss(v)
                // Cancelling ends the flow: the activity closes along with the dialog.
                finish()
            }
        }
        builder.addButton(cancel)

        val confirm = IDialogContentProvider.DialogConfig()
        confirm.title = getString(R.string.version_update_confirm)
        confirm.buttonType = 0
        confirm.clickListener = object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                HMUIDialogHelper.dismiss(v)
                // The activity stays open here; the presenter finishes it once the version check
                // returns, whether or not it succeeded.
                presenter.onUpdateClick()
            }
        }
        builder.addButton(confirm)

        // Back presses and outside taps cannot close it, so the only ways out are the two buttons
        // or an interruption from the manager.
        return builder.create().apply { setCancelable(false) }
    }

    private fun registerDialogTask() {
        val dialogTask = object : DialogTask {
            override fun onShown() {
                // The guard keeps a repeated onShown from calling show on a dialog that is already
                // visible.
                if(!versionUpdateTipsDialog.isShowing) {
                    versionUpdateTipsDialog.show()
                }
            }

            // On interruption the dialog is closed, which also fires the dismiss listener below,
            // and the activity ends.
            override fun onInterrupted() {
                if(versionUpdateTipsDialog.isShowing) {
                    versionUpdateTipsDialog.dismiss()
                }
                finish()
            }

            // If the manager rejects the task, nothing is displayed and the activity simply
            // closes.
            override fun onRejected() {
                finish()
            }
        }

        // Every path that closes the dialog, whether a button or onInterrupted, reports the task
        // as dismissed to the manager.
        versionUpdateTipsDialog.setOnDismissListener {
            DialogManagerFacade.dismiss(dialogTask)
        }

        // Hands the task to the manager, together with this activity and the value 550, instead of
        // showing the dialog at once; the dialog appears only when onShown is called.
        DialogManagerFacade.show(this, 550, dialogTask)
    }

}
