/*
 * Shows home, company and starred addresses as a horizontal list and routes taps on them.
 * onRefreshData copies the tracking parameters and asks the presenter to load addresses for a
 * scene type, and onDataRefresh fills the list. A tap needs login and then records a click: set
 * addresses go to the registered Callback, unset ones to the presenter.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.poi_bundle.searchaddress.icon.CommonAddressIconMapper
import com.cytavel.middle.poi_bundle.searchaddress.model.CommonAddressType
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.presenter.CommonAddressPresenter
import com.cytavel.middle.poi_bundle.searchaddress.presenter.CommonAddressPresenterImpl
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleExposeUbtValues
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.login.LoginActivity

class PoiCommonAddressView@JvmOverloads constructor(context: Context,
                                                    attributeSet: AttributeSet? = null,
                                                    defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle),CommonAddressPresenter.CommonAddressView {

    /**
     * Built on first access, which may be onRefreshData, a tap on an unset address, or destroy.
     */
    private val mPresenter: CommonAddressPresenter by lazy { CommonAddressPresenterImpl(context, this) }

    /**
     * Mutated in place, so the exposure and click tracking calls read the latest values.
     */
    private var ubtParams: HashMap<String, String> = HashMap()

    private var mAdapter: BaseQuickAdapter<PoiCommonAddressInfo, BaseViewHolder>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.poi_view_common_address, this)
        findViewById<RecyclerView>(R.id.rvCommonAddress)?.let {
            val manager = LinearLayoutManager(context)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            it.layoutManager = manager
        }
        findViewById<RecyclerView>(R.id.rvCommonAddress)?.addItemDecoration(CommonAddressItemDecoration(context))
        // A null shortAddr shows as empty text, and the text is dark for set addresses and grey
        // for unset ones.
        mAdapter = object : BaseQuickAdapter<PoiCommonAddressInfo, BaseViewHolder>(R.layout.poi_main_common_address, null) {
            override fun convert(helper: BaseViewHolder?, item: PoiCommonAddressInfo) {
                helper?.apply {
                    setImageResource(R.id.iv_common_icon, CommonAddressIconMapper.iconFor(item.type, item.set))
                    setText(R.id.tvCommonAddress, item.shortAddr ?: "")
                    setTextColor(R.id.tvCommonAddress, ContextCompat.getColor(context, if (item.set) R.color.poi_color_FF242729 else R.color.poi_color_FF879099))
                }
            }
        }
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            if (!AdvertManager.isLogin()) {
                LoginActivity.start(context)
                return@OnItemClickListener
            }
            val item = mAdapter?.getItem(i)
            item?.let {
                // With no else branch, this when compiles only while Home, Company and Star cover
                // every CommonAddressType.
                val typeString = when (it.type) {
                    CommonAddressType.Home -> "1"
                    CommonAddressType.Company -> "2"
                    CommonAddressType.Star -> "3"
                }
                // select_sequence is 1-based, so position 0 reports "1". POI name, id and
                // coordinates are sent only for set addresses and as empty strings otherwise.
                PoiMiddleUbt.trackClick(
                    PoiPageClickUbtLogValues.CLICK_SELECT_ADDRESS,
                    ubtParams,
                    HashMap(),
                    "select_source" to typeString,
                    "select_sequence" to "${i + 1}",
                    "POI_name" to if (it.set) it.shortAddr ?: "" else "",
                    "POI_id" to if (it.set) it.id ?: "" else "",
                    "POI_lon" to if (it.set) it.lon ?: "" else "",
                    "POI_lat" to if (it.set) it.lat ?: "" else ""
                )
                // If no Callback was registered, a tap on a set address does nothing after
                // tracking.
                if (it.set) {
                    mCallback?.onCallback(it, i)
                } else {
                    mPresenter.onAddressClick(it)
                }
            }

        }
        findViewById<RecyclerView>(R.id.rvCommonAddress)?.apply {
            adapter = mAdapter
        }
    }

    /**
     * This is initialized after the init block, which reads it only inside the click lambda.
     * Assigning it within init would be overwritten by this null.
     */
    private var mCallback: Callback? = null

    fun destroy() {
        mPresenter.release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If the view is attached before onRefreshData, the exposure is sent with an empty
        // parameter map.
        PoiMiddleUbt.trackExpose(PoiMiddleExposeUbtValues.PAGE_PAX_COMMON_ADDRESS, ubtParams, HashMap())
    }

    override fun onDataRefresh(list: List<PoiCommonAddressInfo>) {
        mAdapter?.setNewData(list)
    }

    fun onRefreshData(ubtParams: Map<String, String>, sceneType: Int) {
        // The caller's entries are copied, so later changes to the caller's map are not seen.
        this@PoiCommonAddressView.ubtParams.apply {
            clear()
            putAll(ubtParams)
        }
        mPresenter.loadAddresses(sceneType)
    }

    override fun showError(msg: String?) {
        // Null or empty messages are dropped, and any exception thrown while showing the toast is
        // caught and printed.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        try {
            HMUIToast.toast(context, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface Callback {
        fun onCallback(info: PoiCommonAddressInfo, index: Int)
    }

    fun setCallBack(callback: Callback) {
        this.mCallback = callback
    }
}
