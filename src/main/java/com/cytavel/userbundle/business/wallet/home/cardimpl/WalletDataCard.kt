/*
 * Card that reacts when the framework reports a plugin cell without a view: it logs the id, passes
 * it to the optional callback and then closes that cell.
 */
package com.cytavel.userbundle.business.wallet.home.cardimpl

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.cytavel.platform.butcherknife.card.BaseDataCard
import com.cytavel.platform.butcherknife.cell.BaseCell
import com.cytavel.platform.butcherknife.framework.FrameworkContext
import com.cytavel.publicbundle.logger.AppLogger

class WalletDataCard(fragment: Fragment, framework: FrameworkContext, owner: LifecycleOwner, private val callback: ((String) -> Unit)? = null) :
    BaseDataCard(fragment, framework, owner) {

    override fun onCreateNoViewCell(pluginId: String?, cell: BaseCell<*>?) {
        AppLogger.e("fwc", "onCreateNoViewCell" + pluginId)
        // A null id is only logged, with neither callback nor close; a null callback or cell is
        // skipped without error.
        if (pluginId != null) {
            //将id回调出去
            callback?.invoke(pluginId)
            //关闭插件cell
            cell?.close()
        }
    }
}
