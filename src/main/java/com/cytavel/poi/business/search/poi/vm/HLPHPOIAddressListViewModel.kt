/*
 * Drives an address-search list screen: actions from the view are dispatched in handleAction,
 * which either emits one-off navigation events or launches a coroutine that fetches POIs and
 * publishes a new PoiListState. Results come from an in-memory cache, from a data source looked up
 * by key in HLPHPOIServiceSingleInstance, or otherwise from HLPHPOISearchRepo. The list is then
 * built from an optional common-address row, an optional tip row and two POI groups styled as
 * rounded cards. The fields searchArg, poiAddress and keyword are shared by every step, so
 * InitSearchArg should arrive before any search for the data source and flags to apply.
 */
package com.cytavel.poi.business.search.poi.vm

import android.app.Application
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.user.UCUserInfoRepo
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.ktx.replaceItem
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.model.toCommonAddress
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemCommonAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemTipState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState
import com.cytavel.poi.business.search.poi.mvi.action.SearchAction
import com.cytavel.poi.business.search.poi.mvi.event.SearchEvent
import com.cytavel.poi.business.search.poi.mvi.state.EmptyStateInfo
import com.cytavel.poi.business.search.poi.mvi.state.PoiListState
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressDataRepo
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.rentcar.R
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import com.cytavel.servicepoi.model.HLPHPOISearchParams
import com.cytavel.servicepoi.model.HLPHPOISearchResult
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.servicepoi.model.IHLPHPOIDataSource
import com.cytavel.vehicle.ui.util.DimenUtils
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

/**
 * Holds the last selected location and keyword between actions so that Retry and stale-result
 * checks can reuse them.
 */
class HLPHPOIAddressListViewModel(application: Application) : MVIAndroidViewModel<PoiListState, SearchAction, SearchEvent>(application) {

    /**
     * Created on first use without thread synchronisation, so it must be first touched and used
     * from one thread.
     */
    private val mCommonAddressDataManager by lazy(LazyThreadSafetyMode.NONE) { HLPHPOICommonAddressDataRepo(application) }

    /**
     * Lookups go through the request's equals and hashCode. Only freshly fetched results are
     * stored, and nothing shown here ever removes an entry.
     */
    private val cacheSearchMap by lazy(LazyThreadSafetyMode.NONE) { mutableMapOf<HLPHPOISearchRequest, HLPHPOISearchResult>() }

    /**
     * A default argument that stays in place until InitSearchArg replaces it.
     */
    private var searchArg = HLPHPOISearchArg()

    /**
     * While this is null, searches go to HLPHPOISearchRepo instead of a custom data source.
     */
    private var dataSource: IHLPHPOIDataSource? = null

    /**
     * Refreshed on every common-address fetch and reset to false when logged out. It is passed to
     * saveCommonAddress unchanged.
     */
    private var commonAddressSynced = false

    /**
     * Last location and keyword set by selectAddress. The keyword is compared against finished
     * searches to drop results that are out of date.
     */
    var poiAddress: HLPHPOIAddress? = null
    var keyword: String? = null
    var entranceType: Int = 1
    /**
     * Wall-clock milliseconds of the most recent SearchKeyword action.
     */
    var lastSearchTime = 0L
    var commonAddressResult: HLPHPOICommonAddressResult? = null
    /**
     * Counts only the header rows (common address and tip) added by the last list build, never the
     * POI rows, so it ranges from 0 to 2.
     */
    var itemCount = 0

    override fun initialUiState(): PoiListState {
        return PoiListState()
    }

    override fun handleAction(action: SearchAction) {
        when (action) {
            is SearchAction.InitSearchArg -> {
                applySearchArg(action.searchArg)
            }
            is SearchAction.ShowSearching -> {
                showSearchingState()
            }
            is SearchAction.SearchKeyword -> {
                selectAddress(action.poiAddress, action.keyword, action.entranceType)
            }
            is SearchAction.ClickCommonAddress -> {
                startSearch(action.type)
            }
            is SearchAction.SaveSelectAddress -> {
                handleSaveSelectAddressAction(action.type, action.poiAddress)
            }
            is SearchAction.OpenCommonAddress -> openCommonAddressPage()
            is SearchAction.RefreshCommonAddress -> handleRefreshCommonAddressAction()
            is SearchAction.Retry -> {
                // Repeats the last search with the stored location and keyword rather than taking
                // them from the action.
                getDataAndRefreshUI(poiAddress, keyword)
            }
        }
    }

