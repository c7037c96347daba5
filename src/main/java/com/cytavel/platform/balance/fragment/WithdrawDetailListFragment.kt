/*
 * Shows a paged list of withdrawal records that can be narrowed to a date range picked by month.
 * The arguments read in onCreate go into every request made to WithdrawDetailListVM. The first
 * load is held back until the fragment is both resumed and visible to the user, and it runs only
 * once. apiStateLiveData decides whether the content, empty or error panel is shown.
 * viewStateLiveData delivers either a fresh first page, which replaces the list and resets the
 * pinned month header, or a load-more page, which is appended. Clicking a month opens a range
 * picker, and the chosen range reloads the list from its first page.
 */
package com.cytavel.platform.balance.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.platform.balance.adapter.WithdrawDetailListAdapter
import com.cytavel.platform.balance.helper.DateRangePicker
import com.cytavel.platform.balance.model.item.WithdrawDetailListItem
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.WithdrawDetailListVM
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * 按月筛选的列表页面
 */
class WithdrawDetailListFragment : Fragment() {
    companion object
    /**
     * Cached across view re-creation. onCreateView inflates only while this is null and otherwise
     * returns the same view tree.
     */
    private var contentView: View? = null
    private var loadingDialog: PayLoading? = null
    /**
     * A null or empty list is the only case in which page enter and leave events are reported.
     */
    private var statusList: List<Int>? = null
    private var adapter: WithdrawDetailListAdapter? = null
    private var fromPage: String? = null
    private var bizLineCode: String? = null
    private var applyType: Int? = null

    private var tabName: String? = null
    private var selectStartDate: String? = null
    private var selectEndDate: String? = null
    private var visibleToUser = false
    private var resumed = false
    /**
     * Guards the automatic first load so it happens once. Later reloads come only from the state
     * view button or the date picker.
     */
    private var dataRequested = false
    /**
     * Set once the entry event has been sent. onDestroy checks it so that a leave event is never
     * sent without an entry event.
     */
    private var pageEventSent = false
    /**
     * Taken from index 1 of the first non-empty page and passed to both page events. It stays null
     * if that page has fewer than two items.
     */
    private var firstCreateDate: String? = null

