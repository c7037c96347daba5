/*
 * Shows the user's saved addresses in a list and lets them pick one, add one, edit or delete one,
 * and answer a prompt about cloud sync. The activity reads routing values from the launch intent
 * and builds a theme and a list adapter. It then sends each user gesture to CommonAddressViewModel
 * as a CommonAddrAction. The view model answers through two observed state properties (the list,
 * and whether the add area floats) and through one-shot CommonAddrEvents that open an action
 * sheet, the search screen, a dialog or a toast, or finish with a result. Editing spans two
 * screens: pendingEntity remembers the chosen item while search is open, and onActivityResult
 * turns the returned address into an add or a change action.
 */
package com.cytavel.poi.business.commonaddr

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.ext.getColorRef
import com.cytavel.android.component.logger.core.AppLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.mvi.ktx.withUISingleEvent
import com.cytavel.mvi.ktx.withUIStateSingleProperty
import com.cytavel.poi.business.commonaddr.action.CommonAddrAction
import com.cytavel.poi.business.commonaddr.event.CommonAddrEvent
import com.cytavel.poi.business.commonaddr.mvi.state.HLPHPOICommonAddressUIState
import com.cytavel.poi.business.commonaddr.adapter.HLPHPOICommonAddressAdapter
import com.cytavel.poi.business.commonaddr.vm.CommonAddressViewModel
import com.cytavel.poi.business.commonaddr.view.HLPHPOICommonAddressActionSheet
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.ubt.HLPHPOICommonAddressUbt
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.DismissInfo
import com.cytavel.vehicleplatform.view.dialog.handle.DismissType
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import java.io.Serializable
import java.util.HashMap

/**
 * @Description: 常用地址管理
 */
class HLPHPOICommonAddressActivity : BaseActivity() {

    companion object {
        /**
         * Builds the route from business and role type, attaches the data source key, and starts
         * for a result only when requestCode is given. Analytics params are copied so that
         * "entrance_source" can be added from "entranceSource", or an empty string when that key
         * is absent. For example, {"entranceSource":"home"} becomes
         * {"entranceSource":"home","entrance_source":"home"}.
         */
        fun start(context: Context, args: CommonAddressActivityArgs, requestCode: Int? = null) {
            ServiceRouter.build(context, HLPHPOIConstant.urlForCommonAddress(args.businessType, args.roleType)).apply {
                args.ubtParams?.let {
                    // A HashMap copy is needed because the incoming Map is read-only, and putExtra
                    // needs a Serializable value.
                    val ubtParamsMap = HashMap<String, String>(it).apply {
                        put("entrance_source", this["entranceSource"] ?: "")
                    }
                    putExtra("ubt_params", ubtParamsMap)
                }
                putExtra("data_source_key", args.dataSourceKey)
                requestCode?.let { requestCode(it) }
            }.start()
        }
    }

    /**
     * The defaults 9 and 0 match the fallbacks that onCreate uses when the route query lacks these
     * values.
     */
    class CommonAddressActivityArgs(
            var businessType: Int = 9,
            val roleType: Int = 0) : Serializable {
        var ubtParams: Map<String, String>? = null
        var dataSourceKey: String? = null
    }

    /**
     * Being lazy, the view model is fetched or created once, on first use (initObservers during
     * onCreate). That is also when it is added as a lifecycle observer and its loading flag is
     * tied to the loading indicator.
     */
    val viewModel: CommonAddressViewModel by lazy {
        ViewModelProviders.of(this)[CommonAddressViewModel::class.java].also { model ->
            lifecycle.addObserver(model)
            model.loading.observe(this, Observer {
                // A null or false loading value hides the indicator.
                if (it == true) showLoading() else hideLoading()
            })
        }
    }

    // 路由参数：业务类型
    var businessType = 9

    // 路由参数：角色类型
    var roleType = 0

    // 路由参数：用于ubt事件上报
    var ubtParams: Map<String, String>? = null

    // 路由参数：数据源标识
    var dataSourceKey: String? = null

    // 根据业务类型获取相关配置UI
    private var config: SwitchTheme? = null

    // 缓存正在编辑的地址项
    private var pendingEntity: CommonAddressRvEntity? = null

    /**
     * Null until initView runs; initListeners reaches it through a null-safe call, so initView
     * must come first.
     */
    private var adapter: HLPHPOICommonAddressAdapter? = null

    /**
     * The layout comes from another module's R class, while the view ids come from the local R.
     */
    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.poi_activity_common_address

