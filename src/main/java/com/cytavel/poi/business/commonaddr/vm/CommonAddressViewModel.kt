/*
 * Keeps the common-address screen's state. handleAction turns each action into a one-off event or
 * a coroutine that runs a handler function from this package. Those handlers call repo and write
 * back through updateFromResult, updateCloudSync or removeEntity. refreshItems lays the list out
 * in one order: an optional sync row, then home, company, a title, and the collected addresses.
 * cloudSyncOn and cloudSyncVisible together decide, through isCloudSyncActive, whether edits are
 * uploaded.
 */
package com.cytavel.poi.business.commonaddr.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.commonaddr.action.CommonAddrAction
import com.cytavel.poi.business.commonaddr.event.CommonAddrEvent
import com.cytavel.poi.business.commonaddr.mvi.state.HLPHPOICommonAddressUIState
import com.cytavel.poi.data.business.commonaddr.model.CloudSyncItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.FavTitleItem
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressDataRepo
import com.cytavel.rentcar.R
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import kotlinx.coroutines.launch

class CommonAddressViewModel(application: Application) : MVIAndroidViewModel<HLPHPOICommonAddressUIState, CommonAddrAction, CommonAddrEvent>(application) {
    /**
     * This is the last known upload flag, set by loading and syncing. updateCloudSync only redraws
     * the row and does not touch it.
     */
    internal var cloudSyncOn = false
    /**
     * The repository is created on first use. NONE skips synchronization, so the first access must
     * not race between threads.
     */
    internal val repo by lazy(LazyThreadSafetyMode.NONE) { HLPHPOICommonAddressDataRepo(application) }

    /**
     * When false, refreshItems adds no sync row and isCloudSyncActive reports true.
     */
    private var cloudSyncVisible = true

    override fun initialUiState() = HLPHPOICommonAddressUIState()

    /**
     * UI-only actions run inline, and repository work is launched in viewModelScope, so it is
     * cancelled when the view model is cleared.
     */
    override fun handleAction(action: CommonAddrAction) {
        when (action) {
            is CommonAddrAction.CommonAddressLoad -> viewModelScope.launch { loadCommonAddresses() }
            is CommonAddrAction.CloudSyncSwitchChecked -> if (action.syncOn) {
                // the row holds the switch as drawn (on), so a failed request's revert is a change the list shows
                updateCloudSync(true)
                viewModelScope.launch { syncCloud(true) }
            } else {
                // turning sync off is confirmed in a dialog first; meanwhile the row holds the switch as drawn (off),
                // so an answer that keeps sync on is a change the list shows
                updateCloudSync(false)
                sendEvent(CommonAddrEvent.CloseSearchEvent)
            }
            is CommonAddrAction.TurnoffCloudSyncConfirm -> {
                // The confirmation's answer becomes the drawn switch state. Only a confirmed off
                // sends a request; keeping sync on sends nothing.
                updateCloudSync(action.syncOn)
                if (!action.syncOn) viewModelScope.launch { syncCloud(false) }
            }
            is CommonAddrAction.CancelAction -> sendEvent(CommonAddrEvent.OpenSearchActivity(4))
            is CommonAddrAction.ItemMoreActionClick -> sendEvent(CommonAddrEvent.ShowAddressActionSheet(action.address, action.ubtPosition))
            is CommonAddrAction.ClickItem -> when (val origin = originOf(action.address)) {
                // an unset home or company row asks for that address
                null -> (action.address as? HomeCompanyAddressItem)?.let { sendEvent(CommonAddrEvent.OpenSearchActivity(it.commonAddressType)) }
                else -> sendEvent(CommonAddrEvent.CompleteSelectAddress(origin))
            }
            is CommonAddrAction.ModifyAddressClick -> sendEvent(CommonAddrEvent.OpenSearchActivity(typeOf(action.address), true))
            is CommonAddrAction.DeleteAddressClick -> viewModelScope.launch { deleteAddress(action) }
            is CommonAddrAction.AddAddress -> viewModelScope.launch { addAddress(action) }
            is CommonAddrAction.ChangeAddress -> viewModelScope.launch { changeAddress(action) }
            is CommonAddrAction.RvOverlapped -> uiState.value?.let { setUiState(it.copy(addButtonFloat = action.overlapped)) }
            is CommonAddrAction.ConfirmAction -> Unit
        }
    }

    /**
     * Only rows carrying a source model yield one. Sync and title rows, and home or company rows
     * whose originModel was never set, give null.
     */
    private fun originOf(entity: CommonAddressRvEntity): HLPHPOICommonAddress? = when (entity) {
        is HomeCompanyAddressItem -> entity.originModel
        is CommonAddressItem -> entity.originModel
        else -> null
    }

    /** Home and company rows keep their type (1, 2); a collected address is type 4. */
    private fun typeOf(entity: CommonAddressRvEntity) = (entity as? HomeCompanyAddressItem)?.commonAddressType ?: 4

