/*
 * Shows the city list for the search page in MVI style: taps on cities, location requests and the
 * letter bar become CityAction submissions to CityListViewModel, and its UI state and single
 * events come back to draw the list, the exception panel and the letter bar. A
 * SearchPageEventDispatcher scoped to the activity carries page events both ways. This fragment
 * posts selected-city and clear-history events, and it reacts to search, confirm and cancel events
 * from elsewhere on the page. All wiring happens in onActivityCreated, before the init action is
 * sent.
 */
package com.cytavel.poi.business.search.city

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.ext.android.view.ViewUtils
import com.cytavel.hellobikeatlas.R as AtlasR
import com.cytavel.mvi.ktx.withPageEventNoSticky
import com.cytavel.mvi.ktx.withUISingleEvent
import com.cytavel.mvi.ktx.withUIState
import com.cytavel.poi.business.search.mvi.pageevent.SearchPageEvent
import com.cytavel.poi.business.search.mvi.pageevent.SearchPageEventDispatcher
import com.cytavel.poi.business.search.city.action.CityAction
import com.cytavel.poi.business.search.city.adapter.HLPHPOICityListAdapter
import com.cytavel.poi.business.search.city.event.CityEvent
import com.cytavel.poi.business.search.city.state.CityListExceptionState
import com.cytavel.poi.business.search.city.state.CityListState
import com.cytavel.poi.business.search.city.view.HLPHPOICityGroupDecoration
import com.cytavel.poi.business.search.city.view.HLPHPOILinearLayoutManager
import com.cytavel.poi.business.search.city.vm.CityListViewModel
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog
import kotlinx.android.synthetic.main.poi_fragment_city_list.*

class HLPHPOICityListFragment : BaseFragment() {
    // Kept in the arguments, so the fragment the system recreates after a restore has it too.
    val searchArg: HLPHPOISearchArg by lazy(LazyThreadSafetyMode.NONE) {
        // Falls back to a default HLPHPOISearchArg when the arguments are missing or hold another
        // type, so this value is never null.
        arguments?.getSerializable(KEY_SEARCH_ARG) as? HLPHPOISearchArg ?: HLPHPOISearchArg()
    }