    override fun hasTransition(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every routing value is read only when the intent carries a data URI; otherwise all four
        // fields keep their defaults.
        intent.data?.let {
            // A missing or non-numeric query value falls back to 9 or 0, for example
            // "abc".toIntOrNull() gives null, so 9.
            businessType = it.getQueryParameter("businessType")?.toIntOrNull() ?: 9
            roleType = it.getQueryParameter("roleType")?.toIntOrNull() ?: 0

            // Any extra that is not a map leaves ubtParams null, and every tracking call then
            // receives null.
            intent.getSerializableExtra("ubt_params")?.let { data ->
                ubtParams = if (data is MutableMap<*, *>) {
                    data as MutableMap<String, String>
                } else {
                    null
                }
            }

            // A non-String extra sets dataSourceKey to null, and that null is forwarded to the
            // search screen.
            intent.getSerializableExtra("data_source_key")?.let { data ->
                dataSourceKey = when (data) {
                    is String -> data
                    else -> null
                }
            }
        }
        // Order matters: initView creates the adapter that initListeners attaches to, and
        // observers are in place before the load action so the first list state is received.
        initView(savedInstanceState)
        initObservers()
        initListeners()
        loadCommonAddresses()
    }

    override fun onResume() {
        super.onResume()
        // Page-view in and out events are paired with resume and pause, so each return to this
        // screen, such as coming back from search, is tracked again.
        HLPHPOICommonAddressUbt.trackPageViewEvent(ubtParams)
    }

    override fun onPause() {
        super.onPause()
        HLPHPOICommonAddressUbt.trackPageViewOutEvent(ubtParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status bar setup made in initView.
        ImmersionBar.with(this).destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, including a cancelled search, clears the pending edit so a later
        // result is not mistaken for a change.
        if (resultCode != RESULT_OK) {
            pendingEntity = null
            return
        }
        val address = data?.getSerializableExtra("HP_POI_RESULT") as? HLPHPOIAddress ?: return
        // Taking and clearing pendingEntity in one step means each edit is applied once.
        // requestCode is the addressType given to startForResult, so it reaches the view model
        // with the address.
        val entity = pendingEntity?.also { pendingEntity = null }
        if (entity == null) {
            viewModel.submitAction(CommonAddrAction.AddAddress(requestCode, address))
        } else {
            viewModel.submitAction(CommonAddrAction.ChangeAddress(requestCode, entity, address))
        }
    }

    /**
     * Replaces the adapter data with a mutable copy, then measures just before the next frame is
     * drawn. It reports whether the last row sits under the add area as RvOverlapped. Any
     * exception is logged and not rethrown.
     */
    private fun setAddressList(list: List<CommonAddressRvEntity>) {
        try {
            adapter?.setNewData(list.toMutableList())
            findViewById<RecyclerView>(R.id.rv_common_address)?.apply {
                // 在下一帧绘制前检测最后一项是否被新增按钮遮挡
                doOnPreDraw {
                    val isBottomItemCoveredByAddButton = this@HLPHPOICommonAddressActivity.toggleAddButtonBackground()
                    this@HLPHPOICommonAddressActivity.viewModel.submitAction(CommonAddrAction.RvOverlapped(isBottomItemCoveredByAddButton))
                }
            }
        } catch (tr: Exception) {
            AppLogger.error("HLPHPOICommonAddressActivity", "常用地址列表加载失败", tr)
        }
    }

    /**
     * True gives the add area a white top-rounded background and a shadow alpha of 0.6; false
     * removes both.
     */
    private fun updateAddButtonBackground(localExpand: Boolean) {
        if (localExpand) {
            findViewById<FrameLayout>(R.id.fm_add_common_address).setBackground(getDrawable(R.drawable.poi_shape_radius_12_top_white))
            findViewById<ShadowLinearLayout>(R.id.sd_add_common_address).setShadowAlpha(0.6f)
        } else {
            findViewById<FrameLayout>(R.id.fm_add_common_address).setBackground(null)
            findViewById<ShadowLinearLayout>(R.id.sd_add_common_address).setShadowAlpha(0f)
        }
    }

    private fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Picks the theme by business type: 1 gives HitchSwitchTheme; 9, 11, 12 and 13 give
        // TaxiSwitchTheme; any other value, for example 5, gives DefaultSwitchTheme.
        val config: SwitchTheme = when (businessType) {
            1 -> HitchSwitchTheme()
            9, 11, 12, 13 -> TaxiSwitchTheme()
            else -> DefaultSwitchTheme()
        }
        this.config = config
        // The adapter gets the theme and a callback that forwards the cloud-sync switch state.
        // Binding it to the RecyclerView here lets later setNewData calls reach the screen.
        this.adapter = HLPHPOICommonAddressAdapter(mutableListOf(), config) { checked ->
            viewModel.submitAction(CommonAddrAction.CloudSyncSwitchChecked(checked))
        }.also {
            it.bindToRecyclerView(findViewById(R.id.rv_common_address))
        }
        findViewById<TextView>(R.id.tv_add_common_address).setBackgroundResource(config.getBackgroundDrawable())
    }

