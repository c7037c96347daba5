/*
 * Shows pushed advert dialogs on pages that registered for them. Each page stores a callback, a
 * weak context and optional business info in pageModelMap under its page id, and the first
 * registration also registers one broadcast receiver that feeds onMessage. onMessage filters each
 * message and either keeps it by user event or passes it to showDialog, which builds and launches
 * the dialog for the matching page. The load result is reported to tracking, and on success the
 * page callback is told the dialog is shown and is wired to the red-packet dialog's user actions.
 */
package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.model.MsgPageModel
import com.cytavel.advertbundle.operationdialog.AdDialogLauncher
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import java.lang.ref.WeakReference

object FallingBagManager : AdvTCPReciever.MessageListener {

    /**
     * Result codes; ErrorCode.noSubscription returns resultRefused, which is 2.
     */
    val resultNone = 0
    val resultReceived = 1
    val resultRefused = 2

    /** The answers the page adverts get when a page asks for what it has not subscribed to. */
    object ErrorCode {
        fun noSubscription() = resultRefused
    }

    /**
     * Null until the first page registers; after that it is reused, so later registrations add no
     * receiver.
     */
    private var receiver: AdvTCPReciever? = null

    /**
     * Keyed by page id; registering the same id again replaces its model.
     */
    private val pageModelMap by lazy {
        hashMapOf<String, MsgPageModel>()
    }

    private val contentModelMap by lazy {
        hashMapOf<String, MsgContentModel>()
    }

    /**
     * Registers with the application context, so the receiver is not tied to the page that
     * triggered it.
     */
    private fun registerReceiver(context: Context) {
        if (receiver == null) {
            receiver = AdvTCPReciever()
            receiver!!.setListener(this)
            BroadcastUtils.registerReceiver(context.applicationContext, receiver)
        }
    }

    /**
     * Does nothing when the id is already registered with an equal context; otherwise it replaces
     * the model and drops any business info that savePageCoroutine stored.
     */
    fun pageRegisterCoroutine(pageId: String, context: Context, callback: DialogCallback?) {
        if (pageModelMap.containsKey(pageId) && pageModelMap[pageId]?.context?.get() == context) {
            return
        }
        val msgPageModel = MsgPageModel()
        msgPageModel.callback = callback
        msgPageModel.context = WeakReference(context)
        pageModelMap[pageId] = msgPageModel

        registerReceiver(context)
    }

    /**
     * Unlike pageRegisterCoroutine, this always replaces the model, so it is how business info is
     * attached.
     */
    fun savePageCoroutine(callback: DialogCallback?, context: Context, businessInfo: Map<String, String>, pageId: String) {
        val msgPageModel = MsgPageModel()
        msgPageModel.callback = callback
        msgPageModel.context = WeakReference(context)
        msgPageModel.businessInfo = businessInfo
        pageModelMap[pageId] = msgPageModel

        registerReceiver(context)
    }

    /**
     * Does nothing for an unregistered page; exceptions thrown while building or showing are
     * printed and the message is dropped.
     */
    private fun showDialog(pageModel: MsgPageModel?, contentModel: MsgContentModel) {
        try {
            if (pageModel == null || pageModel.context == null) {
                return
            }
            val dialogCallback = object : DialogLoadCallback {
                override fun onLoadFailed(errorCode: Int, message: String?) {
                    // The progress event records "2" for a failed load and "1" for a successful
                    // one.
                    reportFallingBagProgress(contentModel, "2")
                }

                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    handleDialogCallback(operationDialog, pageModel)
                    reportFallingBagProgress(contentModel, "1")
                }
            }

            val dialogBuilder = AdDialogLauncher.Builder(pageModel.context!!.get()!!, contentModel.dialogType)
            pageModel.businessInfo?.let {
                val bundle = Bundle()
                // The business info goes to the dialog as a Serializable extra under
                // "businessInfo".
                bundle.putSerializable("businessInfo", it as java.util.HashMap<out String, String>)
                dialogBuilder.withExtras(bundle)
            }

            // The tracking page is the same fixed value for every page id.
            dialogBuilder.withPage(UbtPage("app_home_new", "platform", "新版首页"))
            val launcher = dialogBuilder.build()
            launcher.requestPriority = 1
            launcher.msgContent = contentModel
            launcher.showImmediately(dialogCallback)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Only type "0" messages for a page are handled; messages without a version are shown at once,
    // otherwise eject type 1 shows the dialog and eject type 0 keeps the message by its user event.
    override fun onMessage(model: MsgContentModel) {
        // Example: version 1 with eject type 1 is shown, version 1 with eject type 0 is stored,
        // version 2 or eject type 2 is dropped, and a null version is shown.
        if (model.pageId != null && model.type == "0") {
            if (model.version != null) {
                if (model.version!! > 1) {
                    return
                }
                val ejectType = model.ejectType
                if (ejectType == null || ejectType != 1) {
                    if (ejectType != null && ejectType == 0) {
                        // A later message with the same user event replaces the stored one.
                        contentModelMap[model.userEvent] = model
                    }
                    return
                }
            }
            // A message for a page that never registered reaches showDialog with null and is
            // ignored.
            showDialog(pageModelMap[model.pageId!!], model)
        }
    }

    fun reportFallingBagProgress(model: MsgContentModel, success: String) {
        val event = UbtPointEvent("triggerExpose_fallingbag_progress", "market")
        event.putBusinessInfo("pageId", model.pageId)
        event.putBusinessInfo("businessId", model.businessId)
        event.putBusinessInfo("activity_code", model.code)
        event.putBusinessInfo("extra", model.parseExtraJson())
        event.putBusinessInfo("fallingbagRequest", success)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * onShown is called for every loaded dialog; only a FallRedPacketDialog also gets a user
     * action listener.
     */
    fun handleDialogCallback(operationDialog: OperationDialog, pageModel: MsgPageModel) {
        pageModel.callback?.onShown(operationDialog)
        when (val dialog = operationDialog.dialog) {
            is FallRedPacketDialog -> {
                dialog.setUserOperationListener(object : FallRedPacketDialog.FallRedPacketDialogClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    }

                    override fun onRefuse(isReceived: Boolean) {
                        // Refusing and closing both report onClosed(true), so the page cannot tell
                        // them apart.
                        pageModel.callback?.onClosed(true)
                    }

                    override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
                        // Only isReceived is used; hasReuseBtn and url are ignored.
                        if (isReceived) {
                            pageModel.callback?.onReceived()
                        } else {
                            pageModel.callback?.onFailed()
                        }
                    }

                    override fun onCloseDialog() {
                        pageModel.callback?.onClosed(true)
                    }
                })
            }
        }
    }

    /**
     * Implemented by pages that register; every method runs after a dialog has loaded.
     */
    interface DialogCallback {
        fun onFailed()

        fun onShown(operationDialog: OperationDialog)

        fun onClosed(isRefused: Boolean)

        fun onReceived()
    }

}
