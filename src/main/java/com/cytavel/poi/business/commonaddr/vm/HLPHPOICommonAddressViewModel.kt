/*
 * Turns the repository's common-address results into a list of rows and publishes that list as
 * CommonAddressState. Each incoming action goes through handleAction into handleCommonAction,
 * which either sends a one-off event or starts coroutine work on the repository. The rows are the
 * cloud-sync switch (present while showCloudSync is true), then home, then company, then, if any
 * collected addresses exist, a title followed by those addresses. rebuildList, updateAddressList,
 * updateCloudSyncItem and handleStateUpdateAction each copy the current state and emit a new one.
 * The state starts empty, and a ListInitAction is what loads the rows.
 */
package com.cytavel.poi.business.commonaddr.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UiAction
import com.cytavel.mvi.core.UiState
import com.cytavel.poi.business.commonaddr.mvi.action.CommonAddressAction
import com.cytavel.poi.business.commonaddr.mvi.event.CommonAddressEvent
import com.cytavel.poi.business.commonaddr.mvi.state.CommonAddressState
import com.cytavel.poi.business.model.toCommonAddress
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

class HLPHPOICommonAddressViewModel(application: Application) : MVIAndroidViewModel(application) {


    /**
     * LazyThreadSafetyMode.NONE does no locking. The repo is built on first access, so that access
     * must stay on one thread, or two instances could be built.
     */
    private val dataRepo: HLPHPOICommonAddressDataRepo by lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOICommonAddressDataRepo(application)
    }

    /**
     * Set from the load result and from the sync-switch response. rebuildList reads it for the
     * switch row, and getUiStateMutable reads it for the flag passed to repository writes.
     */
    private var cloudSyncEnabled: Boolean = false
    /**
     * Never reassigned in this class, so the switch row always sits at index 0.
     * updateCloudSyncItem relies on that index, and the size thresholds in updateAddressList
     * depend on this flag.
     */
    private var showCloudSync: Boolean = true

    /**
     * A null address gives a placeholder row: prompt text, grey color, no more-action and no
     * originModel. A real address shows shortAddr in the dark color and keeps the model so clicks
     * and deletes can reach it. Type 1 lets updateAddressList pick the home prompt when the row is
     * reset.
     */
    private fun buildHomeItem(address: HLPHPOICommonAddress?): HomeCompanyAddressItem {
        val item = HomeCompanyAddressItem()
        item.iconId = R.drawable.poi_icon_home
        item.label = getApplication<Application>().getString(R.string.poi_home)
        item.commonAddressType = 1
        if (address == null) {
            item.address = getApplication<Application>().getString(R.string.poi_set_home_address)
            item.addressTextColor = R.color.poi_color_879099
            item.showMoreAction = false
        } else {
            item.address = address.shortAddr
            item.addressTextColor = R.color.poi_color_242629
            item.showMoreAction = true
            item.originModel = address
        }
        return item
    }


    /**
     * Same as buildHomeItem, but with company texts and icon, and type 2.
     */
    private fun buildCompanyItem(address: HLPHPOICommonAddress?): HomeCompanyAddressItem {
        val item = HomeCompanyAddressItem()
        item.iconId = R.drawable.poi_icon_company
        item.label = getApplication<Application>().getString(R.string.poi_company)
        item.commonAddressType = 2
        if (address == null) {
            item.address = getApplication<Application>().getString(R.string.poi_set_company_address)
            item.addressTextColor = R.color.poi_color_879099
            item.showMoreAction = false
        } else {
            item.address = address.shortAddr
            item.addressTextColor = R.color.poi_color_242629
            item.showMoreAction = true
            item.originModel = address
        }
        return item
    }

    /**
     * A null list maps to an empty list, so rebuildList adds no favourites title.
     */
    private fun toCommonItems(list: List<HLPHPOICommonAddress>?): List<CommonAddressItem> {
        return list?.map {
            buildCommonItem(it)
        } ?: emptyList()
    }


    /**
     * A null address leaves the item with its default fields and no originModel.
     */
    private fun buildCommonItem(address: HLPHPOICommonAddress?): CommonAddressItem {
        val item = CommonAddressItem()
        if (address != null) {
            item.address = address.shortAddr
            item.originModel = address
        }
        return item
    }

    /**
     * The state starts as an empty CommonAddressState. The row helpers cast uiState.value to
     * CommonAddressState and return when it is null.
     */
    override fun initialUiState(): UiState {
        return getLoadingState()
    }

    /**
     * Every UiAction is cast to CommonAddressAction, so any other action type throws
     * ClassCastException.
     */
    override fun handleAction(action: UiAction) {
        handleCommonAction(action as CommonAddressAction)
    }

    /**
     * ListInitAction loads the list through getIdleObserverInstance. AddCommonAddrAction only
     * sends ShowTypeEvent(4) through getUiSingleEventChannel.
     */
    protected fun handleCommonAction(commonAddressAction: CommonAddressAction) {
        when (commonAddressAction) {
            is CommonAddressAction.UpdateCloudSyncAction -> {
                handleCloudSwitchAction(commonAddressAction)
            }
            is CommonAddressAction.ListInitAction -> {
                getIdleObserverInstance()
            }
            is CommonAddressAction.StateUpdateAction -> {
                handleStateUpdateAction(commonAddressAction)
            }
            is CommonAddressAction.AddAddressAction -> {
                handleAddAddressAction(commonAddressAction)
            }
            is CommonAddressAction.UpdateCommonAddrAction -> {
                handleChangeAddressAction(commonAddressAction)
            }
            is CommonAddressAction.DeleteAddressAction -> {
                handleDeleteAddressAction(commonAddressAction)
            }
            is CommonAddressAction.UpdateTypeAction -> {
                handleCommonTypeAction(commonAddressAction)
            }
            is CommonAddressAction.AddCommonAddrAction -> {
                getUiSingleEventChannel()
            }
            is CommonAddressAction.UpdateAddrAction -> {
                handleEditAddressAction(commonAddressAction)
            }
            is CommonAddressAction.UpdateCloudCheckStateAction -> {
                handleAddressSelectAction(commonAddressAction)
            }
            is CommonAddressAction.AddressClickAction -> {
                handleAddressClickAction(commonAddressAction)
            }
        }
    }

    /**
     * A row with an originModel opens that address. A home or company placeholder asks for its
     * type instead. A common row without a model, or any other row, is ignored.
     */
    private fun handleAddressClickAction(addressClickAction: CommonAddressAction.AddressClickAction) {
        val address = getOriginAddress(addressClickAction.model)
        if (address == null) {
            // an unset home/company entry asks for its type to be chosen
            val commonType = (addressClickAction.model as? HomeCompanyAddressItem)?.commonAddressType ?: return
            sendSingleEvent(CommonAddressEvent.ShowTypeEvent(commonType))
        } else {
            sendSingleEvent(CommonAddressEvent.ShowAddressEvent(address))
        }
    }

    /**
     * The switch row is updated first. An unchecked switch ends with EmptyEvent, because
     * canSyncCloud returns true, so only a checked switch reaches setCloudSync.
     */
    private fun handleAddressSelectAction(updateCloudCheckStateAction: CommonAddressAction.UpdateCloudCheckStateAction) {
        updateCloudSyncItem(updateCloudCheckStateAction.checked)
        if (updateCloudCheckStateAction.checked.not()) {
            if (canSyncCloud()) {
                sendSingleEvent(CommonAddressEvent.EmptyEvent)
                return
            }
        }
        setCloudSync(updateCloudCheckStateAction.checked)
    }

    private fun canSyncCloud(): Boolean {
        return true
    }

    /**
     * The row is removed locally, without a reload, and only when the repository call returns
     * true.
     */
    private fun handleDeleteAddressAction(deleteAddressAction: CommonAddressAction.DeleteAddressAction) {
        viewModelScope.launch {
            val result = getUiActionChannel().a(
                getUiStateMutable(),
                deleteAddressAction.model
            )
            if (result) {
                updateAddressList(deleteAddressAction.model)
            }
        }
    }

    private fun handleEditAddressAction(updateAddrAction: CommonAddressAction.UpdateAddrAction) {
        sendSingleEvent(
            CommonAddressEvent.OpenEditEvent(
                updateAddrAction.model,
                updateAddrAction.isHomeCompany
            )
        )
    }

    /**
     * Home and company rows keep their own type (1 or 2), a common row uses 4, and any other row
     * sends nothing. The extra true is passed with the type.
     */
    private fun handleCommonTypeAction(updateTypeAction: CommonAddressAction.UpdateTypeAction) {
        val commonType = when (val model = updateTypeAction.model) {
            is HomeCompanyAddressItem -> {
                model.commonAddressType
            }
            is CommonAddressItem -> {
                4
            }
            else -> {
                return
            }
        }
        sendSingleEvent(CommonAddressEvent.ShowTypeEvent(commonType, true))
    }


    /**
     * result.first is stored before the list is rebuilt, because rebuildList reads
     * cloudSyncEnabled for the switch row.
     */
    private fun getIdleObserverInstance() {
        viewModelScope.launch {
            val result = getUiActionChannel().a()
            cloudSyncEnabled = result.first
            applyCommonAddressResult(result.second)
        }
    }

    /**
     * A non-null second rebuilds the list. Otherwise a non-null third is shown as a toast, and
     * when both are null nothing happens.
     */
    private fun handleAddAddressAction(addCommonAddrAction: CommonAddressAction.AddAddressAction) {
        viewModelScope.launch {
            val result = getUiActionChannel().a(
                getUiStateMutable(),
                addCommonAddrAction.type,
                toCommonAddress(addCommonAddrAction.model)
            )
            val second = result.second
            if (second != null) {
                applyCommonAddressResult(second)
            } else if (result.third != null) {
                sendSingleEvent(CommonAddressEvent.ToastEvent(result.third!!))
            }
        }
    }

    /**
     * A null result leaves the current list unchanged.
     */
    private fun handleChangeAddressAction(updateCommonAddrAction: CommonAddressAction.UpdateCommonAddrAction) {
        viewModelScope.launch {
            val result = getUiActionChannel().a(
                getUiStateMutable(),
                updateCommonAddrAction.type,
                updateCommonAddrAction.origin,
                toCommonAddress(updateCommonAddrAction.model)
            ) ?: return@launch
            applyCommonAddressResult(result)
        }
    }

    /**
     * A null result yields both placeholders and no favourites section.
     */
    private fun applyCommonAddressResult(commonAddressResult: HLPHPOICommonAddressResult?) {
        rebuildList(
            buildHomeItem(commonAddressResult?.homeAddress),
            buildCompanyItem(commonAddressResult?.companyAddress),
            toCommonItems(commonAddressResult?.collectedAddressList)
        )
    }

    /**
     * The current list is edited in place of a reload. A collected address is dropped, and a home
     * or company row reverts to its placeholder. Any other row type, or a null state, returns
     * without emitting.
     */
    private fun updateAddressList(commonAddressRvEntity: CommonAddressRvEntity) {
        val currentUiState = uiState.value as CommonAddressState? ?: return
        val list = currentUiState.list
        val newList = ArrayList<CommonAddressRvEntity>(list.size)
        if (commonAddressRvEntity is CommonAddressItem) {
            list.forEach {
                // The test is identity, not equality, so only the exact instance taken from the
                // current list is removed.
                if (it !== commonAddressRvEntity) {
                    newList.add(it)
                }
            }
            // only the favourites title is left, drop it as well
            if ((showCloudSync && newList.size == 4) || newList.size == 3) {
                newList.removeLast()
            }
        } else if (commonAddressRvEntity is HomeCompanyAddressItem) {
            newList.addAll(list)
            // Identity search: if the list was rebuilt since the row was handed out, the index is
            // -1 and nothing is emitted.
            val index = newList.indexOfFirst {
                it === commonAddressRvEntity
            }
            if (index < 0) {
                return
            }
            val item = newList[index] as? HomeCompanyAddressItem ?: return
            // reset the deleted home/company entry to its "set address" placeholder
            val replaceItem = item.copy(
                address = getApplication<Application>().getString(
                    if (commonAddressRvEntity.commonAddressType == 1) {
                        R.string.poi_set_home_address
                    } else {
                        R.string.poi_set_company_address
                    }
                ),
                addressTextColor = R.color.poi_color_879099,
                showMoreAction = false,
                originModel = null
            )
            newList[index] = replaceItem
        } else {
            return
        }
        // The cloudSync value is carried over; only the list changes.
        setUiState(
            CommonAddressState(
                newList,
                currentUiState.cloudSync
            )
        )
    }


    /**
     * Returns the lazy repo, so the first call constructs it.
     */
    private fun getUiActionChannel(): HLPHPOICommonAddressDataRepo {
        return dataRepo
    }


    private fun getUiSingleEventChannel() {
        sendSingleEvent(CommonAddressEvent.ShowTypeEvent(4))
    }

    /**
     * While showCloudSync is true this equals cloudSyncEnabled. It is the first argument to the
     * delete, add and update calls.
     */
    private fun getUiStateMutable(): Boolean {
        return !showCloudSync || cloudSyncEnabled
    }

    /**
     * The switch row is put back to !enabled when the call throws or reports no success.
     * cloudSyncEnabled follows the response data. A full reload follows only after a successful
     * switch-on.
     */
    private fun setCloudSync(enabled: Boolean) {
        viewModelScope.launch {
            // on failure the switch is put back to its previous state
            val result = try {
                getUiActionChannel().a(enabled)
            } catch (e: Exception) {
                updateCloudSyncItem(enabled.not())
                return@launch
            }
            var hasError = false
            try {
                // hasError takes result.isSuccess, so it is true only on success; a failed
                // response flips the switch row back.
                hasError = result.isSuccess
                if (!hasError) {
                    updateCloudSyncItem(enabled.not())
                }
                // A null data or a null isUploadAddress leaves sync recorded as off, even after a
                // successful call.
                cloudSyncEnabled = result.data?.isUploadAddress == true
            } catch (e: Exception) {
                updateCloudSyncItem(enabled.not())
            }
            // Turning sync off, or a failed call, ends here without reloading.
            if (!enabled || !hasError) {
                return@launch
            }
            // When b() returns false there is no reload.
            if (getUiActionChannel().b().not()) {
                return@launch
            }
            // Reloads and rebuilds; a null second keeps the current list.
            val result1 = getUiActionChannel().a()
            val second = result1.second
            if (second != null) {
                applyCommonAddressResult(second)
            }
        }
    }

    /**
     * Only address rows carry an origin; the switch and title rows give null.
     */
    private fun getOriginAddress(commonAddressEntity: CommonAddressRvEntity): HLPHPOICommonAddress? {
        return when (commonAddressEntity) {
            is CommonAddressItem -> {
                commonAddressEntity.originModel
            }
            is HomeCompanyAddressItem -> {
                commonAddressEntity.originModel
            }
            else -> {
                null
            }
        }
    }


    /**
     * Index 0 is overwritten with a fresh CloudSyncItem, and the rest of the list and the
     * cloudSync value are kept.
     */
    private fun updateCloudSyncItem(isChecked: Boolean) {
        val currentUiState = uiState.value as CommonAddressState? ?: return
        val newCloudSyncItem = CloudSyncItem(isChecked)
        val list = currentUiState.list.toMutableList()
        list[0] = newCloudSyncItem
        setUiState(
            CommonAddressState(
                list,
                currentUiState.cloudSync
            )
        )
    }


    /**
     * Returns a new default state on each call; initialUiState uses it as the start state.
     */
    fun getLoadingState(): CommonAddressState {
        return CommonAddressState()
    }

    /**
     * Only the cloudSync field changes and the list is reused. An equal value returns early, so no
     * duplicate state is emitted.
     */
    private fun handleStateUpdateAction(stateUpdateAction: CommonAddressAction.StateUpdateAction) {
        val currentState = uiState.value as CommonAddressState? ?: return
        if (currentState.cloudSync == stateUpdateAction.value) {
            return
        }
        setUiState(
            CommonAddressState(
                currentState.list,
                stateUpdateAction.value
            )
        )
    }

    /**
     * Switching on only ticks the row, with no repository call. Switching off goes through
     * setCloudSync(false).
     */
    private fun handleCloudSwitchAction(cloudSwitchAction: CommonAddressAction.UpdateCloudSyncAction) {
        if (cloudSwitchAction.value) {
            updateCloudSyncItem(true)
        } else {
            setCloudSync(false)
        }
    }

    /**
     * With the switch row and two collected addresses, the result is [switch, home, company,
     * title, a1, a2]: 6 rows. With no addresses it is [switch, home, company]: 3 rows.
     */
    private fun rebuildList(
        homeItem: HomeCompanyAddressItem,
        companyItem: HomeCompanyAddressItem,
        commonList: List<CommonAddressItem>
    ) {
        val newList = ArrayList<CommonAddressRvEntity>()
        if (showCloudSync) {
            newList.add(CloudSyncItem(cloudSyncEnabled))
        }
        newList.add(homeItem)
        newList.add(companyItem)
        if (commonList.isNotEmpty()) {
            newList.add(FavTitleItem())
            newList.addAll(commonList)
        }
        // A null state emits nothing; a state of another type would throw on the cast. The
        // cloudSync field is kept.
        val uiState = uiState.value as CommonAddressState? ?: return
        setUiState(
            CommonAddressState(
                newList, uiState.cloudSync
            )
        )
    }

}