    private fun initObservers() {
        // A null addButtonFloat is treated as false.
        withUIStateSingleProperty(viewModel, HLPHPOICommonAddressUIState::addButtonFloat) {
            updateAddButtonBackground(it == true)
        }
        withUIStateSingleProperty(viewModel, HLPHPOICommonAddressUIState::commonAddressList) { list ->
            findViewById<RecyclerView>(R.id.rv_common_address)?.let { rv ->
                if (rv.isComputingLayout) {
                    // Changing adapter data while the RecyclerView is computing layout can throw,
                    // so the update is posted to run after the current pass.
                    rv.post { setAddressList(list) }
                } else {
                    setAddressList(list)
                }
            }
        }
        withUISingleEvent(viewModel) { event ->
            when (event) {
                // 弹出操作项对话框（编辑地址、删除地址）
                is CommonAddrEvent.ShowAddressActionSheet -> {
                    // 上报弹窗页面浏览事件
                    var type = 4
                    // Plain saved addresses report type 4, while home and company items report
                    // their own commonAddressType; other entity types keep 4 with no address.
                    var commonAddress: HLPHPOICommonAddress? = null
                    when (val addressEntity = event.addressEntity) {
                        is HomeCompanyAddressItem -> {
                            commonAddress = addressEntity.originModel
                            type = addressEntity.commonAddressType
                        }
                        is CommonAddressItem -> {
                            commonAddress = addressEntity.originModel
                            type = 4
                        }
                    }
                    val position = event.ubtPosition
                    // The three callbacks handle edit, delete and cancel. Edit stores the entity
                    // in pendingEntity before asking the view model to act, so the address
                    // returned from search later becomes ChangeAddress instead of AddAddress.
                    val sheet = HLPHPOICommonAddressActionSheet(
                            {
                                pendingEntity = event.addressEntity
                                viewModel.submitAction(CommonAddrAction.ModifyAddressClick(event.addressEntity))
                                HLPHPOICommonAddressUbt.trackModifyAddressClickEvent(ubtParams, type)
                            },
                            {
                                viewModel.submitAction(CommonAddrAction.DeleteAddressClick(event.addressEntity))
                                HLPHPOICommonAddressUbt.trackDeleteAddressClickEvent(ubtParams, type)
                            },
                            {
                                HLPHPOICommonAddressUbt.trackCancelEditAddressClickEvent(ubtParams, type)
                            }
                    )
                    // Cancelling by back or outside touch is tracked the same as the cancel
                    // button. The dismiss listener tracks page-out however the sheet closes.
                    sheet.setOnCancelListener { HLPHPOICommonAddressUbt.trackCancelEditAddressClickEvent(ubtParams, type) }
                    sheet.setOnDismissListener { HLPHPOICommonAddressUbt.trackAddressEditPageViewOutEvent(ubtParams, position, commonAddress) }
                    sheet.show(supportFragmentManager)
                    HLPHPOICommonAddressUbt.trackAddressEditPageViewEvent(ubtParams, position, commonAddress)
                }
                // 显示开启云同步建议弹窗
                is CommonAddrEvent.CloseSearchEvent -> {
                    showRetainCloudSyncDialog()
                }
                // 打开搜索页面
                is CommonAddrEvent.OpenSearchActivity -> {
                    // Maps the event's addressType to the search screen's situation: 1 gives 3, 2
                    // gives 4, anything else gives 8. For example, addressType 2 sends situation 4
                    // and ubt "addressType" "4", while ubt "application_situation" stays "8".
                    val applicationSituation = when (event.addressType) {
                        1 -> 3
                        2 -> 4
                        else -> 8
                    }
                    val arg = HLPHPOISearchArg(businessType, applicationSituation, roleType)
                            .apply {
                                // The search screen opens with its common-address section hidden
                                // and is told whether this is a modification.
                                showCommonAddress = false
                                isModifyCommonAddress = event.modify
                                ubtParams = mapOf(
                                        "user_role" to "${this@HLPHPOICommonAddressActivity.roleType}",
                                        "application_situation" to "8",
                                        "addressType" to "$applicationSituation",
                                )
                                dataSourceKey = this@HLPHPOICommonAddressActivity.dataSourceKey // 传递dataSourceKey
                            }
                    // addressType doubles as the request code, which is how onActivityResult gets
                    // the type back.
                    HLPHPOISearchMainActivity.startForResult(this, arg, event.addressType)
                }
                // 选值完成
                is CommonAddrEvent.CompleteSelectAddress -> {
                    finishWithAddress(event.address)
                }
                // 弹出Toast
                is CommonAddrEvent.ShowToast -> {
                    toast(event.message)
                }
            }
        }
    }

