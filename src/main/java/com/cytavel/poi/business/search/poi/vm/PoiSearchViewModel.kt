/*
 * Runs a POI search list screen. Page actions come into handleAction, which stores the search
 * setup, starts searches, saves or reloads common addresses, or sends one-shot events that open
 * other pages. A search first records its keyword, address and start time and shows a searching
 * state. A coroutine then builds a request and answers it from an in-memory cache, the remote repo
 * or a caller-supplied data source. It drops replies that no longer match the latest inputs and
 * turns the rest into an empty, error or list state. InitAction should come first, because until
 * then searchArg holds a default HLPHPOISearchArg().
 */
package com.cytavel.poi.business.search.poi.vm

import android.app.Application
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.ktx.modifyItem
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.model.toCommonAddress
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.action.PoiAction
import com.cytavel.poi.business.search.poi.event.PoiEvent
import com.cytavel.poi.business.search.poi.addresslist.state.AddressListExceptionState
import com.cytavel.poi.business.search.poi.addresslist.state.AddressListUiState
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemCommonAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemTipState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressDataRepo
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.remote.SearchHistoryRemoteRepo
import com.cytavel.rentcar.R
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import com.cytavel.servicepoi.model.HLPHPOISearchParams
import com.cytavel.servicepoi.model.HLPHPOISearchResult
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.servicepoi.model.IHLPHPOIDataSource
import com.cytavel.vehicle.ui.utils.getDp
import kotlinx.coroutines.launch

/**
 * @desc POI 搜索页 ViewModel
 */
class PoiSearchViewModel(application: Application) : MVIAndroidViewModel<AddressListUiState, PoiAction, PoiEvent>(application) {

    /**
     * currentPoiAddress and keyword hold the inputs of the latest search; searchRequestCoroutine
     * compares a reply's inputs against them, and ExitAction reruns the search with them.
     */
    var currentPoiAddress: HLPHPOIAddress? = null
        private set
    var keyword: String? = null
        private set
    var page: Int = 1
        private set
    /**
     * Set to wall-clock milliseconds each time search starts.
     */
    var searchTimestamp: Long = 0L
        private set
    /**
     * Last value from refreshCommonAddress: null when logged out, otherwise whatever
     * loadCommonAddressesWithSync returned.
     */
    var commonAddressResult: HLPHPOICommonAddressResult? = null
    /**
     * Counts only the header rows (common-address block and tip) that buildResultList adds; it is
     * reset to 0 on every build, and address rows are never counted.
     */
    var itemCount: Int = 0
    private var searchArg: HLPHPOISearchArg = HLPHPOISearchArg()
    private var dataSource: IHLPHPOIDataSource? = null
    /**
     * First element of the last loadCommonAddressesWithSync pair; saveCommonAddress passes it on
     * to addCommonAddress.
     */
    private var commonAddressSuccess: Boolean = false
    /**
     * Keyed by the request object, so a hit needs an equal request. Entries are only added, never
     * removed. The NONE lazy mode does no locking, which relies on access from viewModelScope
     * coroutines on the main thread.
     */
    private val resultCache by lazy(LazyThreadSafetyMode.NONE) { mutableMapOf<HLPHPOISearchRequest, HLPHPOISearchResult>() }
    private val commonAddressRepo by lazy(LazyThreadSafetyMode.NONE) { HLPHPOICommonAddressDataRepo(application) }

    companion object {
        /**
         * Marks a freshly fetched response; a cache hit is marked 0 instead, and cacheSearchResult
         * stores only results carrying this marker.
         */
        private const val DATA_SOURCE = 1
    }

    override fun initialUiState() = AddressListUiState()

