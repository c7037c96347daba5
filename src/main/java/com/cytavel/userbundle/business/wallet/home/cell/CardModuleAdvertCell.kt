/*
 * Cell that shows the wallet card-purchase advert slot. onCreateView builds an empty FrameLayout,
 * and onBindView asks AdvertLoader for the WALLET_BUY_CARD_VIEW slot and adds the returned view
 * into that frame. The outcome is reported to the driver's CellStateService under "advert_cell":
 * false on failure or when no view comes back, and true after the view is added.
 */
package com.cytavel.userbundle.business.wallet.home.cell

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.cytavel.advertbundle.AdvertLoader
import com.cytavel.advertbundle.operationpos.OperationalPosListener
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.model.OperationalPos
import com.cytavel.platform.butcherknife.cell.LightCell
import com.cytavel.platform.butcherknife.framework.DriverInterface
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.user.service.services.cell.CellStateService

/**
 *   desc:钱包购卡广告位
 */
class CardModuleAdvertCell(fragment: Fragment, driverInterface: DriverInterface) : LightCell(fragment, driverInterface) {
    override fun onCreateView(p0: ViewGroup): View? {

        return createLayout(p0)
    }


    override fun onBindView(p0: View, p1: ViewGroup) {
        // The cast holds because onCreateView returns the FrameLayout built by createLayout; any
        // other view type would throw ClassCastException.
        loadAdvert(p0 as FrameLayout, p1)
    }

    private fun saveAdvertState(boolean: Boolean) {
        (getDriver().getService() as CellStateService).updateCellState("advert_cell", boolean)
    }


    fun loadAdvert(view: FrameLayout, p1: ViewGroup?) {
        // getContext() must be non-null here or the !! throws; the outcome arrives later through
        // the listener, not as a return value.
        AdvertLoader.loadOperationalPos(getContext()!!, OperationalPosTypeEnum.WALLET_BUY_CARD_VIEW, object : OperationalPosListener {
            override fun onFailed(errCode: Int, errDesc: String?) {
                saveAdvertState(false)
            }

            override fun onSuccess(operationalPos: OperationalPos) {
                val advertView = operationalPos.getView()
                if (advertView == null) {
                    saveAdvertState(false)
                } else {
                    view.addView(advertView)
                    saveAdvertState(true)
                }
            }
        })
        getDriver().getService()
    }

    fun createLayout(p0: ViewGroup?): FrameLayout {
        val frameLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins are 15dp on the left and right and 5dp at the bottom, converted to pixels for
        // the device density.
        frameLayoutParams.setMargins(DensityUtil.dp2px(getContext(), 15f), 0, DensityUtil.dp2px(getContext(), 15f), DensityUtil.dp2px(getContext(), 5f))

        val frameLayout = FrameLayout(fragment.context!!).apply {
            layoutParams = frameLayoutParams
        }
        return frameLayout
    }
}