    /**
     * Scoped to this fragment. It is first read in bindListeners and observeData, after the view
     * exists.
     */
    private val viewModel: WithdrawDetailListVM by lazy {
        ViewModelProviders.of(this).get(WithdrawDetailListVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.statusList = arguments?.getIntegerArrayList("status")
        this.tabName = arguments?.getString("tabName")
        // Bundle.getString with a default gives "" when the key is absent, but null when there are
        // no arguments.
        this.fromPage = arguments?.getString("fromPage", "")
        this.bizLineCode = arguments?.getString("bizLineCode", null)
        // Bundle.getInt gives 0 for a missing key. applyType is null only when arguments itself is
        // null.
        this.applyType = arguments?.getInt("applyType")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView ?: run {
            contentView = inflater.inflate(com.cytavel.hellobikeatlas.R.layout.pb_fragment_withdraw_detail_list, container, false)
        }
        return contentView
    }

    /**
     * The order matters: initViews creates the adapter that bindListeners attaches listeners to,
     * and observeData comes last so that LiveData updates find the adapter in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindListeners()
        observeData()
    }

    override fun onDestroy() {
        super.onDestroy()

        // 仅 status 为空且已上报过曝光时，才上报页面离开事件
        if (!isStatusEmpty() || !pageEventSent) return
        WithdrawListInfoUbtTrack.pageEvent(false, fromPage, firstCreateDate)
    }

    /**
     * Works together with onResume: whichever of the two arrives second starts the load. For
     * example, if the hint is true before resume, onResume loads; if the fragment is already
     * resumed, the hint loads.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser
        if (this.resumed && isVisibleToUser && !dataRequested) {
            loadData()
            dataRequested = true
        }
    }

    override fun onResume() {
        super.onResume()
        this.resumed = true

        if (this.visibleToUser && !dataRequested) {
            loadData()
            dataRequested = true
        }
    }

    /**
     * All setup needs a context. Without one, no adapter is created and every later adapter?. call
     * does nothing. Pull-to-refresh is turned off, so only load-more is active.
     */
    private fun initViews() {
        context?.let {
            loadingDialog = PayLoading(it)

            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setRefreshFooter(ClassicsFooter(it))

            requireView().findViewById<RecyclerView>(R.id.content_rv).layoutManager = LinearLayoutManager(it)
            adapter = WithdrawDetailListAdapter(null, fromPage, tabName)
            requireView().findViewById<RecyclerView>(R.id.content_rv).adapter = adapter
        }
    }

    private fun bindListeners() {
        // The last item in the adapter is passed as the paging anchor, along with the same filters
        // and selected range as the first page.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            val lastItem = adapter?.data?.last()
            lastItem?.let { lastRecord ->
                viewModel.loadMore(bizLineCode, applyType, statusList, lastRecord, selectStartDate, selectEndDate)
            }
        }

        // As the list scrolls, the pinned header is updated with the month of the first visible
        // position.
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).bindRV(requireView().findViewById<RecyclerView>(R.id.content_rv), object : MonthHeadView.PinnedAdapter() {
            override fun updateData(firstVisiblePosition: Int) {
                updateMonthHead(firstVisiblePosition)
            }
        })
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).monthClickListener = object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showMonthPicker(monthTime)
                WithdrawListInfoUbtTrack.monthExposeOrClick(
                    false,
                    fromPage,
                    tabName,
                    monthTime,
                    getStartDate()
                )
            }
        }

        // With a date range set and an EMPTY result, the button reopens the picker preset to the
        // selected start. In every other case it repeats the request with the current filters.
        requireView().findViewById<HMUIStateView>(R.id.state_view).setOnFillBtnClickListener(object :
            HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                if (hasDateRange() && viewModel.apiStateLiveData.value == ApiState.State.EMPTY) {
                    showMonthPicker(selectStartDate)
                } else {
                    loadData()
                }
            }
        })

        // Only non-empty guid, applyNo and createDate values are added to the route. A navigation
        // exception is caught and printed, and click tracking still runs afterwards.
        adapter?.setOnItemClickListener { _, _, position ->

            val item = adapter?.getItem(position) as? WithdrawDetailListItem
            val record = item?.withdrawRecord
            val ctx = context ?: return@setOnItemClickListener
            record?.let {
                val uri = ServiceRouter.build(ctx, "/withdraw_detail_info/v2").toUri().buildUpon()

                /**
                 * A fixed source tag is used here, not the fragment's own fromPage.
                 */
                uri.appendQueryParameter("fromPage", "platform_withDraw_list")

                if (record.guid.isNullOrEmpty().not()) {
                    uri.appendQueryParameter("guid", record.guid)
                }

                if (record.applyNo.isNullOrEmpty().not()) {
                    uri.appendQueryParameter("applyNo", record.applyNo)
                }

                if (record.createDate.isNullOrEmpty().not()) {
                    uri.appendQueryParameter("createDate", record.createDate)
                }

                try {
                    val targetUrl = uri.build().toString()
                    ServiceRouter.navigate(ctx, targetUrl)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                WithdrawListInfoUbtTrack.recordExposeOrClick(
                    false,
                    fromPage,
                    tabName,
                    record
                )
            }
        }

        // Month rows inside the list act the same way as the pinned header: they open the picker
        // and track a click.
        adapter?.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showMonthPicker(monthTime)
                WithdrawListInfoUbtTrack.monthExposeOrClick(
                    false,
                    fromPage,
                    tabName,
                    monthTime,
                    getStartDate()
                )
            }
        })
    }

    private fun observeData() {
        // Any state not listed here falls through to the error panel, using the state's code or -1
        // when that code is null.
        viewModel.apiStateLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                ApiState.State.SHOW_LOADING -> loadingDialog?.showLoading()
                ApiState.State.HIDE_LOADING -> loadingDialog?.closeLoading()
                ApiState.State.EMPTY -> showEmptyState(state.msg)
                ApiState.State.SUCCESS -> showContent()
                else -> showErrorState(state.code ?: -1)
            }
        }

        viewModel.viewStateLiveData.observe(viewLifecycleOwner) { viewState ->
            val viewModelItems = viewState.items
            // True marks a load-more result. False marks a first page from refreshRecords.
            val isPaginating = viewState.isloading

            if (isPaginating) {
                if (!viewModelItems.isNullOrEmpty()) {
                    adapter?.addData(viewModelItems)

                }
                // For types 1 and 2 the footer only stops loading. Type 4 also switches to the
                // error panel. Type 3 ends paging. Any other value leaves the footer as it is.
                when (viewState.stateType) {
                    1, 2 -> {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
                    }

                    4 -> {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()

                        // 103 对应登录态失效的错误提示
                        showErrorState(103)
                    }

                    3 -> showNoMoreData()
                }
                // Returning here means a paging result never replaces the list or touches the
                // month header.
                return@observe
            }

            // The adapter is given the month of the current start date before its data is
            // replaced.
            adapter?.setCurrentMonth(getStartDate())
            if (!viewModelItems.isNullOrEmpty()) {
                // The scroll and header reset happen before setNewData, so the header shows the
                // month for position 0 of the new list.
                requireView().findViewById<RecyclerView>(R.id.content_rv).scrollToPosition(0)

                // 列表刷新后重置顶部月份头
                updateMonthHead(0)

                adapter?.setNewData(viewModelItems)

                // Needs at least two items. For example, with three items, createDate comes from
                // the second one.
                if (viewModelItems.size > 1) {
                    firstCreateDate = viewModelItems[1].withdrawRecord?.createDate
                }

                // 仅 status 为空时上报一次页面曝光
                if (!pageEventSent && isStatusEmpty()) {
                    WithdrawListInfoUbtTrack.pageEvent(true, fromPage, firstCreateDate)
                    pageEventSent = true
                }
            }
            if (viewState.hasMore) {
                showNoMoreData()
            }
        }
    }

    /**
     * Hides the list and pinned header and turns off load-more. The title falls back to the
     * default string when msg is null or empty. A description and picker button appear only when a
     * full range is selected, which matches the retry handler's picker branch.
     */
    private fun showEmptyState(msg: String?) {
        requireView().findViewById<RelativeLayout>(R.id.root_view).setBackgroundResource(R.color.pb_color_w)
        requireView().findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).visibility = View.GONE

        val title = if (msg.isNullOrEmpty()) {
            getString(R.string.pb_common_detail_list_empty_title)
        } else {
            msg
        }

        requireView().findViewById<HMUIStateView>(R.id.state_view).apply {
            setTitleText(title)

            if (hasDateRange()) {
                setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
                setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
            } else {
                setDescText("")
                setFillBtnText("")
            }

            this@WithdrawDetailListFragment.context?.let { loadUrl(it, "https://resource.51downapp.cn/balance_common_empty.png") }
        }
    }

    /**
     * Code 103 shows the token message and an empty button text. Every other code offers a refresh
     * button, which goes through loadData.
     */
    private fun showErrorState(code: Int) {
        requireView().findViewById<RelativeLayout>(R.id.root_view).setBackgroundResource(R.color.pb_color_w)
        requireView().findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).visibility = View.GONE

        requireView().findViewById<HMUIStateView>(R.id.state_view).apply {
            setTitleText(getString(R.string.pb_common_net_error_title))
            if (code == 103) {
                setDescText(getString(R.string.pb_token_error))
                setFillBtnText("")
            } else {
                setDescText(getString(R.string.pb_common_net_error_subtitle))
                setFillBtnText(getString(R.string.pb_common_click_refresh))
            }

            this@WithdrawDetailListFragment.context?.let { loadUrl(it, "https://resource.51downapp.cn/balance_common_error.webp") }
        }
    }

    /**
     * Turns load-more back on and removes footers, which undoes what showNoMoreData set.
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
     * Replaces any footer with a single NoDataFooterView and ends a load-more that is still
     * running.
     */
    private fun showNoMoreData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        context?.let {
            adapter?.addFooterView(NoDataFooterView(it))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
    }

    /**
     * The picker needs both the start date and the datePickerDSL config from the latest record
     * data. If either is missing, it returns without showing anything.
     */
    private fun showMonthPicker(selectedDate: String?) {
        val startDate = getStartDate()
        val mConfigJson = viewModel.getRecordData()?.datePickerDSL
        if (startDate.isNullOrEmpty() || mConfigJson.isNullOrEmpty()) {
            return
        }
        DateRangePicker.showDatePicker(context ?: return, mConfigJson, startDate, selectedDate) { start, end ->
            if (isActivityFinished()) {
                return@showDatePicker
            }
            // Stored so that later load-more calls and hasDateRange use the same range.
            selectStartDate = start
            selectEndDate = end
            // 列表重置
            viewModel.refreshRecords(bizLineCode, applyType, statusList, selectStartDate, selectEndDate)
        }
    }

    private fun loadData() {
        viewModel.refreshRecords(bizLineCode, applyType, statusList, selectStartDate, selectEndDate)
    }

    /**
     * sectionMap is looked up by adapter position. A position with no entry sets null month text.
     */
    private fun updateMonthHead(index: Int) {
        val item = viewModel.sectionMap[index]
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view).setMonthText(item?.monthTime)
    }

    /**
     * Null until the view model holds record data, which also stops the picker from opening.
     */
    private fun getStartDate(): String? {
        return viewModel.getRecordData()?.startDate
    }

    /**
     * Both ends must be non-empty. A start without an end counts as no range.
     */
    private fun hasDateRange(): Boolean {
        return !selectStartDate.isNullOrEmpty() && !selectEndDate.isNullOrEmpty()
    }

    /**
     * True when the activity is detached, finishing or already destroyed.
     */
    private fun isActivityFinished(): Boolean {
        return activity == null || activity?.isFinishing == true || activity?.isDestroyed == true
    }

    private fun isStatusEmpty(): Boolean {
        return statusList.isNullOrEmpty()
    }
}