    override fun handleAction(action: PoiAction) {
        when (action) {
            is PoiAction.InitAction -> {
                // Replaces the whole setup used by later searches, request building, styling and
                // the common-address pages.
                searchArg = action.arg
                // a caller's own source (by its key) answers the searches instead of the server
                action.arg.dataSourceKey?.let { dataSource = HLPHPOIServiceSingleInstance.dataSourceMap[it] }
            }
            is PoiAction.SearchPoiAction -> search(action.poiAddress, action.keyword)
            // the page asks for the last search again (its retry)
            is PoiAction.ExitAction -> search(currentPoiAddress, keyword)
            is PoiAction.SaveSelectAddressAction -> viewModelScope.launch { saveCommonAddress(action.type, action.poiAddress) }
            is PoiAction.ClickSetCommonAddressAction -> openSearchForCommonAddress(action.type)
            // the common-address bar's "more": the common-address page
            is PoiAction.CloseAction -> sendSingleEvent(PoiEvent.OpenCommonAddressEvent(
                HLPHPOICommonAddressActivity.CommonAddressActivityArgs(searchArg.businessType, searchArg.roleType).apply {
                    ubtParams = mapOf("entrance_source" to "2")
                    dataSourceKey = searchArg.dataSourceKey
                }))
            // back from another page: its common addresses may have changed
            is PoiAction.RefreshAction -> viewModelScope.launch { fetchCommonAddress() }
            is PoiAction.DefaultAction -> Unit
        }
    }

    /**
     * The fields are written before the coroutine launches, so an earlier search still in flight
     * sees changed inputs when its reply arrives and discards it. Example: searching "a" and then
     * "ab" leaves keyword "ab", so the reply for "a" is dropped.
     */
    private fun search(poiAddress: HLPHPOIAddress?, keyword: String?) {
        currentPoiAddress = poiAddress
        this.keyword = keyword
        searchTimestamp = System.currentTimeMillis()
        // A fresh state object clears any previous list or exception while the request runs.
        setUiState(AddressListUiState(searchingState = "正在搜索"))
        viewModelScope.launch { searchRequestCoroutine(poiAddress, keyword) }
    }

    /** Setting a common address needs the user signed in; home (1) and company (2) search as types 3 and 4, others as 8. */
    private fun openSearchForCommonAddress(type: Int) {
        // When no user is signed in, the page is only asked to dismiss and no search page opens.
        if (!isLoggedIn()) {
            sendSingleEvent(PoiEvent.DismissEvent)
            return
        }
        val searchType = when (type) {
            1 -> 3
            2 -> 4
            else -> 8
        }
        // The current setup is copied, but showCommonAddress is turned off so the nested search
        // shows no common-address header. ubtParams is copied with toMutableMap, so adding keys
        // leaves searchArg's map untouched. Example: type 2 adds search_type "4".
        val arg = HLPHPOISearchArg(searchArg.businessType, searchType, searchArg.roleType).apply {
            poiAddress = currentPoiAddress
            startPoiAddress = searchArg.startPoiAddress
            dataSourceKey = searchArg.dataSourceKey
            customMapSelectActivity = searchArg.customMapSelectActivity
            showCommonAddress = false
            ubtParams = (searchArg.ubtParams?.toMutableMap() ?: linkedMapOf()).apply {
                put("application_situation", "8")
                put("search_type", searchType.toString())
            }
        }
        sendSingleEvent(PoiEvent.OpenPoiForSetCommonAddressEvent(arg, type))
    }