    /**
     * Requires a session, otherwise it emits ToLogin and builds nothing. The common-address type
     * is mapped to a result search type: 1 gives 3, 2 gives 4, and anything else (such as the
     * collect type 4) gives 8.
     */
    private fun startSearch(type: Int) {
        if (!isLoggedIn()) {
            sendSingleEvent(SearchEvent.ToLogin)
            return
        }
        val searchTypeForResult = when (type) {
            1 -> 3
            2 -> 4
            else -> 8
        }
        val pageSearchArg = HLPHPOISearchArg(searchArg.businessType, searchTypeForResult, searchArg.roleType).apply {
            poiAddress = this@HLPHPOIAddressListViewModel.poiAddress
            startPoiAddress = searchArg.startPoiAddress
            dataSourceKey = this@HLPHPOIAddressListViewModel.searchArg.dataSourceKey
            customMapSelectActivity = searchArg.customMapSelectActivity
            // Turned off so the opened search page does not show its own common-address row.
            showCommonAddress = false
            // Copies the existing tracking map, or starts an empty one, before adding two keys, so
            // the map in searchArg is not modified.
            ubtParams = (searchArg.ubtParams?.toMutableMap() ?: linkedMapOf()).apply {
                put("application_situation", "8")
                put("search_type", searchTypeForResult.toString())
            }
        }
        sendSingleEvent(SearchEvent.ToSearchPage(pageSearchArg, type))
    }

    private fun handleSaveSelectAddressAction(type: Int, poiAddress: HLPHPOIAddress) {
        viewModelScope.launch {
            // The list is refreshed only when the save returns a non-null result as the second
            // element of the pair.
            mCommonAddressDataManager.saveCommonAddress(commonAddressSynced, type, poiAddress.toCommonAddress()).second?.let {
                updateCommonAddress(it)
            }
        }
    }

    // 搜索
    private fun getDataAndRefreshUI(poiAddress: HLPHPOIAddress?, keyword: String? = null) {
        // Builds the request from the current searchArg plus the given location, so changing
        // searchArg between searches changes the cache key.
        viewModelScope.launch {
            val searchRequest = HLPHPOISearchRequest(
                searchArg.businessType,
                searchArg.searchAddressType.toString(),
                poiAddress?.cityCode,
                poiAddress?.longitude,
                poiAddress?.latitude,
                searchArg.roleType,
                keyword = keyword)

            val pair = getPoiListData(searchRequest)
            // Another keyword may have been selected while this fetch was suspended; in that case
            // the result is discarded. Only the keyword is compared, not the location.
            if (keyword != this@HLPHPOIAddressListViewModel.keyword) {
                return@launch
            }
            val result = pair.second
            if (!result.isSuccess()) {
                // 获取失败
                val emptyStateInfo = EmptyStateInfo(R.drawable.poi_icon_exception, NETWORK_ERROR_TEXT)
                // Replaces the whole state, which also clears any list that was shown before.
                setUiState(PoiListState(itemsEmpty = emptyStateInfo))
                return@launch
            }
            // 空状态
            val shouldShowEmptyState = result.data?.poiList.isNullOrEmpty()
            if (shouldShowEmptyState) {
                val outerInfo = result.data?.emptyInfo
                // Uses the server's empty text when it is present. The button is shown only when
                // buttonContent is a non-empty string.
                val emptyStateInfo = EmptyStateInfo(R.drawable.poi_icon_exception, outerInfo?.emptyContent ?: EMPTY_RESULT_TEXT, StringUtils.isNotEmpty(outerInfo?.buttonContent), outerInfo?.buttonContent)
                val searchEmptyState = emptyStateInfo
                setUiState(PoiListState(itemsEmpty = searchEmptyState))
                return@launch
            }

            // Reached only with a non-empty poiList, so result.data is non-null here.
            cacheSearchResult(pair.first, searchRequest, result.data!!)

            // UBT
            HLPHPOIAddressListUbt.trackAddressListExposeEvent(searchArg.ubtParams, poiAddress?.cityName, result.data?.poiList?.size ?: 0)
            HLPHPOIAddressListUbt.trackPoiInputConditionExposeEvent(searchArg.ubtParams, poiAddress?.cityName, keyword ?: "", result.data?.poiList)
            val showDataUiState = generateAddressListState(result.data!!)
            setUiState(PoiListState(itemsData = showDataUiState))
        }
    }

    private fun showSearchingState() {
        // Shows only the searching tip; the list and the empty state are cleared.
        setUiState(PoiListState(searchTips = SEARCHING_TEXT))
    }