    /**
     * This builds the type 1 row. With no home address it shows grey placeholder text and hides
     * the more menu. Otherwise it shows the short address and keeps the model for selecting and
     * editing.
     */
    private fun buildHomeItem(homeAddress: HLPHPOICommonAddress?): HomeCompanyAddressItem {
        return HomeCompanyAddressItem().apply {
            iconId = R.drawable.poi_icon_home
            label = getApplication<Application>().getString(R.string.poi_home)
            commonAddressType = 1
            if (homeAddress == null) {
                address = getApplication<Application>().getString(R.string.poi_set_home_address)
                addressTextColor = R.color.poi_color_879099
                showMoreAction = false
            } else {
                address = homeAddress.shortAddr
                addressTextColor = R.color.poi_color_242629
                showMoreAction = true
                originModel = homeAddress
            }
        }
    }

    /**
     * Same layout as the home row, but with type 2 and the company strings.
     */
    private fun buildCompanyItem(companyAddress: HLPHPOICommonAddress?): HomeCompanyAddressItem {
        return HomeCompanyAddressItem().apply {
            iconId = R.drawable.poi_icon_company
            label = getApplication<Application>().getString(R.string.poi_company)
            commonAddressType = 2
            if (companyAddress == null) {
                address = getApplication<Application>().getString(R.string.poi_set_company_address)
                addressTextColor = R.color.poi_color_879099
                showMoreAction = false
            } else {
                address = companyAddress.shortAddr
                addressTextColor = R.color.poi_color_242629
                showMoreAction = true
                originModel = companyAddress
            }
        }
    }

    /**
     * A null list gives no items. Each item keeps its source model so that a click can return it.
     */
    private fun buildCollectedItems(collectedAddressList: List<HLPHPOICommonAddress>?): List<CommonAddressItem> {
        return collectedAddressList?.map {
            CommonAddressItem().apply {
                address = it.shortAddr
                originModel = it
            }
        } ?: emptyList()
    }

    /**
     * Row order matters, because updateCloudSync writes index 0. With the switch visible and two
     * collected addresses, the list is sync, home, company, title and two items, six rows. With
     * none collected it is three rows and has no title.
     */
    private fun refreshItems(home: HomeCompanyAddressItem, company: HomeCompanyAddressItem, collected: List<CommonAddressItem>) {
        val listItems = mutableListOf<CommonAddressRvEntity>()

        if (cloudSyncVisible) {
            listItems.add(CloudSyncItem(cloudSyncOn))
        }
        listItems.add(home)
        listItems.add(company)
        if (collected.isNotEmpty()) {
            listItems.add(FavTitleItem())
            listItems.addAll(collected)
        }
        // If no state exists yet, the new list is dropped.
        uiState.value?.let { setUiState(it.copy(commonAddressList = listItems)) }
    }

    /**
     * A null result still yields home and company placeholders, with no collected section.
     */
    internal fun updateFromResult(result: HLPHPOICommonAddressResult?) {
        refreshItems(
            home = buildHomeItem(result?.homeAddress),
            company = buildCompanyItem(result?.companyAddress),
            collected = buildCollectedItems(result?.collectedAddressList)
        )
    }

    /**
     * This only redraws the switch row and leaves cloudSyncOn alone. It needs a non-empty list
     * whose first row is the sync row.
     */
    internal fun updateCloudSync(opened: Boolean) {
        uiState.value?.also { state ->
            val new = CloudSyncItem(opened)
            val newList = state.commonAddressList.toMutableList()
            newList[0] = new
            setUiState(state.copy(commonAddressList = newList))
        }
    }

    /**
     * Rows are matched by identity, so target must be the very instance in the current list, such
     * as the one an action carried.
     */
    internal fun removeEntity(target: CommonAddressRvEntity) {
        uiState.value?.also { state ->
            val original = state.commonAddressList
            val updateList = ArrayList<CommonAddressRvEntity>(original.size)
            when (target) {
                is CommonAddressItem -> {
                    updateList.addAll( original.filterNot { it === target })
                    //判断有没有显示云同步switch，如果显示switch则可能出现最多4个
                    if (cloudSyncVisible && updateList.size == 4 || updateList.size == 3) {
                        updateList.removeLast()
                    }
                }

                is HomeCompanyAddressItem -> {
                    // 将常用地址设置为未设置
                    updateList.addAll(original)
                    // A target that is not in the list leaves the state unchanged.
                    val index = updateList.indexOfFirst { it === target }
                    if (index < 0) {
                        return
                    }
                    val item = updateList[index] as? HomeCompanyAddressItem ?: return
                    // The row is replaced by a copy rather than changed in place. It keeps its
                    // position and type and shows the placeholder for that type.
                    updateList[index] = item.copy(
                        address = getApplication<Application>().getString(if (target.commonAddressType == 1) R.string.poi_set_home_address else R.string.poi_set_company_address),
                        addressTextColor = R.color.poi_color_879099,
                        showMoreAction = false,
                        originModel = null
                    )
                }

                else -> return
            }
            setUiState(state.copy(commonAddressList = updateList))
        }
    }

    // Without the sync switch shown, addresses are always synced
    internal fun isCloudSyncActive() = !cloudSyncVisible || cloudSyncOn

    /**
     * This is the one path the handler functions use to emit one-off events to the view.
     */
    internal fun sendEvent(event: CommonAddrEvent) {
        sendSingleEvent(event)
    }

}