    /**
     * The type values 1, 2 and 4 used by these builders are the ones a tap passes back to
     * openSearchForCommonAddress; there, 1 maps to 3, 2 maps to 4, and the favorite's 4 falls to
     * 8.
     */
    private fun buildHomeItem(address: HLPHPOICommonAddress?): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().apply {
            type = 1
            logo = R.drawable.poi_icon_home
            typeText = "家"
            hint = "设置家地址"
            commonAddress = address
        }
    }

    private fun buildCompanyItem(address: HLPHPOICommonAddress?): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().apply {
            type = 2
            logo = R.drawable.poi_icon_company
            typeText = "公司"
            hint = "设置公司地址"
            commonAddress = address
        }
    }

    private fun buildFavoriteItem(address: HLPHPOICommonAddress?): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().apply {
            type = 4
            logo = R.drawable.poi_icon_star
            typeText = "收藏"
            hint = "设置收藏地址"
            commonAddress = address
        }
    }

    /**
     * Colors only the first occurrence, and returns the input unchanged when either string is null
     * or empty or there is no match. Example: "Central Park" with keyword "Park" finds index 8 and
     * colors characters 8 to 11.
     */
    private fun highlightKeyword(s: String?): CharSequence? {
        if (s.isNullOrEmpty() || keyword.isNullOrEmpty()) return s
        val index = s.indexOf(keyword!!)
        if (index == -1) return s
        return SpannableString(s).apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#0098FE")), index, index + keyword!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 实际执行 POI 搜索请求
     */
    private suspend fun requestPoiSearch(request: HLPHPOISearchRequest): Pair<Int, HiResponse<HLPHPOISearchResult>> {
        // 命中缓存则直接返回
        resultCache[request]?.let { cachedResult ->
            return 0 to HiResponse(0, "", cachedResult)
        }

        // With no data source the server repo answers; otherwise the request is copied into
        // HLPHPOISearchParams along with the start address. Both branches return the DATA_SOURCE
        // marker, so both kinds of result can be cached.
        return if (dataSource == null) {
            DATA_SOURCE to SearchHistoryRemoteRepo.searchAddress(request)
        } else {
            val params = HLPHPOISearchParams(
                request.businessType,
                request.type,
                request.selectCityCode,
                request.selectLon,
                request.selectLat,
                request.roleType,
                request.scene,
                request.keyword
            ).also { it.startPoiAddress = searchArg.startPoiAddress }

            DATA_SOURCE to dataSource!!.getPoiResult(params)
        }
    }

    /**
     * 组装 POI 列表 UI 状态
     */
    private suspend fun buildResultList(result: HLPHPOISearchResult): List<IHLPHPOIAddressListItemBaseState> {
        // Row order is: common-address block, then tip, then ordinary addresses, then the
        // poiSource "0" group.
        val addressList = mutableListOf<IHLPHPOIAddressListItemBaseState>()
        itemCount = 0

        // 头部处理: 关键词为空时展示常用地址
        if (searchArg.showCommonAddress && keyword.isNullOrEmpty()) {
            // This call suspends while the common addresses sync, so the list is published only
            // after they load; it runs on every rebuild with an empty keyword.
            val commonAddress = loadCommonAddress()
            addressList.add(buildCommonAddressState(commonAddress))
            itemCount++
        }

        // 提示条展示
        result.tip?.let { tip ->
            addressList.add(HLPHPOIItemTipState(tip.logo, tip.text, tip.textColor, tip.backgroundColor))
            itemCount++
        }

        result.poiList?.let { poiList ->
            val (normal, special) = partitionAddresses(poiList)
            addressList.addAll(normal)
            addressList.addAll(special)
        }
        return addressList
    }


    /**
     * 刷新常用地址并返回最新结果
     */
    private suspend fun loadCommonAddress(): HLPHPOICommonAddressResult? {
        // Refreshes the shared field first, so the value returned is the one just loaded (null
        // when logged out).
        refreshCommonAddress()
        return commonAddressResult
    }

    /**
     * 拆分地址列表并设置各项样式
     * @return Pair(普通列表项, poiSource 为 "0" 的列表项)
     */
    private fun partitionAddresses(
        poiList: List<HLPHPOIAddress>
    ): Pair<List<HLPHPOIItemAddressState>, List<HLPHPOIItemAddressState>> {
        // Results are split only when searchAddressType is 1; for any other type every address
        // lands in normalAddresses.
        val normalAddresses = mutableListOf<HLPHPOIItemAddressState>()
        val freeServiceAddresses = mutableListOf<HLPHPOIItemAddressState>()
        for (address in poiList) {
            val state = HLPHPOIItemAddressState(address).apply {
                displayShortAddress = highlightKeyword(address.shortAddr)
            }

            // Every row first gets the plain 12/12 white style; the group-edge styles below then
            // override the first and last rows.
            styleDefaultItem(state)

            if (searchArg.searchAddressType == 1 && address.poiSource == "0") {
                freeServiceAddresses.add(state)
            } else {
                normalAddresses.add(state)
            }
        }

        // Each group renders as one rounded card. Example: with 3 rows, the first has a rounded
        // top and 16/12 padding, the middle keeps 12/12, and the last has a rounded bottom and
        // 12/16. A single row is rounded all round with 16/16.
        if (normalAddresses.size > 1) {
            normalAddresses.firstOrNull()?.let { styleFirstItem(it) }
            normalAddresses.lastOrNull()?.let { styleLastItem(it) }
        } else {
            normalAddresses.firstOrNull()?.let { styleSingleItem(it) }
        }

        if (freeServiceAddresses.size > 1) {
            freeServiceAddresses.firstOrNull()?.let { styleFirstItem(it) }
            freeServiceAddresses.lastOrNull()?.let { styleLastItem(it) }
        } else {
            freeServiceAddresses.firstOrNull()?.let { styleSingleItem(it) }
        }

        // The 10dp gap goes above the poiSource "0" group only when ordinary rows sit above it.
        if (normalAddresses.isNotEmpty()) {
            freeServiceAddresses.firstOrNull()?.marginTop = 10.getDp()
        }

        return Pair(normalAddresses, freeServiceAddresses)
    }

    /**
     * 结果不是来自缓存时，存入缓存
     */
    private fun cacheSearchResult(
        he: Int,
        request: HLPHPOISearchRequest,
        result: HLPHPOISearchResult
    ) {
        // Cache hits carry marker 0 and are not stored again; DATA_SOURCE results are stored or
        // overwritten by request.
        if (he == DATA_SOURCE) resultCache[request] = result
    }


    private fun styleFirstItem(state: HLPHPOIItemAddressState) {
        state.paddingTop = 16.getDp()
        state.paddingBottom = 12.getDp()
        // The padding and background fields set here feed the row's layout; only the shape
        // resource differs between the four style helpers.
        state.itemViewBackground = getApplication<Application>().getDrawable(R.drawable.poi_shape_radius_12_top_white)
    }

    private fun styleLastItem(state: HLPHPOIItemAddressState) {
        state.paddingTop = 12.getDp()
        state.paddingBottom = 16.getDp()
        state.itemViewBackground = getApplication<Application>().getDrawable(R.drawable.poi_shape_radius_12_bottom_white)
    }

    private fun styleDefaultItem(state: HLPHPOIItemAddressState) {
        state.paddingTop = 12.getDp()
        state.paddingBottom = 12.getDp()
        state.itemViewBackground = getApplication<Application>().getDrawable(R.color.poi_color_white)
    }

    private fun styleSingleItem(state: HLPHPOIItemAddressState) {
        state.paddingTop = 16.getDp()
        state.paddingBottom = 16.getDp()
        state.itemViewBackground = getApplication<Application>().getDrawable(R.drawable.poi_shape_radius_12_white)
    }


    /**
     * 构造常用地址模块的状态对象
     */
    private fun buildCommonAddressState(result: HLPHPOICommonAddressResult?): HLPHPOIItemCommonAddressState {
        // Set entries come first in a fixed order: home, company, then at most two favorites;
        // placeholders for the missing ones follow. Example: with only a company address set, the
        // order is company, then home and favorite placeholders. A null result gives three
        // placeholders.
        val commonAddressList = mutableListOf<HLPHPOICommonAddressDisplayItemModel>()

        if (result?.homeAddress != null) {
            commonAddressList.add(buildHomeItem(result.homeAddress))
        }
        if (result?.companyAddress != null) {
            commonAddressList.add(buildCompanyItem(result.companyAddress))
        }
        result?.collectedAddressList?.takeIf { it.isNotEmpty() }?.let {
            commonAddressList.add(buildFavoriteItem(it.firstOrNull()))
            val second = it.getOrNull(1)
            second?.let {
                commonAddressList.add(buildFavoriteItem(second))
            }
        }


        if (result?.homeAddress == null) {
            commonAddressList.add(buildHomeItem(result?.homeAddress))
        }
        if (result?.companyAddress == null) {
            commonAddressList.add(buildCompanyItem(result?.companyAddress))
        }
        if (result?.collectedAddressList.isNullOrEmpty()) {
            // The favorite placeholder is added only for a null or empty list, so its address is
            // always null here.
            commonAddressList.add(buildFavoriteItem(result?.collectedAddressList?.firstOrNull()))
        }
        return HLPHPOIItemCommonAddressState(commonAddressList)
    }

    private suspend fun refreshCommonAddress() {
        // A logged-out user gets no network call; both fields are cleared so the header shows
        // placeholders.
        if (!isLoggedIn()) {
            this.commonAddressSuccess = false
            this.commonAddressResult = null
        } else {
            val commonAddressResultPair = commonAddressRepo.loadCommonAddressesWithSync()
            this.commonAddressSuccess = commonAddressResultPair.first
            this.commonAddressResult = commonAddressResultPair.second
        }
    }

    private fun updateCommonAddressItem(result: HLPHPOICommonAddressResult?) {
        // Nothing changes when there is no state, no list, or the first row is not the
        // common-address block, for example during an error state or a keyword search.
        val currentState = uiState.value ?: return
        val addressList = currentState.addressList ?: return
        // 只有列表首项是常用地址模块时才替换
        val commonAddressItem = addressList.firstOrNull() as? HLPHPOIItemCommonAddressState ?: return
        // The old block is handed to modifyItem together with a builder that rebuilds it from the
        // new result; the other rows are kept as they are.
        setUiState(
            currentState.copy(
                addressList = addressList.modifyItem(commonAddressItem) { buildCommonAddressState(result) }
            )
        )
    }

    private fun isLoggedIn(): Boolean {
        // A null or empty token counts as logged out; TextUtils.isEmpty accepts null.
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken())
    }

    /**
     * 发起搜索并且处理结果
     */
    private suspend fun searchRequestCoroutine(poiAddress: HLPHPOIAddress?, keyword: String?) {
        // City code and coordinates come from the address and are null when it is null. The type
        // is the numeric searchAddressType turned into text.
        val request = HLPHPOISearchRequest(
            businessType = searchArg.businessType,
            type = searchArg.searchAddressType.toString(),
            selectCityCode = poiAddress?.cityCode,
            selectLon = poiAddress?.longitude,
            selectLat = poiAddress?.latitude,
            roleType = searchArg.roleType,
            keyword = keyword
        )

        // he is 0 for a cache hit and DATA_SOURCE for a fetch; only cacheSearchResult reads it.
        val (he, searchResult) = requestPoiSearch(request)
        // The search suspends, so the typed keyword or the city may change before the reply
        // arrives; a reply whose keyword or address no longer matches the current one is dropped
        // so an older search cannot overwrite a newer list.
        if (keyword != this.keyword || poiAddress != currentPoiAddress) return // 过期请求回包丢弃
        // A successful reply with a null or empty poiList shows the server's empty text, or "暂无结果"
        // if there is none. The map-select button is shown only when buttonContent has text, and
        // such replies are not cached.
        if (searchResult.isSuccess && searchResult.data?.poiList.isNullOrEmpty()) {
            val message = searchResult.data?.emptyInfo?.emptyContent ?: "暂无结果"
            val exception = AddressListExceptionState(
                exceptionImageResource = R.drawable.poi_icon_exception,
                exceptionText = message,
                openMapSelectVisible = SafeUtils.hasText(searchResult.data?.emptyInfo?.buttonContent),
                openMapSelectText = searchResult.data?.emptyInfo?.buttonContent
            )
            setUiState(AddressListUiState(exceptionState = exception))
        } else if (searchResult.isSuccess) {
            // Caching happens before tracking and list building, so repeating the same request
            // answers from memory.
            cacheSearchResult(he, request, searchResult.data!!)
            HLPHPOIAddressListUbt.trackAddressListExposeEvent(
                searchArg.ubtParams,
                poiAddress?.cityName,
                searchResult.data?.poiList?.size ?: 0
            )
            HLPHPOIAddressListUbt.trackPoiInputConditionExposeEvent(
                searchArg.ubtParams,
                poiAddress?.cityName,
                keyword ?: "",
                searchResult.data?.poiList
            )

            // This may suspend again in loadCommonAddress before the state is set.
            val list = buildResultList(searchResult.data!!)
            val state = AddressListUiState(addressList = list)
            setUiState(state)
        } else {
            // Any unsuccessful response shows the fixed network-error text with no map-select
            // button.
            val exception = AddressListExceptionState(
                exceptionImageResource = R.drawable.poi_icon_exception,
                exceptionText = "网络异常，请检查网络后重试"
            )
            val state = AddressListUiState(exceptionState = exception)
            setUiState(state)
        }
    }

    /**
     * 获取最新的常用地址并更新UI层
     */
    private suspend fun fetchCommonAddress() {
        // Reloads through the same path as the list header, then replaces only an existing header
        // block.
        val commonAddress = loadCommonAddress()
        updateCommonAddressItem(commonAddress)
    }

    /**
     * 保存常用地址到服务端
     */
    private suspend fun saveCommonAddress(type: Int, poiAddress: HLPHPOIAddress) {
        // Of the returned triple only the middle common-address result is used; when it is null,
        // the list stays unchanged.
        val (_, newCommonAddressResult, _) = commonAddressRepo.addCommonAddress(
            commonAddressSuccess,
            type,
            poiAddress.toCommonAddress()
        )
        newCommonAddressResult?.let { updateCommonAddressItem(it) }
    }
}
