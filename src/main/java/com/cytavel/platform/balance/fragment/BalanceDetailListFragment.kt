/*
 * Shows a paged list of balance records filtered by bizLineCode, moneyType, type and an optional
 * date range, with a pinned month header and a state view for empty and error cases. onCreate
 * reads the arguments. onViewCreated builds the list, attaches listeners and subscribes to the
 * ViewModel, in that order. The first load waits until the fragment is both resumed and visible to
 * the user, and it runs only once. After that, the ViewModel's apiStateLiveData switches between
 * loading, empty, error and content views. Its stateLiveData either replaces the list (refresh) or
 * appends to it (load more), and both kinds of request reuse the startDate and endDate chosen in
 * the date picker.
 */
package com.cytavel.platform.balance.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.platform.balance.adapter.BalanceDetailListAdapter
import com.cytavel.platform.balance.helper.DateRangePicker
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.BalanceDetailListVM
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class BalanceDetailListFragment : Fragment() {

    /**
     * Read from the "type" argument with a default of -1, so it is null only when there is no
     * arguments bundle; isDefaultType treats both null and -1 as the default type.
     */
    private var type: Int? = null

    private var tabName: String? = null

    private var fromPage: String? = null

    private var bizLineCode: String? = null

    /**
     * getInt with no default gives 0 when the key is missing, so this is null only when the
     * arguments bundle itself is null.
     */
    private var moneyType: Int? = null

    private var adapter: BalanceDetailListAdapter? = null

    /**
     * Both stay null until the date picker callback sets them. Every refresh and load-more passes
     * them along, so paging stays inside the chosen range, and hasDateRange needs both to be
     * non-empty.
     */
    private var startDate: String? = null
    private var endDate: String? = null

    /**
     * Kept after the first inflate, so later onCreateView calls return the same view instead of
     * inflating a new one.
     */
    private var contentView: View? = null
    private var loading: PayLoading? = null
    /**
     * Together with resumed and loaded, this gates the first loadData call so it runs once, after
     * the fragment is both visible and resumed.
     */
    private var visibleToUser: Boolean = false
    private var resumed: Boolean = false
    private var loaded: Boolean = false
    /**
     * Makes the page-enter event fire at most once, and lets onDestroy send the exit event only if
     * the enter event was sent.
     */
    private var pageEventSent: Boolean = false
    /**
     * Set from the item at index 1 of a non-empty refresh. A refresh with fewer than two items
     * leaves the earlier value in place.
     */
    private var lastCreateDate: String? = null

    /**
     * Created lazily on first use and scoped to this fragment, so repeated lookups return the same
     * ViewModel and its cached recordData and sectionMap.
     */
    private val balanceDetailListVM: BalanceDetailListVM by lazy {
        ViewModelProviders.of(this).get(BalanceDetailListVM::class.java)
    }

    private fun getViewModel() = balanceDetailListVM

    /**
     * Hides the list, the load-more action and the pinned header, then shows the state view. Code
     * 103 shows the pb_token_error text with an empty fill-button label. Any other code shows the
     * network-error subtitle and a refresh button, whose listener then calls loadData because the
     * API state is not EMPTY.
     */
    private fun showError(errorCode: Int) {
        requireView().findViewById<RelativeLayout>(R.id.root_view).setBackgroundResource(R.color.pb_color_w)
        requireView().findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).visibility = View.GONE
        requireView().findViewById<HMUIStateView>(R.id.state_view).setTitleText(getString(R.string.pb_common_net_error_title))
        context?.let { requireView().findViewById<HMUIStateView>(R.id.state_view).loadUrl(it, "https://cdn.example/balance_common_error.webp") }

        if(errorCode == 103){
            requireView().findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_token_error))
            requireView().findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        }else{
            requireView().findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_common_net_error_subtitle))
            requireView().findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    /**
     * Restores the list and load-more after an empty or error view, and removes all footers so a
     * no-data footer left from an earlier load disappears.
     */
    private fun showContent() {
        requireView().findViewById<RelativeLayout>(R.id.root_view).setBackgroundResource(R.color.pb_color_f6f6f6)
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).visibility = View.VISIBLE
        requireView().findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).visibility = View.VISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(true)
        adapter?.removeAllFooterView()
    }

    /**
     * Uses msg as the title when it is non-empty, otherwise the default empty title. When a date
     * range is set, the fill button invites the user to pick other dates, and its listener reopens
     * the picker.
     */
    private fun showEmptyState(msg: String?) {
        requireView().findViewById<RelativeLayout>(R.id.root_view).setBackgroundResource(R.color.pb_color_w)
        requireView().findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).visibility = View.GONE

        val title = if (!msg.isNullOrEmpty()) {
            msg
        } else {
            getString(R.string.pb_common_detail_list_empty_title)
        }
        requireView().findViewById<HMUIStateView>(R.id.state_view).setTitleText(title)
        if (hasDateRange()) {
            requireView().findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
            requireView().findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
        } else {
            requireView().findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
            requireView().findViewById<HMUIStateView>(R.id.state_view).setDescText("")
        }

        context?.let { requireView().findViewById<HMUIStateView>(R.id.state_view).loadUrl(it, "https://cdn.example/balance_common_empty.png") }
    }

    /**
     * Turns off further load-more, replaces any footers with one NoDataFooterView, and then ends
     * the load-more spinner.
     */
    private fun showNoData(){
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        context?.let {
            adapter?.addFooterView(NoDataFooterView(it))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
    }

    /**
     * Pull-to-refresh is disabled, so load-more is the only gesture. The adapter starts with null
     * data, and everything here is skipped if context is null, which leaves adapter and loading
     * null.
     */
    private fun initViews() {
        context?.apply {
            loading = PayLoading(this)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setRefreshFooter(ClassicsFooter(this))
            requireView().findViewById<RecyclerView>(R.id.content_rv).layoutManager = LinearLayoutManager(this)
            adapter = BalanceDetailListAdapter(null, fromPage, tabName)
            requireView().findViewById<RecyclerView>(R.id.content_rv).adapter = adapter
        }
    }

    /**
     * 更新月份头部
     */
    private fun updateMonthHeader(firstVisiblePosition: Int) {
        // sectionMap is keyed by adapter position. A position with no entry gives null, so the
        // header gets a null month and null amounts.
        val balanceDetailListItem = getViewModel().sectionMap[firstVisiblePosition]

        //月度小标题
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).setMonthText(balanceDetailListItem?.headData?.monthTime)
        val incomePrefix = context?.getString(R.string.pb_common_prefix_income) ?: ""
        // Empty totals are passed as null rather than as an empty string.
        if (balanceDetailListItem?.headData?.totalInAmount.isNullOrEmpty()) {
            requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).setIncomeText(incomePrefix, null)
        } else {
            requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).setIncomeText(incomePrefix, balanceDetailListItem?.headData?.totalInAmount)
        }
        val expendPrefix = context?.getString(R.string.pb_common_prefix_expend) ?: ""
        if (balanceDetailListItem?.headData?.totalOutAmount.isNullOrEmpty()) {
            requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).setExpendText(expendPrefix, null)
        } else {
            requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).setExpendText(expendPrefix, balanceDetailListItem?.headData?.totalOutAmount)
        }
    }

    /**
     * @param monthTime 上次选中的月份
     * */
    private fun showDatePicker(monthTime: String?){
        // The local startDate shadows the field; the field is written through this.startDate in
        // the callback. The picker is not shown unless the ViewModel's record data has both a
        // start date and a datePickerDSL.
        val startDate = getViewModel().recordData?.startDate
        val dsl = getViewModel().recordData?.datePickerDSL
        if (startDate.isNullOrEmpty() || dsl.isNullOrEmpty()) {
            return
        }

        context?.let {
            DateRangePicker.showDatePicker(it, dsl, startDate,monthTime) { start, end ->
                //选择后刷新数据
                if (isActivityGone())return@showDatePicker
                this.startDate = start
                this.endDate = end
                // The result comes back through stateLiveData with isLoading false, so it replaces
                // the list rather than appending to it.
                getViewModel().refreshRecords(bizLineCode, moneyType, type, this.startDate, this.endDate)
            }
        }
    }

    private fun loadData() {
        //查询某一bizLineCode的详情列表
        getViewModel().refreshRecords(bizLineCode, moneyType, type, this.startDate, this.endDate)
    }

    /**
     * 绑定监听事件
     * */
    private fun bindListeners() {
        //加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            // The last loaded item serves as the paging anchor for loadMore; when the adapter has
            // no data, no request is made.
            val balanceDetailListItem = adapter?.data?.lastOrNull() ?: return@setOnLoadMoreListener
            getViewModel().loadMore(
                bizLineCode,
                moneyType,
                type,
                balanceDetailListItem,
                this.startDate,
                this.endDate
            )
        }

        //悬停头部
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).bindRV(requireView().findViewById<RecyclerView>(R.id.content_rv), object : MonthHeadView.PinnedAdapter() {
            override fun updateData(headPosition: Int) {
                updateMonthHeader(headPosition)
            }
        })
        //悬停头部点击
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).monthClickListener = (object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePicker(monthTime)
                BalanceDetailListUbtTrack.monthExposeOrClick(false, fromPage, tabName, monthTime, income, expend, recordStartDate())
            }
        })

        //无网络和空状态的点击按钮
        requireView().findViewById<HMUIStateView>(R.id.state_view).setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // The current apiStateLiveData value decides the action: with a date range set and
                // state EMPTY, the picker reopens at the current startDate; in every other case
                // the button retries loadData.
                if (hasDateRange() && getViewModel().apiStateLiveData.value == ApiState.State.EMPTY) {//无数据状态，修改日期
                    showDatePicker(startDate)
                } else { //无网络
                    loadData()
                }
            }
        })

        //点击流水条目
        adapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        adapter?.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePicker(monthTime)
                BalanceDetailListUbtTrack.monthExposeOrClick(false, fromPage, tabName, monthTime, income, expend, recordStartDate())
            }

        })
    }

    /**
     * 订阅viewModel监听
     */
    private fun observeViewModel() {
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // This runs after initViews, so the adapter already exists when list updates arrive.
        getViewModel().apiStateLiveData.observe(viewLifecycleOwner, Observer { state: ApiState.State -> this.onStateChanged(state) })
        getViewModel().stateLiveData.observe(viewLifecycleOwner, Observer { listInfo: BalanceDetailListVM.BalanceDetailListState -> this.onListChanged(listInfo) })
    }


    /**
     * 处理流水详情的点击事件
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // getListItem returns null for a missing item, and then nothing happens; the same is true
        // when the fragment has no context.
        val item = getListItem(position)
        val balanceRecord = item?.balanceRecord
        val context = context
        if (balanceRecord == null || context == null) {
            return
        }

        //去详情页
        val builder: Uri.Builder? = ServiceRouter.buildRequest(context, "/balance_detail_info/v2").toUri().buildUpon()
        if (!balanceRecord.guid.isNullOrEmpty()) {
            builder?.appendQueryParameter("guid", balanceRecord.guid)
        }
        if (!balanceRecord.applyNo.isNullOrEmpty()) {
            builder?.appendQueryParameter("applyNo", balanceRecord.applyNo)
        }
        if (!balanceRecord.createDate.isNullOrEmpty()) {
            builder?.appendQueryParameter("createDate", balanceRecord.createDate)
        }
        balanceRecord.direction?.let {
            builder?.appendQueryParameter("direction", it.toString())
        }
        if (!bizLineCode.isNullOrEmpty()) {
            builder?.appendQueryParameter("bizLineCode", bizLineCode)
        }
        val title = getViewModel().recordData?.balanceDetailTitle
        if (!title.isNullOrEmpty()) {
            builder?.appendQueryParameter("title", title)
        }

        // A failure while building or opening the route is only printed, and the click-tracking
        // event below is still sent.
        try {
            val uri = builder?.build()?.toString() ?: ""
            ServiceRouter.open(context, uri).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //埋点
        BalanceDetailListUbtTrack.recordExposeOrClick(false, fromPage, tabName, balanceRecord)
    }

    /**
     * A row that is not a BalanceDetailListItem fails the cast of getItem's generic result instead
     * of yielding null.
     */
    private fun getListItem(position: Int) = adapter?.getItem(position)

    /**
     * 加载中、空、加载成功、加载失败
     * */
    private fun onStateChanged(state: ApiState.State) {
        // Any state not listed here falls to showError with state.code, or -1 when the code is
        // null. Only 103 shows the token message; every other code gets the generic network-error
        // view.
        when (state) {
            ApiState.State.SHOW_LOADING -> {
                loading?.showLoading()
            }
            ApiState.State.HIDE_LOADING -> {
                loading?.closeLoading()
            }
            ApiState.State.EMPTY -> {
                showEmptyState(state.msg)
            }
            ApiState.State.SUCCESS -> {
                showContent()
            }
            else -> {
                showError(state.code ?: -1)
            }
        }
    }

    /**
     * 加载、无网络、无数据
     * */
    private fun onListChanged(listInfo: BalanceDetailListVM.BalanceDetailListState) {
        // isLoading marks a load-more result, whose items are appended; otherwise it is a refresh,
        // whose items replace the list.
        val items = listInfo.items

        if (listInfo.isLoading) {//加载
            if (!items.isNullOrEmpty()) {
                adapter?.addData(items)
            }

            // Codes 1 and 2 only stop the spinner, 4 stops it and switches to the error view with
            // code 103, and 3 shows the no-data footer. Any other code leaves the load-more
            // spinner running.
            when(listInfo.code){
                2, 1 -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
                }
                4 -> {//token过期
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
                    showError(103)
                }
                3 -> {//数据加载完毕
                    showNoData()
                }
                else ->{}
            }

        } else {//刷新
            // updateMonthHeader reads the ViewModel's sectionMap rather than the adapter, so the
            // header can be updated for position 0 before setNewData swaps in the new rows.
            adapter?.setExtraInfo(recordStartDate())
            if (!items.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.content_rv).scrollToPosition(0)
                updateMonthHeader(0)
                adapter?.setNewData(items)
                // A refresh with exactly one item leaves lastCreateDate unchanged.
                if (items.size > 1) {
                    lastCreateDate = items[1].balanceRecord?.createDate
                }

                // The enter event goes out only for the default type and only on the first refresh
                // that has items.
                if (!pageEventSent && isDefaultType()) {
                    BalanceDetailListUbtTrack.pageEvent(true, fromPage, lastCreateDate)
                    pageEventSent = true
                }
            }

            if (listInfo.hasMore) {
                showNoData()
            }
        }
    }

    /**
     * Both dates must be non-empty; a range with only one side set counts as no range.
     */
    private fun hasDateRange(): Boolean {
        return !startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()
    }

    /**
     * Used to drop date-picker results that arrive after the activity has begun finishing or has
     * been destroyed.
     */
    private fun isActivityGone(): Boolean {
        val activity: FragmentActivity? = activity
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    /**
     * 是否默认类型
     */
    private fun isDefaultType(): Boolean {
        return type == null || type == -1
    }

    /**
     * Comes from the ViewModel's latest record data, so it is null until a response has filled
     * recordData.
     */
    private fun recordStartDate(): String? {
        return getViewModel().recordData?.startDate
    }


    companion object {

    }

    /**
     * When there is no arguments bundle, every field here stays null, and loadData then requests
     * with null filters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取上一页面的参数
        type = arguments?.getInt("type", -1)
        fromPage = arguments?.getString("fromPage", "")
        tabName = arguments?.getString("tabName", "")
        bizLineCode = arguments?.getString("bizLineCode", null)
        moneyType = arguments?.run { getInt("moneyType") }
    }

    /**
     * Reuses the view built on the first call, so list state and listeners stay with that view
     * across calls.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentView == null) {
            contentView = inflater.inflate(com.cytavel.hellobikeatlas.R.layout.pb_fragment_balance_detail_list, container, false)
        }
        return contentView
    }

    /**
     * The exit event is paired with the enter event sent in onListChanged, using the same fromPage
     * and the last captured createDate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isDefaultType() && pageEventSent) {
            BalanceDetailListUbtTrack.pageEvent(false, fromPage, lastCreateDate)
        }
    }

    /**
     * Whichever of onResume and setUserVisibleHint(true) happens second triggers the first load.
     * For example, if the visibility hint arrives before resume, the load starts here.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        //获取余额list
        if (visibleToUser) {
            if (!loaded) {
                loadData()
                loaded = true
            }
        }
    }

    /**
     * initViews must run first because bindListeners attaches listeners to the adapter it creates,
     * and observeViewModel comes last so that no state arrives before the views and listeners
     * exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindListeners()
        observeViewModel()
    }

    /**
     * Hiding the page later only updates visibleToUser; once loaded is true, visibility changes
     * never reload the data.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser
        //获取余额list
        if (resumed && isVisibleToUser && !loaded) {
            loadData()
            loaded = true
        }
    }

}
