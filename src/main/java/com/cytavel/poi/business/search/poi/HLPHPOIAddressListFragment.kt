/*
 * Shows the address search results list on a search page and turns taps, scrolls and page events
 * into view-model actions and page events. Page events from an activity-scoped
 * SearchPageEventDispatcher, shared with the other screens of the same activity, become PoiAction
 * submissions to PoiSearchViewModel. The view model's state is drawn as the list, a searching
 * banner and an exception panel, and its single events open login or address screens. Every
 * address the user picks is tracked and then sent back through the dispatcher as
 * SelectedPoiPageEvent. onActivityCreated must run first, because every helper looks views up
 * through requireView().
 */
package com.cytavel.poi.business.search.poi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.extension.view.ktx.hide
import com.cytavel.extension.view.ktx.show
import com.cytavel.magiccube.utils.hasText
import com.cytavel.mvi.ktx.withPageEventNoSticky
import com.cytavel.mvi.ktx.withUISingleEvent
import com.cytavel.mvi.ktx.withUIState
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.model.toPoiAddress
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.search.mvi.pageevent.SearchPageEvent
import com.cytavel.poi.business.search.mvi.pageevent.SearchPageEventDispatcher
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.adapter.HLPHPOIAddressListAdapter
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState
import com.cytavel.poi.business.search.poi.action.PoiAction
import com.cytavel.poi.business.search.poi.event.PoiEvent
import com.cytavel.poi.business.search.poi.addresslist.state.AddressListExceptionState
import com.cytavel.poi.business.search.poi.vm.PoiSearchViewModel
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.servicepoi.model.HLPHPOIAddress

// 地址列表页视图
class HLPHPOIAddressListFragment(val searchArg: HLPHPOISearchArg) : BaseFragment() {

    companion object {
        /**
         * Request codes 1, 2 and 4 equal the common-address types handled in
         * trackCommonAddressClick. onActivityResult forwards the code unchanged inside
         * SaveSelectAddressAction.
         */
        const val SET_HOME_REQUEST_CODE = 1
        const val SET_COMPANY_REQUEST_CODE = 2
        const val SET_COLLECTION_REQUEST_CODE = 4
    }

