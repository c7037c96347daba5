package com.cytavel.allpay.paycomponent.manager

import com.cytavel.allpay.paycomponent.StandardCashierPresenter
import com.cytavel.allpay.paycomponent.callback.CashierCallbackBase
import com.cytavel.allpay.paycomponent.model.entity.CloseCashierModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

/**
 * The open cashiers, each under the orders it pays, so a business can close the cashier of its
 * orders (PayLauncher.closeCashier).
 */
object CashierManager {
    private val helpers = LinkedHashMap<StandardCashierPresenter, Set<String>>()

    @JvmStatic
    @Synchronized
    fun cacheHelper(orders: List<OrderInfoBean>?, presenter: StandardCashierPresenter) {
        helpers[presenter] = orders.orEmpty().map { it.guid }.toSet()
    }

    @JvmStatic
    @Synchronized
    fun removeHelper(presenter: StandardCashierPresenter) {
        helpers.remove(presenter)
    }

    /**
     * Closes the cashier that pays one of the model's orders; with none open for them, there is
     * nothing to close and the callback hears success at once.
     */
    @JvmStatic
    fun closeCashier(model: CloseCashierModel, callback: CashierCallbackBase) {
        val guids = model.orders.orEmpty().map { it.guid }.toSet()
        val presenter = synchronized(this) {
            helpers.entries.lastOrNull { entry -> entry.value.any { it in guids } }?.key
        }
        if (presenter == null) {
            callback.onSuccess()
        } else {
            presenter.closeDialog(callback)
        }
    }
}