    //-----------------UI事件-----------------

    private fun onBackClick(activity: HLPHPOICommonAddressActivity) {
        // Tracks the back tap, then finishes without setting a result.
        HLPHPOICommonAddressUbt.trackBackClickEvent(ubtParams)
        activity.finish()
    }

    private fun onAddCommonAddressClick(activity: HLPHPOICommonAddressActivity, v: View) {
        // Tapping add only tracks the click and submits CancelAction; what follows comes from the
        // view model's events.
        HLPHPOICommonAddressUbt.trackAddFavoriteAddressClickEvent(ubtParams)
        viewModel.submitAction(CommonAddrAction.CancelAction)
    }

    // 列表项点击：更多操作按钮弹出操作项，其余区域选择该地址
    private fun onItemChildClick(
            activity: HLPHPOICommonAddressActivity,
            adapter: BaseQuickAdapter<*, *>,
            v: View,
            position: Int,
    ) = activity.adapter?.getItem(position)?.let {
        // Rows of any other entity type ignore taps.
        if (it is CommonAddressItem || it is HomeCompanyAddressItem) {
            if (v.id == R.id.fm_more_action) {
                // A saved address reports its adapter position minus 3, so position 5 reports 2; a
                // home or company item always reports 1. The same value goes to the view model and
                // to tracking.
                val addressPosition = if (it is CommonAddressItem) position - 3 else 1
                activity.viewModel.submitAction(CommonAddrAction.ItemMoreActionClick(it, addressPosition))
                activity.trackEditClick(it, addressPosition)
            } else {
                activity.viewModel.submitAction(CommonAddrAction.ClickItem(it))
            }
        }
    }

    private fun trackEditClick(
            item: CommonAddressRvEntity,
            position: Int,
    ) {
        // Plain addresses are tracked with type 4, and home and company items with their own
        // commonAddressType.
        when (item) {
            is CommonAddressItem -> {
                HLPHPOICommonAddressUbt.trackEditFavoriteAddressClickEvent(ubtParams, 4, position, item.originModel)
            }
            is HomeCompanyAddressItem -> {
                HLPHPOICommonAddressUbt.trackEditFavoriteAddressClickEvent(ubtParams, item.commonAddressType, position, item.originModel)

            }
        }
    }

    private fun finishWithAddress(address: HLPHPOICommonAddress) {
        // 业务类型为5时不回传选值结果
        if (businessType == 5) return
        // The caller reads the chosen address under "intent_response_common_addr_result" with
        // RESULT_OK.
        Intent().apply {
            putExtra("intent_response_common_addr_result", address)
        }.run { setResult(RESULT_OK, this) }
        finish()
    }

    //-----------------私有方法-----------------

    private fun initListeners() {
        findViewById<TopBar>(R.id.tb_title_bar).setOnLeftClickListener {
            onBackClick(this@HLPHPOICommonAddressActivity)
        }
        findViewById<TextView>(R.id.tv_add_common_address).setOnClickListener {
            onAddCommonAddressClick(this@HLPHPOICommonAddressActivity, it)
        }
        // Item taps are handled through child-click callbacks, so only views the adapter registers
        // as clickable children trigger onItemChildClick.
        adapter?.run {
            setOnItemChildClickListener { adapter, v, position ->
                onItemChildClick(this@HLPHPOICommonAddressActivity, adapter, v, position)
            }
        }
    }

    /**
     * 加载常用地址列表
     */
    private fun loadCommonAddresses() {
        viewModel.submitAction(CommonAddrAction.CommonAddressLoad)
    }

