package com.cytavel.allpay.precashier.helper

/**
 * 弹窗关闭回调处理器
 *
 * 将关闭事件委托给 [PreCashierDialogController.dismissDialog] 执行实际关闭逻辑。
 *
 * @param controller 弹窗控制器，实际执行 dialog.dismiss()
 */
internal class DismissHandler(
    private val controller: PreCashierDialogController
) : Function0<Unit> {

    /**
     * The controller's activity and visibility checks apply, so repeated calls do no harm.
     */
    override fun invoke() {
        controller.dismissDialog()
    }
}
