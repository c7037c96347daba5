/*
 * Shows a 300dp-wide dialog with a transparent background, built from a MatchEntity passed in the
 * fragment arguments. It fills the title, body and button text and reports an exposure. The button
 * reports a click and then routes the entity by login state and the entity's flags. The close icon
 * reports a cancel and dismisses the dialog. The base class supplies the layout hook, the window
 * setup hook and the openLink and finishWithToast helpers.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.adapter.compose.util.DimenUtil2
import com.cytavel.platform.service.account.AccountService
import com.cytavel.rentcar.R
import com.cytavel.router.Router
import com.cytavel.user.service.services.cache.CacheService
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.utils.AccountUtils

class PinCodeDialog : BasePinCodeDialog() {

    companion object {
        /**
         * Stores the entity under the "entity" key that initViews reads back. A dialog made
         * without this factory has no arguments, so it gets no texts or listeners.
         */
        fun newInstance(entity: MatchEntity): PinCodeDialog {
            val args = Bundle()
            args.putParcelable("entity", entity)
            val fragment = PinCodeDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.pin_code_dialog_toast
    override fun onDismissComplete() {

    }

    override fun setupWindow(dialog: Dialog?) {
        //宽度
        dialog?.window?.attributes?.width = DimenUtil2.dp2px(300f)
        //背景
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
    }


    /**
     * If the entity is missing, the let block is skipped and neither button gets a listener, but
     * reportPasswordExpose still runs with null.
     */
    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        val entity = arguments?.getParcelable<MatchEntity>("entity")
        entity?.let {
            rootView.findViewById<TextView>(R.id.titleTv).text = it.commandName
            rootView.findViewById<TextView>(R.id.contentTv).text = it.boxText
            rootView.findViewById<TextView>(R.id.button).text = it.buttonText
            // Inside let, this is still the dialog and it is the entity, because the click lambdas
            // name their own parameter view.
            rootView.findViewById<TextView>(R.id.button).setOnClickListener { view -> onButtonClick(this, it, view) }
            rootView.findViewById<ImageView>(R.id.dismissIv).setOnClickListener { view -> onDismissClick(this, it, view) }
        }
        reportPasswordExpose(entity)
    }

    private fun onButtonClick(clipDialog: PinCodeDialog, entity: MatchEntity, view: View) {
        clipDialog.reportPasswordClick(entity)
        clipDialog.handleEntity(entity)
    }

    private fun onDismissClick(clipDialog: PinCodeDialog, entity: MatchEntity, view: View) {
        clipDialog.reportPasswordCancel(entity)
        clipDialog.dismissDialog()
    }

    override fun onActivityReady(activity: AppCompatActivity) {

    }

    /**
     * A logged-in user always gets openLink, and the flags are not read. Otherwise loginRequired
     * plus nextPopRequired caches the command, starts login and dismisses. loginRequired alone
     * opens the link. Neither flag leads to finishWithToast.
     */
    private fun handleEntity(it: MatchEntity) {
        val link = it.link
        if (AccountUtils.isLogin()) {
            super.openLink(link)
            return
        }
        if (it.loginRequired()) {
            if (it.nextPopRequired()) {
                CacheService.saveCommand(it.command)

                // Here it is the Context, which shadows the entity. If the dialog is detached,
                // login is skipped, but the dialog is still dismissed.
                context?.let {
                    Router.getService(AccountService::class.java)?.startLogin(it)
                }

                dismissDialog()
            } else {
                super.openLink(link)
            }
        } else {
            super.finishWithToast(context, link)
        }
    }
}