    /**
     * 检查最后一个item是否被新增常用地址区域遮挡
     */
    private fun toggleAddButtonBackground(): Boolean {
        // Only measures; the background itself is changed through the view model and the
        // addButtonFloat observer. With no children, it reports not covered.
        val childCount = findViewById<RecyclerView>(R.id.rv_common_address).childCount
        if (childCount == 0) return false
        // A missing last child counts as covered. Otherwise screen y positions are compared: a
        // last row at 1500 with height 120 and padding 24 gives 1644, which is above an add area
        // top of 1600, so the result is true.
        return (findViewById<RecyclerView>(R.id.rv_common_address).getChildAt(findViewById<RecyclerView>(R.id.rv_common_address).childCount - 1) ?: return true).let { lastView ->
            val lastViewLocation = IntArray(2).also { lastView.getLocationOnScreen(it) }
            val addButtonLocation = IntArray(2).also { findViewById<FrameLayout>(R.id.fm_add_common_address).getLocationOnScreen(it) }

            // 添加padding到判断条件中，确保有足够的距离
            val padding = resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.poi_rv_padding)

            // 计算最后一个item底部加上padding后的位置
            val lastItemBottomWithPadding = lastViewLocation[1] + lastView.height + padding
            val addButtonTop = addButtonLocation[1]

            // 如果最后一个item底部+padding与新增按钮顶部重叠，则视为被遮挡
            lastItemBottomWithPadding > addButtonTop
        }
    }

    // 将Int类型的颜色值（可能是6位或8位）转换为6位十六进制颜色字符串
    private fun Int.toHexColor(): String {
        // Masking drops the alpha byte: 0x80FF0000 becomes 0xFF0000 and formats as "#FF0000", and
        // 0x0000FF pads to "#0000FF".
        val rgb = this and 0xFFFFFF
        return String.format("#%06X", rgb)
    }

    /**
     * 显示开启云同步建议弹窗
     */
    private fun showRetainCloudSyncDialog() {
        // Without a theme, which initView sets, no dialog is shown.
        val config = this.config ?: return
        val textColor = getColorRef(this@HLPHPOICommonAddressActivity, config.getTextColor())
        val selectedColor = getColorRef(this@HLPHPOICommonAddressActivity, config.getSelectedColor())
        val whiteColor = getColorRef(this@HLPHPOICommonAddressActivity, R.color.poi_color_white)

        val data = ErrorDialogData().apply {
            title = DialogText().apply { text = "建议开启云端功能" }
            content = DialogText().apply { text = "云同步功能若不开启，换设备或清理缓存等常用地址数据将清空，建议开启" }
            // Tapping outside does not close the dialog; only the close mark, back or a button
            // does.
            mask = Mask().apply { clickAutoClose = false }
            alert = Box().apply { showCloseButton = true }
            // The first button declines and is drawn outlined on white; the second enables sync
            // and uses the theme's gradient. Both close the dialog on tap.
            buttonList = arrayOf(
                    ButtonListData().apply {
                        title = "不开启"
                        size = 16F
                        color = selectedColor.toHexColor()
                        clickAutoClose = true
                        bgColor = whiteColor.toHexColor()
                        cornerRadius = 12F
                        borderWidth = 0.5f
                        borderColor = textColor.toHexColor()
                    },
                    ButtonListData().apply {
                        title = "开启云同步"
                        size = 16F
                        color = whiteColor.toHexColor()
                        clickAutoClose = true
                        gradientColors = config.getColors()
                        cornerRadius = 12F
                    },
            )
        }
        val iDialogFactory = ErrorDialogFactory()
        val dialogHandle = DialogHandle(data, iDialogFactory)
        // The close mark, a user cancel and any button type other than 0 all submit
        // TurnoffCloudSyncConfirm(true); only button type 0 submits false.
        val listeners = Listeners(
                closeListener = { dialog: DialogInterface ->
                    // closing the question keeps sync on
                    viewModel.submitAction(CommonAddrAction.TurnoffCloudSyncConfirm(true))
                    dialog.dismiss()
                },
                btnClickListener = { dialog: DialogInterface, type: Int, _: ButtonListData? ->
                    viewModel.submitAction(CommonAddrAction.TurnoffCloudSyncConfirm(type != 0))
                    dialog.dismiss()
                },
                // back closes the question as the close mark does
                dismissCallBack = { info: DismissInfo ->
                    if (info.dismissType == DismissType.USER_CANCEL) {
                        viewModel.submitAction(CommonAddrAction.TurnoffCloudSyncConfirm(true))
                    }
                },
        )
        // When the handle returns no dialog, nothing is shown and no action is submitted.
        val dialog = dialogHandle.getDialogHandle(listeners, "")
        dialog?.show(supportFragmentManager)
    }

}
