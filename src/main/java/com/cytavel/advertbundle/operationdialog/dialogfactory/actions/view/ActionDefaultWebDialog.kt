/*
 * Opens an activity's web page instead of drawing a dialog of its own. Builder collects the url
 * and hybrid behavior, and create stores the builder in the companion and constructs the dialog.
 * show then navigates to the url and dismisses itself. The dialog has no content view and no
 * window settings.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseAdDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.bundlelibrary.util.IntentNavigator
import kotlin.jvm.JvmStatic

/**
 *  弹出web页
 */
class ActionDefaultWebDialog(context: Context) : BaseAdDialog(17, false, context) {
    override fun initParams() {
    }

    override fun initViews(): View? {
        return null
    }

    override fun setupDialogConfig(dialog: Dialog?) {
    }

    override fun getDialogChangedListener(): DialogChangedListener? =
            builder?.adDialogChangedListener

    /**
     * Runs super.show first, then starts navigation with the builder's url and hybrid behavior,
     * and then dismisses, so the dialog does not stay on screen behind the web page.
     */
    override fun show(manager: androidx.fragment.app.FragmentManager) {
        super.show(manager)
        IntentNavigator.from(context)
                .withHybridBehavior(builder?.hybridAdvertBehavior)
                .withUrl(builder?.url).start()
        dismiss()
    }

    class Builder(context: Context) : AdBuilder(context) {
        var url: String? = null
        var hybridAdvertBehavior: HybridAdvertBehavior? = null
        fun setUrl(url: String?): Builder {
            this.url = url
            return this
        }

        override fun create(): ActionDefaultWebDialog {
            return ActionDefaultWebDialog.newInstance(this)
        }

        fun setHybridAdvertBehavior(hybrid: HybridAdvertBehavior): Builder {
            this.hybridAdvertBehavior = hybrid
            return this
        }

    }

    companion object {
        /**
         * Shared by every instance, so each dialog reads whichever builder was passed to
         * newInstance last.
         */
        private var builder: Builder? = null

        @JvmStatic
        fun newInstance(builder: Builder): ActionDefaultWebDialog {
            this.builder = builder
            return ActionDefaultWebDialog(builder.context)
        }
    }
}