    /**
     * The first element tells the caller where the result came from: 0 for a cache hit wrapped in
     * a synthetic success response, 1 for a network or data-source fetch. cacheSearchResult uses
     * it to avoid storing the same result twice.
     */
    private suspend fun getPoiListData(searchRequest: HLPHPOISearchRequest): Pair<Int, HiResponse<HLPHPOISearchResult>> {
        cacheSearchMap[searchRequest]?.let {
            return Pair(0, HiResponse(SUCCESS_CODE, "", it))
        }

        if (dataSource == null) {
            return Pair(1, HLPHPOISearchRepo.fetchPoiResult(searchRequest))
        }

        // Copies the request fields one by one into the data source's parameter type and adds the
        // start address, which the repo request does not carry.
        val searchParams = HLPHPOISearchParams(searchRequest.businessType, searchRequest.type, searchRequest.selectCityCode, searchRequest.selectLon, searchRequest.selectLat, searchRequest.roleType, searchRequest.scene, searchRequest.keyword).apply {
            startPoiAddress = searchArg.startPoiAddress
        }
        return Pair(1, dataSource!!.getPoiResult(searchParams))
    }

    /**
     * Output order is the common-address row, the tip, normal POIs, then destination POIs. For
     * example, with showCommonAddress on, an empty keyword and a tip present, itemCount ends at 2.
     */
    private suspend fun generateAddressListState(result: HLPHPOISearchResult): List<IHLPHPOIAddressListItemBaseState> {
        val list = mutableListOf<IHLPHPOIAddressListItemBaseState>()
        itemCount = 0
        if (searchArg.showCommonAddress && keyword.isNullOrEmpty()) {
            // Fetches common addresses again on every list build; nothing is cached between
            // builds.
            val commonAddressResult = getCommonAddress()
            list.add(buildCommonAddressState(commonAddressResult))
            itemCount++
        }
        val tip = result.tip
        if (tip != null) {
            list.add(HLPHPOIItemTipState(tip.logo, tip.text, tip.textColor, tip.backgroundColor))
            itemCount++
        }
        result.poiList?.let { poiList ->
            val (listNormal, listDestination) = splitPoiAddresses(poiList)
            list.addAll(listNormal)
            list.addAll(listDestination)
        }
        return list
    }

    /**
     * Re-reads common addresses and rebuilds only that row, if the list currently shows it.
     */
    private fun handleRefreshCommonAddressAction() {
        viewModelScope.launch {
            val result = getCommonAddress()
            updateCommonAddress(result)
        }
    }

    /**
     * Returns the field only after updateSyncStateAndCommonAddress has overwritten it.
     */
    private suspend fun getCommonAddress(): HLPHPOICommonAddressResult? {
        updateSyncStateAndCommonAddress()
        return commonAddressResult
    }

    /**
     * Logged-out users get null and unsynced without any repo call; otherwise both values come
     * from a single fetch.
     */
    private suspend fun updateSyncStateAndCommonAddress() {
        if (!isLoggedIn()) {
            commonAddressSynced = false
            commonAddressResult = null
        } else {
            val (syncState, result) = mCommonAddressDataManager.fetchCommonAddressResult()
            commonAddressSynced = syncState
            commonAddressResult = result
        }
    }

    /**
     * A user counts as logged in when the stored session id is neither null nor empty.
     */
    private fun isLoggedIn(): Boolean {
        val userInfo = UCUserInfoRepo.getInstance().userInfo
        return !TextUtils.isEmpty(userInfo.sessionId)
    }

    /**
     * Filled entries come first (home, company, at most two collected), followed by placeholders
     * for the missing ones. For example, with only company set and three collected addresses the
     * result is company, collected 1, collected 2, then an empty home item. A null result gives
     * three placeholders: home, company, collect.
     */
    private fun buildCommonAddressState(result: HLPHPOICommonAddressResult?): HLPHPOIItemCommonAddressState {
        val list = mutableListOf<HLPHPOICommonAddressDisplayItemModel>()
        if (result?.homeAddress != null) {
            list.add(buildHomeItem(result.homeAddress))
        }
        if (result?.companyAddress != null) {
            list.add(buildCompanyItem(result.companyAddress))
        }
        val collectedList = result?.collectedAddressList
        if (!collectedList.isNullOrEmpty()) {
            list.add(buildCollectItem(collectedList.firstOrNull()))
            collectedList.getOrNull(1)?.let {
                list.add(buildCollectItem(it))
            }
        }
        if (result?.homeAddress == null) {
            // The address here is always null, so the item shows its hint instead of an address.
            list.add(buildHomeItem(result?.homeAddress))
        }
        if (result?.companyAddress == null) {
            list.add(buildCompanyItem(result?.companyAddress))
        }
        val collectedAddressList = result?.collectedAddressList
        if (collectedAddressList.isNullOrEmpty()) {
            list.add(buildCollectItem(result?.collectedAddressList?.firstOrNull()))
        }
        return HLPHPOIItemCommonAddressState(list)
    }

