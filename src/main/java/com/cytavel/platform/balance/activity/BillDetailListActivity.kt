/*
 * Shows a pageable list of bill records with filters for pay channel and bill type, a chosen date
 * range and a month header pinned above the list. Startup runs in a fixed order: read the entry
 * source, build the views, wire the listeners, subscribe to the view model's state and list
 * streams, then request the first page. The state stream switches between the loading dialog and
 * the empty, content and error screens. The list stream either appends a load-more page or
 * replaces everything on a fresh load. Filter picks, date picks and the retry button all go
 * through reloadData, which uses the current condition and date fields.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.platform.balance.adapter.BillDetailListAdapter
import com.cytavel.platform.balance.helper.DateRangePicker
import com.cytavel.platform.balance.model.response.BillQueryCondition
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BillDetailListUbtTrack
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.BillDetailListVM
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.utils.RouterUtils
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.pb_activity_bill_detail_list.*

/**
 * 账单明细列表
 */
class BillDetailListActivity : FragmentActivity() {

    companion object

    // Built in initImmersionBar and released in onDestroy.
    private var immersionBar: ImmersionBar? = null
    private var payLoading: PayLoading? = null

    //入口信息
    private var fromPage: String? = null

    //开始时间
    private var startDate: String? = null

    //结束时间
    private var endDate: String? = null

    //筛选：支付渠道
    private var channelCondition: BillQueryCondition? = null

    //筛选：账单类型
    private var typeCondition: BillQueryCondition? = null

    // Resolved lazily on first use, which is observeData during onCreate; ViewModelProviders keeps
    // one instance per activity across configuration changes.
    private val viewModel by lazy {
        ViewModelProviders.of(this)[BillDetailListVM::class.java]
    }

    //最后一笔账单的完成时间,埋点用
    private var lastFinishTime: String? = null

    //页面打点是否已发送
    private var pageEventSent = false

    // Created in initViews with no initial data and the entry source, so it must come after
    // readFromPage; listeners reach it through safe calls.
    private var adapter: BillDetailListAdapter? = null


