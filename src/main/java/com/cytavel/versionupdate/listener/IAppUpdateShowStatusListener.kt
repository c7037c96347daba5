package com.cytavel.versionupdate.listener

/**
 * Description: 界面显示生命周期监听
 *
 */
interface IAppUpdateShowStatusListener {

    /**
     * Description: 界面显示生命周期回调
     * Param: [showAction] 弹框显示回调
     *        [dismissAction] 弹框消失回调
     */
    fun showCallback(showAction: () -> Unit, dismissAction: () -> Unit)

}