    /**
     * Type codes are 1 for home, 2 for company and 4 for collected. These are the values
     * startSearch maps to a search type.
     */
    private fun buildHomeItem(commonAddress: HLPHPOICommonAddress?): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().apply {
            type = 1
            logo = R.drawable.poi_icon_home
            typeText = HOME_TYPE_TEXT
            hint = HOME_HINT_TEXT
            this.commonAddress = commonAddress
        }
    }

    private fun buildCompanyItem(commonAddress: HLPHPOICommonAddress?): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().apply {
            type = 2
            logo = R.drawable.poi_icon_company
            typeText = COMPANY_TYPE_TEXT
            hint = COMPANY_HINT_TEXT
            this.commonAddress = commonAddress
        }
    }

    private fun buildCollectItem(commonAddress: HLPHPOICommonAddress?): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().apply {
            type = 4
            logo = R.drawable.poi_icon_star
            typeText = COLLECT_TYPE_TEXT
            hint = COLLECT_HINT_TEXT
            this.commonAddress = commonAddress
        }
    }

    /**
     * Each item is first styled as a middle row, and the ends of each group are then restyled so
     * the group reads as one card. A group of three becomes top, middle, bottom; a group of one
     * gets the all-rounded single style.
     */
    private fun splitPoiAddresses(poiList: List<HLPHPOIAddress>): Pair<List<HLPHPOIItemAddressState>, List<HLPHPOIItemAddressState>> {
        val listNormal = mutableListOf<HLPHPOIItemAddressState>()
        val listDestination = mutableListOf<HLPHPOIItemAddressState>()
        poiList.forEach {
            val addressItemData = HLPHPOIItemAddressState(it).apply {
                // The keyword in the short address is highlighted.
                displayShortAddress = highlightKeyword(it.shortAddr)
                styleMiddleItem(this)
            }
            // Rows go into the destination group only when the search address type is 1 and the
            // POI source is exactly "0".
            if (searchArg.searchAddressType == 1 && it.poiSource == "0") {
                listDestination.add(addressItemData)
            } else {
                listNormal.add(addressItemData)
            }
        }

        if (listNormal.size > 1) {
            listNormal.firstOrNull()?.also {
                styleTopItem(it)
            }

            listNormal.lastOrNull()?.also {
                styleBottomItem(it)
            }
        } else {
            listNormal.firstOrNull()?.also {
                styleSingleItem(it)
            }
        }

        if (listDestination.size > 1) {
            listDestination.firstOrNull()?.also {
                styleTopItem(it)
            }

            listDestination.lastOrNull()?.also {
                styleBottomItem(it)
            }
        } else {
            listDestination.firstOrNull()?.also {
                styleSingleItem(it)
            }
        }

        // Adds a 10dp gap above the destination card only when a normal card sits above it.
        if (listNormal.isNotEmpty()) {
            listDestination.firstOrNull()?.also {
                it.marginTop = DimenUtils.dp2px(10)
            }
        }

        return Pair(listNormal, listDestination)
    }

    /**
     * Only type 1 (fetched) results are stored; cache hits (type 0) are not written again.
     */
    private fun cacheSearchResult(type: Int, searchRequest: HLPHPOISearchRequest, result: HLPHPOISearchResult) {
        if (type == 1) {
            cacheSearchMap[searchRequest] = result
        }
    }

    /**
     * Nothing happens when there is no state yet, or when the first row is not a common-address
     * row, for example during a keyword search or while an empty state is shown.
     */
    private fun updateCommonAddress(commonAddress: HLPHPOICommonAddressResult?) {
        val currentState = uiState.value
        if (currentState != null) {
            val newItemsData = currentState.itemsData?.firstOrNull() as? HLPHPOIItemCommonAddressState
            newItemsData?.let {
                // Only the common address item is rebuilt, the rest of the list stays
                val addressList = currentState.itemsData.replaceItem(it) {
                    buildCommonAddressState(commonAddress)
                }
                setUiState(currentState.copy(itemsData = addressList))
            }
        }
    }

    /**
     * Tags the opened page with entrance_source "2" and passes the same data source key on.
     */
    private fun openCommonAddressPage() {
        val commonAddressActivityArgs = HLPHPOICommonAddressActivity.CommonAddressActivityArgs(searchArg.businessType, searchArg.roleType).apply {
            ubtParams = mapOf("entrance_source" to "2")
            dataSourceKey = searchArg.dataSourceKey
        }
        sendSingleEvent(SearchEvent.ToCommonAddressPage(commonAddressActivityArgs))
    }

    /**
     * The fields must be set before the search starts, because getDataAndRefreshUI compares its
     * keyword against this.keyword when the fetch ends.
     */
    private fun selectAddress(poiAddress: HLPHPOIAddress?, keyword: String? = null, entranceType: Int) {
        this.poiAddress = poiAddress
        this.keyword = keyword
        this.entranceType = entranceType
        this.lastSearchTime = System.currentTimeMillis()
        getDataAndRefreshUI(poiAddress, keyword)
    }

    /**
     * Middle rows get 12dp padding above and below on a plain white background; top, bottom and
     * single rows use 16dp on their outer edge with matching rounded shapes.
     */
    private fun styleMiddleItem(item: HLPHPOIItemAddressState) {
        item.paddingTop = DimenUtils.dp2px(12)
        item.paddingBottom = DimenUtils.dp2px(12)
        item.itemViewBackground = getApplication<Application>().getDrawable(R.color.poi_color_white)
    }

    private fun styleTopItem(item: HLPHPOIItemAddressState) {
        item.paddingTop = DimenUtils.dp2px(16)
        item.paddingBottom = DimenUtils.dp2px(12)
        item.itemViewBackground = getApplication<Application>().getDrawable(R.drawable.poi_shape_radius_12_top_white)
    }

    private fun styleBottomItem(item: HLPHPOIItemAddressState) {
        item.paddingTop = DimenUtils.dp2px(12)
        item.paddingBottom = DimenUtils.dp2px(16)
        item.itemViewBackground = getApplication<Application>().getDrawable(R.drawable.poi_shape_radius_12_bottom_white)
    }

    private fun styleSingleItem(item: HLPHPOIItemAddressState) {
        item.paddingTop = DimenUtils.dp2px(16)
        item.paddingBottom = DimenUtils.dp2px(16)
        item.itemViewBackground = getApplication<Application>().getDrawable(R.drawable.poi_shape_radius_12_white)
    }

    /**
     * Only the first case-sensitive match is coloured. For example, "Central Station" with the
     * keyword "Station" gives start 8 and end 8 + 7 = 15. Null or empty input, an empty keyword,
     * or no match all return the text unchanged.
     */
    private fun highlightKeyword(text: String?): CharSequence? {
        if (text.isNullOrEmpty()) {
            return text
        }

        if (keyword.isNullOrEmpty()) {
            return text
        }

        val startIndex = text.indexOf(keyword!!)
        if (startIndex == -1) {
            return text
        }
        val endIndex = startIndex + keyword!!.length
        return SpannableString(text).apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#0098FE")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Replacing the argument also looks up the data source again.
     */
    private fun applySearchArg(searchArg: HLPHPOISearchArg) {
        this.searchArg = searchArg
        setupDataSource()
    }

    /**
     * A null key leaves the current dataSource as it is. A key that is not in the map sets it to
     * null, which sends searches to the repo.
     */
    private fun setupDataSource() {
        searchArg.dataSourceKey?.let {
            dataSource = HLPHPOIServiceSingleInstance.dataSourceMap[it]
        }
    }

    /**
     * User-visible hint, empty-state and error texts, plus the response code used for synthetic
     * cache-hit responses.
     */
    companion object {
        private const val HOME_TYPE_TEXT = "家"
        private const val HOME_HINT_TEXT = "设置家地址"
        private const val COMPANY_TYPE_TEXT = "公司"
        private const val COMPANY_HINT_TEXT = "设置公司地址"
        private const val COLLECT_TYPE_TEXT = "收藏"
        private const val COLLECT_HINT_TEXT = "设置收藏地址"

        private const val EMPTY_RESULT_TEXT = "暂无结果"
        private const val NETWORK_ERROR_TEXT = "网络异常，请检查网络后重试"
        private const val SEARCHING_TEXT = "正在搜索"

        private const val SUCCESS_CODE = 0
        private const val FIRST_PAGE = 1
    }
}