    // Observers are registered before reloadData so the first response has a receiver.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_bill_detail_list)
        readFromPage()
        initViews()
        bindListeners()
        observeData()
        reloadData()
    }


    private fun readFromPage() {
        // A deep-link query parameter takes priority; the intent extra is read only when that
        // parameter is missing or empty.
        fromPage = intent.data?.getQueryParameter("fromPage")
        if (fromPage.isNullOrEmpty()) {
            fromPage = intent.getStringExtra("fromPage") //兼容intent启动
        }
    }

    private fun initViews() {
        initImmersionBar()
        payLoading = PayLoading(this)
        // Only pull-up paging is used; pull-down refresh stays off.
        refreshView.setEnableRefresh(false) //关闭下拉刷新
        refreshView.setRefreshFooter(ClassicsFooter(this))  //上拉加载
        content_rv.layoutManager = LinearLayoutManager(this)
        adapter = BillDetailListAdapter(null, fromPage)
        content_rv.adapter = adapter

    }

    private fun bindListeners() {
        title_bar.setOnLeftClickListener {
            finish()
        }
        title_bar.setOnRightTextClickListener {
            //客服
            PayConfigHolder.config?.schemeLauncher?.also {
                // Opens only when both the config and its scheme launcher are non-null, but the
                // help click is tracked either way.
                it.launch(this, "https://help.example/bill-support")
            }
            BillDetailListUbtTrack.helpClick()
        }
        refreshView.setOnLoadMoreListener {
            // The last adapter item is the paging anchor, sent with the current filters and dates;
            // with an empty adapter no request is made.
            adapter?.data?.lastOrNull()?.also {
                viewModel.loadMore(
                    typeCondition?.code,
                    channelCondition?.code,
                    it,
                    startDate,
                    endDate
                )
            }
        }
        // Both conditions are replaced together and the list reloads, while the chosen date range
        // is kept.
        filter_view.selectBlock = { c, t ->
            channelCondition = c
            typeCondition = t
            reloadData()
        }
        // Keeps the pinned header in step with the first visible row as the list scrolls.
        pinned_head_view.bindRV(content_rv, object : MonthHeadView.PinnedAdapter() {
            override fun updateData(firstVisiblePosition: Int) {
                updateMonthHead(firstVisiblePosition)
            }
        })
        pinned_head_view.monthClickListener = (object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePicker(monthTime)
            }
        })
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // hasNoDateRange is true only when both dates are set, so in that case with an
                // EMPTY state the button opens the picker at startDate; every other case reloads.
                if (hasNoDateRange() && viewModel.stateLiveData.value == ApiState.State.EMPTY) {
                    showDatePicker(startDate)
                } else {
                    reloadData()
                }
            }
        })
        adapter?.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePicker(monthTime)
            }
        })
        adapter?.setOnItemClickListener { _, _, position ->
            val billRecord =
                this.adapter?.getItem(position)?.billRecord ?: return@setOnItemClickListener
            // The detail route gets its own fixed fromPage value, not this page's entry source.
            val uri = ServiceRouter.buildByPath(this, "/bill_detail_info/v2").uri
            val targetUri = RouterUtils.appendParams(
                uri,
                mapOf(
                    "fundTradeNo" to billRecord.fundTradeNo,
                    "finishTime" to billRecord.finishTime,
                    "fromPage" to "platform_customer_bill",
                )
            )
            ServiceRouter.navigate(this, targetUri.toString())
            BillDetailListUbtTrack.recordClick(fromPage, billRecord)

        }

    }

    private fun observeData() {
        viewModel.stateLiveData.observe(this) {
            handleState(it)
        }
        viewModel.listLiveData.observe(this) {
            handleListResult(it)
        }
    }

    // Any state other than the four listed, such as a failure, shows the error screen with its
    // code, or -1 when the code is null.
    private fun handleState(it: ApiState.State) {
        when {
            it == ApiState.State.SHOW_LOADING -> {
                payLoading?.showLoading()
            }
            it == ApiState.State.HIDE_LOADING -> {
                payLoading?.closeLoading()
            }
            it == ApiState.State.EMPTY -> {
                showEmptyState(it.msg)
            }
            it == ApiState.State.SUCCESS -> {
                showContentState()
            }
            else -> {
                showErrorState(it.code ?: -1)
            }
        }
    }

    // The loading flag marks a load-more result to append; otherwise the result is a fresh load
    // that replaces the list.
    private fun handleListResult(it: BillDetailListVM.ListState) {
        val items = it.items
        if (it.loading) {
            if (!items.isNullOrEmpty()) {
                adapter?.addData(items)
            }
            // Codes 1 and 2 only stop the footer spinner, 4 also shows the error screen with code
            // 103, and 3 installs the no-more-data footer.
            when (it.code) {
                2, 1 -> {
                    refreshView.finishLoadMore()
                }
                4 -> {
                    refreshView.finishLoadMore()
                    showErrorState(103)
                }
                3 -> {
                    showNoMoreData()
                }
            }
        } else {
            //首次加载
            updateFilterView()
            // The adapter gets the earliest record date from the latest bill response, or null
            // before any response.
            adapter?.setExtraInfo(getRecordStartDate())
            if (!items.isNullOrEmpty()) {
                //有数据才更新头部月份视图,并滚动顶部
                content_rv.scrollToPosition(0)
                updateMonthHead(0)
                adapter?.setNewData(items)
                // Two or more items are needed because the finish time is read from index 1; with
                // one item the previous value stays.
                if (items.size > 1) {
                    //更新最后一笔账单的完成时间
                    lastFinishTime = items[1].billRecord?.finishTime
                }
                // The flag limits the show event to once per activity instance, even across later
                // filter or date reloads.
                if (!pageEventSent) {
                    //发页面展现打点
                    BillDetailListUbtTrack.pageEvent(true, fromPage, lastFinishTime)
                    pageEventSent = true
                }
            }
            if (it.hasMore) {
                //没有更多时，显示空白
                showNoMoreData()
            }
        }
    }

    private fun reloadData() {
        viewModel.loadBillRecords(typeCondition?.code, channelCondition?.code, startDate, endDate)
    }

    private fun updateFilterView() {
        // Null until the first response arrives; the filter bar is hidden only when both channel
        // and type lists are null or empty, e.g. channels empty and types with one entry still
        // shows it.
        val billResult = viewModel.lastBillData
        val payChannels = billResult?.payChannels
        val payTypes = billResult?.payTypes
        if (payChannels.isNullOrEmpty()) {
            if (payTypes.isNullOrEmpty()) {
                filter_view.visibility = View.GONE  //过滤框不显示
            } else {
                filter_view.visibility = View.VISIBLE  //过滤框显示
            }
        } else {
            filter_view.visibility = View.VISIBLE  //过滤框显示
        }
        if (billResult != null) {
            filter_view.setData(billResult.filterBillDSL, payChannels, payTypes)
        }
    }

    private fun updateMonthHead(firstVisiblePosition: Int) {
        // Looked up by adapter position; a position with no entry gives a null item, so the month
        // and amounts are all cleared.
        val item = viewModel.sectionMap[firstVisiblePosition]
        pinned_head_view.setMonthText(item?.headData?.monthTime)
        val prefixIncome = getString(R.string.pb_common_prefix_income)
        // An empty amount is passed as null so the header view handles both the same way.
        if (item?.headData?.totalInAmount.isNullOrEmpty()) {
            pinned_head_view.setIncomeText(prefixIncome, null)
        } else {
            pinned_head_view.setIncomeText(prefixIncome, item?.headData?.totalInAmount)
        }

        val prefixExpend = getString(R.string.pb_common_prefix_expend)
        if (item?.headData?.totalOutAmount.isNullOrEmpty()) {
            pinned_head_view.setExpendText(prefixExpend, null)
        } else {
            pinned_head_view.setExpendText(prefixExpend, item?.headData?.totalOutAmount)
        }
    }

    // The error and empty screens share the same layout: list and pinned header hidden, paging
    // off, filter bar with 12dp bottom padding.
    private fun showErrorState(code: Int) {
        val padding12 = DimensionUtils.dpToPx(this, 12f)
        val padding8 = DimensionUtils.dpToPx(this, 8f)
        filter_view.setPadding(padding8, padding12, 0, padding12)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        state_view.setTitleText(getString(R.string.pb_common_net_error_title))
        state_view.loadUrl(this, "https://resource.example/balance_common_error.webp")
        // Code 103 shows the token message with an empty button text, while other codes offer a
        // refresh button.
        if (code == 103) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    private fun showEmptyState(msg: String?) {
        val padding12 = DimensionUtils.dpToPx(this, 12f)
        val padding8 = DimensionUtils.dpToPx(this, 8f)
        filter_view.setPadding(padding8, padding12, 0, padding12)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        // A message carried by the state wins over the default empty title.
        val title = if (msg.isNullOrEmpty()) {
            getString(R.string.pb_common_detail_list_empty_title)
        } else {
            msg
        }
        state_view.setTitleText(title)
        // With both dates set, the button and subtitle invite picking another range; otherwise
        // both are cleared.
        if (hasNoDateRange()) {
            state_view.setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
            state_view.setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
        } else {
            state_view.setFillBtnText("")
            state_view.setDescText("")
        }
        state_view.loadUrl(this, "https://resource.example/balance_common_empty.png")
    }


    private fun showContentState() {
        val padding12 = DimensionUtils.dpToPx(this, 12f)
        val padding8 = DimensionUtils.dpToPx(this, 8f)
        // Bottom padding is 0 here, against 12dp on the state screens.
        filter_view.setPadding(padding8, padding12, 0, 0)
        pinned_head_view.visibility = View.VISIBLE
        state_view.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        refreshView.setEnableLoadMore(true)
        // Drops any no-more-data footer left from an earlier load.
        adapter?.removeAllFooterView()
    }

    // Paging is disabled before the footer swap so no further load-more fires, then the pending
    // spinner is closed.
    private fun showNoMoreData() {
        refreshView.setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        adapter?.addFooterView(NoDataFooterView(this))
        refreshView.finishLoadMore()
    }

    // True only when both startDate and endDate are non-empty.
    private fun hasNoDateRange() = !startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()


    // Does nothing unless both the record start date and the picker DSL from the latest response
    // are non-empty.
    private fun showDatePicker(monthTime: String?) {
        val recordStartDate = getRecordStartDate()
        val datePickerDsl = viewModel.lastBillData?.datePickerDSL
        if (!recordStartDate.isNullOrEmpty() && !datePickerDsl.isNullOrEmpty()) {
            DateRangePicker.showDatePicker(
                this,
                datePickerDsl,
                recordStartDate,
                monthTime
            ) { selectStartDate, selectEndDate ->
                if (isFinishingOrDestroyed()) {
                    // The picker callback can arrive after the activity is closing, so it stops
                    // before touching state.
                    return@showDatePicker
                }
                //重新加载数据
                startDate = selectStartDate
                // The new range replaces both dates, and reloadData keeps the current filters.
                endDate = selectEndDate
                reloadData()
            }
        }
    }


    private fun getRecordStartDate(): String? = viewModel.lastBillData?.startDate

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(title_bar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }


    private fun isFinishingOrDestroyed(): Boolean {
        return this.isFinishing || this.isDestroyed
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // The closing page event is sent only when the show event went out, keeping the two
        // paired.
        if (pageEventSent) {
            BillDetailListUbtTrack.pageEvent(false, fromPage, lastFinishTime)
        }
    }


}