    /**
     * Initialized without synchronization, so it must only be touched from the main thread. It
     * reads viewLifecycleOwner, so the first access has to come after the view exists; in this
     * file that is initObservers. The view model is also added as an observer of the fragment's
     * lifecycle, and its loading flag drives the base class's loading indicator.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(PoiSearchViewModel::class.java).apply {
            lifecycle.addObserver(this)
            loading.observe(viewLifecycleOwner, Observer { loading ->
                if (loading == true)
                    showLoading()
                else
                    hideLoading()
            })
        }
    }

    /**
     * Scoped to the activity rather than to this fragment, so events input here reach every holder
     * of the same dispatcher in that activity.
     */
    private val pageEventDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(requireActivity()).get(SearchPageEventDispatcher::class.java)
    }

    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOIAddressListAdapter(searchArg, null)
    }

    override fun getContentViewId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.poi_fragmen_address_list
    }

    /**
     * Left empty; all view setup happens in onActivityCreated.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
        initObservers()
        initListeners()
        // The initial action is submitted only after the list, observers and listeners are in
        // place.
        viewModel.submitAction(PoiAction.InitAction(searchArg))
    }

    // 界面跳转回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            SET_HOME_REQUEST_CODE,
            SET_COMPANY_REQUEST_CODE,
            SET_COLLECTION_REQUEST_CODE-> {
                // If data is null, the extra is missing or it is not an HLPHPOIAddress, nothing is
                // submitted for that request.
                data?.getSerializableExtra("HP_POI_RESULT")?.let {
                    if (it is HLPHPOIAddress)
                        viewModel.submitAction(PoiAction.SaveSelectAddressAction(requestCode, it))
                }
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // The city name comes from the view model's current address and may be null.
        HLPHPOIAddressListUbt.trackPageViewOutEvent(
            searchArg.ubtParams,
            viewModel.currentPoiAddress?.cityName
        )
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        HLPHPOIAddressListUbt.trackPageViewEvent(
            searchArg.ubtParams,
            viewModel.currentPoiAddress?.cityName
        )
    }

    private fun initObservers() {
        // All three parts are redrawn from each state, so each render method must handle both its
        // shown and its hidden case.
        withUIState(viewModel) { data ->
            renderPoiList(data.addressList)
            renderSearching(data.searchingState)
            renderException(data.exceptionState)
        }
        withUISingleEvent(viewModel) { event ->
            when (event) {
                is PoiEvent.DismissEvent -> {
                    // Runs only while the fragment is attached to a context.
                    context?.let { ServiceRouter.navigate(it, "/user/login") }
                }
                is PoiEvent.OpenPoiForSetCommonAddressEvent -> {
                    HLPHPOISearchMainActivity.startForResult(this, event.arg, event.type)
                }
                is PoiEvent.OpenCommonAddressEvent -> {
                    context?.let {
                        HLPHPOICommonAddressActivity.start(it, event.arg, 300)
                    }
                }
            }
        }
        // Confirm and cancel both trigger RefreshAction, BackPageEvent maps to DefaultAction and
        // RefreshPageEvent maps to ExitAction. Every other event type, including the ones this
        // fragment inputs itself, falls through to the else branch and is ignored.
        withPageEventNoSticky(pageEventDispatcher) { event ->
            when (event) {
                is SearchPageEvent.ConfirmPageEvent,
                is SearchPageEvent.CancelPageEvent -> viewModel.submitAction(PoiAction.RefreshAction)
                is SearchPageEvent.BackPageEvent -> viewModel.submitAction(PoiAction.DefaultAction)
                is SearchPageEvent.RefreshPageEvent -> viewModel.submitAction(PoiAction.ExitAction)
                is SearchPageEvent.SearchPoiPageEvent -> {
                    viewModel.submitAction(PoiAction.SearchPoiAction(event.poiAddress, event.keyword, event.keywordSource))
                    // The adapter's page source is switched to the searched city after the search
                    // action is queued.
                    adapter.setPageSource(event.poiAddress.cityName)
                }
                else -> Unit
            }
        }
    }

    private fun initListeners() {
        // A common-address slot that already holds an address is tracked and selected right away
        // with poiSource 2. An empty slot instead asks the view model to start setting it. For
        // example, a filled company slot (type 2) is tracked with type code "5", a home slot with
        // "4" and any other type with "6". The per-type click is tracked in both cases.
        adapter.setOnCommonAddressClickListener {
            it.commonAddress?.let { commonAddress ->
                val poiAddress = commonAddress.toPoiAddress()
                val type = when (it.type) {
                    1 -> "4"
                    2 -> "5"
                    else -> "6"
                }
                HLPHPOIAddressListUbt.trackSelectAddressInListClickEvent(
                    searchArg.ubtParams,
                    viewModel.currentPoiAddress?.cityName,
                    viewModel.keyword?:"",
                    viewModel.page,
                    type,
                    poiAddress,
                    null,
                    1,
                    viewModel.searchTimestamp
                )
                submitSelectAddress(poiAddress, 2)
            } ?: run {
                viewModel.submitAction(PoiAction.ClickSetCommonAddressAction(it.type))
            }
            trackCommonAddressClick(it)
        }
        // The collected-address count is 0 when either the result or its list is null.
        adapter.setOnMoreClickListener {
            viewModel.submitAction(PoiAction.CloseAction)
            HLPHPOIAddressListUbt.trackFavoriteAddressClickEvent(
                searchArg.ubtParams,
                viewModel.currentPoiAddress?.cityName,
                viewModel.commonAddressResult?.collectedAddressList?.size ?: 0
            )
        }
        // The lambda's adapter parameter shadows the field. Only HLPHPOIItemAddressState rows
        // react to a click. The type code is "2" when there is no keyword and "1" otherwise. The
        // rank is position + 1 - viewModel.itemCount; for example, position 5 with itemCount 3
        // gives rank 3.
        adapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? HLPHPOIItemAddressState)?.let {
                HLPHPOIAddressListUbt.trackSelectAddressInListClickEvent(
                    searchArg.ubtParams,
                    viewModel.currentPoiAddress?.cityName,
                    viewModel.keyword?:"",
                    viewModel.page,
                    if (viewModel.keyword.isNullOrEmpty()) "2" else "1",
                    it.poiAddress,
                    null,
                    position + 1 - viewModel.itemCount,
                    viewModel.searchTimestamp
                )
                submitSelectAddress(it.poiAddress, 0)
            }
        }
        // Tracked like a normal row click, but the parent POI is passed along with the chosen
        // sub-POI.
        adapter.setOnSubPoiClickListener { selSubPoiAddress, position ->
            HLPHPOIAddressListUbt.trackSelectAddressInListClickEvent(
                searchArg.ubtParams,
                viewModel.currentPoiAddress?.cityName,
                viewModel.keyword?:"",
                viewModel.page,
                if (viewModel.keyword.isNullOrEmpty()) "2" else "1",
                selSubPoiAddress,
                selSubPoiAddress.parentPoiAddress,
                position + 1 - viewModel.itemCount,
                viewModel.searchTimestamp
            )
            submitSelectAddress(selSubPoiAddress, 0)
        }
        requireView().findViewById<RecyclerView>(R.id.rvPoiList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires on each change into dragging or settling, so a single fling can input
                // ClearHistoryPageEvent more than once.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                    || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    pageEventDispatcher.input(SearchPageEvent.ClearHistoryPageEvent)
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tvOpenMapSelect).setOnClickListener {
            pageEventDispatcher.input(SearchPageEvent.ExitPageEvent)
        }
    }

    private fun initRecyclerView() {
        // Creates the lazy adapter. It must run before initListeners attaches the click listeners
        // and the scroll listener to this list.
        requireView().findViewById<RecyclerView>(R.id.rvPoiList).apply {
            layoutManager = LinearLayoutManager(this@HLPHPOIAddressListFragment.context)
            adapter = this@HLPHPOIAddressListFragment.adapter
        }
    }

    private fun renderPoiList(list: List<IHLPHPOIAddressListItemBaseState>?) {
        // A null or empty list only hides the view, and the adapter keeps its previous data.
        if (list.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvPoiList).hide()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvPoiList).show()
            adapter.setNewData(list)
        }
    }

    private fun renderSearching(searching: String?) {
        // Pausing rather than stopping the animation keeps its progress for the next time the
        // banner is shown.
        if (searching.hasText()) {
            requireView().findViewById<View>(R.id.llSearching).show()
            requireView().findViewById<LottieAnimationView>(R.id.loadingView).playAnimation()
            requireView().findViewById<TextView>(R.id.tvSearchingText).text = searching
        } else {
            requireView().findViewById<View>(R.id.llSearching).hide()
            requireView().findViewById<LottieAnimationView>(R.id.loadingView).pauseAnimation()
        }
    }

    /**
     * A null exception hides the whole panel.
     */
    private fun renderException(exception: AddressListExceptionState?) {
        if (exception != null) {
            requireView().findViewById<View>(R.id.flException).show()
            // setBounds is needed because setCompoundDrawables draws with the drawable's own
            // bounds. When no image resource is given, the previously set drawable stays in place.
            exception.exceptionImageResource?.let {
                context?.getDrawable(it)?.apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                    requireView().findViewById<TextView>(R.id.tvException).setCompoundDrawables(null, this, null, null)
                }
            }
            requireView().findViewById<TextView>(R.id.tvException).text = exception.exceptionText
            // The open-map button text is only updated when it becomes visible.
            if (exception.openMapSelectVisible) {
                requireView().findViewById<TextView>(R.id.tvOpenMapSelect).text = exception.openMapSelectText
                requireView().findViewById<View>(R.id.tvOpenMapSelect).show()
            } else {
                requireView().findViewById<View>(R.id.tvOpenMapSelect).hide()
            }
        } else {
            requireView().findViewById<View>(R.id.flException).hide()
        }
    }

    // 类型：1 家，2 公司，4 收藏
    private fun trackCommonAddressClick(commonAddressDisplayItemModel: HLPHPOICommonAddressDisplayItemModel) {
        // hasSet reports whether the slot already holds an address. Types other than 1, 2 and 4
        // send no event.
        val cityName = viewModel.currentPoiAddress?.cityName
        val hasSet = commonAddressDisplayItemModel.commonAddress != null
        when(commonAddressDisplayItemModel.type) {
            1 -> HLPHPOIAddressListUbt.trackSelectHomeClickEvent(
                searchArg.ubtParams,
                cityName,
                hasSet
            )
            2 -> HLPHPOIAddressListUbt.trackSelectCompanyClickEvent(
                searchArg.ubtParams,
                cityName,
                hasSet
            )
            4 -> HLPHPOIAddressListUbt.trackSelectCollectedClickEvent(
                searchArg.ubtParams,
                cityName,
                hasSet
            )
        }
    }

    /**
     * Every selection leaves this screen through the dispatcher. In this file, poiSource is 2 for
     * common addresses and 0 for list rows and sub-POIs.
     */
    private fun submitSelectAddress(address: HLPHPOIAddress, poiSource: Int) {
        pageEventDispatcher.input(SearchPageEvent.SelectedPoiPageEvent(address, poiSource))
    }
}