    // The first access registers the view model as a lifecycle observer and observes
    // loadingUIState with viewLifecycleOwner. That access must therefore come after the view
    // exists, which onActivityCreated ensures. A null or false loading value hides the loading
    // indicator.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(CityListViewModel::class.java).also {
            lifecycle.addObserver(it)
            it.loadingUIState.observe(viewLifecycleOwner, Observer {
                if (it == true) {
                    showLoading()
                } else {
                    hideLoading()
                }
            })
        }
    }

    private val pageEventViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Scoped to the activity rather than the fragment, so every fragment of that activity gets
        // the same dispatcher instance.
        ViewModelProviders.of(requireActivity()).get(SearchPageEventDispatcher::class.java)
    }

    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOICityListAdapter(searchArg, null)
    }

    // Kept so the decoration is attached at most once and can be removed later; null means none is
    // attached.
    private var groupDecoration: HLPHPOICityGroupDecoration? = null

    override fun getContentViewId() = AtlasR.layout.poi_fragment_city_list

    // Left empty because view wiring happens in onActivityCreated.
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        observeUiState()
        setupListeners()
        // Sent last, after the recycler view, state observers and listeners are in place.
        viewModel.submitAction(CityAction.InitAction(searchArg))
    }

    private fun setupRecyclerView() {
        rvCityList.layoutManager = HLPHPOILinearLayoutManager(context)
        rvCityList.adapter = adapter
    }

    private fun observeUiState() {
        // Each state update redraws both the list and the exception panel; a null part hides its
        // views.
        withUIState(viewModel) {
            showListState(it.cityListState)
            showExceptionState(it.exceptionState)
        }
        withUISingleEvent(viewModel) {
            when (it) {
                is CityEvent.SelectedCitySingleEvent -> {
                    // The selection is handed to the shared dispatcher instead of being handled
                    // inside this fragment.
                    pageEventViewModel.input(SearchPageEvent.SelectedCityPageEvent(it.city))
                }
                is CityEvent.ScrollToCityGroupPositionSingleEvent -> rvCityList.smoothScrollToPosition(it.position)
                is CityEvent.EmptyEvent -> showNoPermissionDialog()
            }
        }
        withPageEventNoSticky(pageEventViewModel) {
            handlePageEvent(it)
        }
    }

    private fun setupListeners() {
        adapter.run {
            setCityClickListener { city ->
                viewModel.submitAction(CityAction.SelectCityAction(city))
            }
            setLocationRequestListener { viewModel.submitAction(CityAction.LocationAction(it)) }
        }

        rvCityList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Posts ClearHistoryPageEvent on each change into DRAGGING or SETTLING, so a drag
                // that ends in a fling posts it twice.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    pageEventViewModel.input(SearchPageEvent.ClearHistoryPageEvent)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // The view model answers with ScrollToCityGroupPositionSingleEvent, which smooth-scrolls
        // the list to that group.
        letterBarView.setOnLetterChangeListener { letterIndex: Int, _: String ->
            viewModel.submitAction(CityAction.ScrollToCityGroupPositionAction(letterIndex))
        }
    }

    private fun showExceptionState(state: CityListExceptionState?) {
        if (state != null) {
            ViewUtils.show(llException)
            // The icon is only set when the state supplies one; otherwise the previous image
            // stays.
            state.exceptionImageResource?.run {
                ivExceptionIcon.setImageResource(this)
            }
            tvExceptionText.text = state.exceptionText
        } else {
            ViewUtils.hide(llException)
        }
    }

    private fun showListState(state: CityListState?) {
        if (state != null) {
            ViewUtils.show(rvCityList)

            //列表数据
            adapter.setNewData(state.cityList)
            adapter.setIndexTitles(state.cityGroupMap)
            // A dataSource of 1 turns on search mode; any other value turns it off.
            adapter.setSearchMode(state.dataSource == 1)
            adapter.setSearchKeyword(viewModel.searchKeyword)

            //分组数据
            if (state.showCityGroupItemDecoration) {
                // The decoration is built once, from the first non-null, non-empty group map. For
                // example, if state A has 5 groups and later state B has 3, the decoration built
                // from A stays attached.
                if (groupDecoration == null) {
                    state.cityGroupMap?.let {
                        if (it.isNotEmpty()) {
                            groupDecoration = HLPHPOICityGroupDecoration(context, state.cityGroupMap)
                            //分组悬停标题
                            rvCityList.addItemDecoration(groupDecoration!!)
                        }
                    }
                }
            } else if (groupDecoration != null) {
                // Detaching and clearing the decoration lets the next state that enables it build
                // a new one from its own group map.
                rvCityList.removeItemDecoration(groupDecoration!!)
                groupDecoration = null
            }

            //右侧索引条
            if (state.showLettersBar) {
                ViewUtils.show(letterBarView)
                // Letters are rebound only when non-null; otherwise the bar keeps its earlier
                // letters.
                state.letters?.run {
                    letterBarView.bindData(this)
                }
            } else {
                ViewUtils.hide(letterBarView)
            }
        } else {
            // A null list state hides the list and the letter bar but leaves any group decoration
            // attached.
            ViewUtils.hide(rvCityList)
            ViewUtils.hide(letterBarView)
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Reports the page-view-out event with the currently selected city name, or null when no
        // city is selected.
        HLPHPOICityListUbt.trackPageViewOutEvent(
            searchArg.ubtParams,
            viewModel.getSelectedCity()?.cityName
        )
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        HLPHPOICityListUbt.trackPageViewEvent(
            searchArg.ubtParams,
            viewModel.getSelectedCity()?.cityName
        )
    }

    private fun showNoPermissionDialog() {
        // The dialog is only shown while fragmentManager is non-null.
        fragmentManager?.let {
            val dialog = VehicleAlertDialog
                    .instance3()
                    .apply {
                        // The title and subtitle tell the user that location permission is off.
                        // The positive button opens the system location-source settings screen and
                        // then dismisses the dialog.
                        setMainTitle("定位权限未开启")
                        setSubtitle("你未打开定位权限，无法获取当前定位信息，请开启定位权限")
                        setNegativeButtonText("取消")
                        setPositiveButtonText("设置")
                        setNegativeButtonListener { dismiss() }
                        setPositiveButtonListener {
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            dismiss()
                        }
                    }
            dialog.show(it)
        }
    }

    private fun handlePageEvent(event: SearchPageEvent) {
        when (event) {
            is SearchPageEvent.SearchCityPageEvent -> {
                // Besides starting the search, the searched city becomes the adapter's located
                // city.
                viewModel.submitAction(CityAction.SearchCityAction(event.city, event.keyword))
                adapter.setLocatedCity(event.city)
            }
            is SearchPageEvent.ConfirmPageEvent,
            is SearchPageEvent.CancelPageEvent -> viewModel.submitAction(CityAction.EmptyAction)
            else -> {
            }
        }
    }

    companion object {
        private const val KEY_SEARCH_ARG = "search_arg"

        /**
         * Stores the argument under KEY_SEARCH_ARG, where the searchArg property reads it back.
         */
        fun newInstance(searchArg: HLPHPOISearchArg) = HLPHPOICityListFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_SEARCH_ARG, searchArg) }
        }
    }
}
