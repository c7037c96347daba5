/*
 * Presents the user's home, company and starred addresses and opens the matching page when one is
 * tapped. loadAddresses cancels any earlier load and fetches through the address cache inside its
 * own job scope. It then hands the view a list from buildAddressList, which fills gaps with unset
 * placeholder entries and sorts them by order. onAddressClick sends starred entries to a Flutter
 * page and the others to a search page. release cancels the job of that scope.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.middle.poi_bundle.bizsupport.PoiChangeHandler
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.view.SearchAddrActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.CommonAddressType
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.searchaddress.view.CommonAddrActivity
import com.cytavel.middle.poi_bundle.utils.PoiCommonAddressCache
import com.cytavel.rentcar.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CommonAddressPresenterImpl(
        val context: Context?,
        val view: CommonAddressPresenter.CommonAddressView
) : CommonAddressPresenter {

    /**
     * Created lazily with a null argument. The only launch in this class uses this scope, so
     * release cancels every load started here.
     */
    private val commonPresenter: JobCoroutineScope by lazy { JobCoroutineScope(null) }

    /**
     * Kept so that a new load can cancel the previous one before starting.
     */
    private var loadJob: Job? = null

    /**
     * Remembered from the last loadAddresses call and passed to the starred-address page when an
     * entry is tapped.
     */
    private var sceneType: Int = 0

    /**
     * Set entries get higher orders than their placeholders: home 15, company 13, starred 11, then
     * placeholders home 5, company 3 and add-star 1. Example: with only a company set and two
     * starred, the sorted result is company(13), star(11), star(11), home placeholder(5), add-star
     * placeholder(1).
     */
    private fun buildAddressList(response: PoiCommonAddressResponse?): MutableList<PoiCommonAddressInfo> {
        val addressList: MutableList<PoiCommonAddressInfo> = mutableListOf()

        // A null response is treated as an empty one, so the list always holds a home entry and a
        // company entry.
        val resp = response ?: PoiCommonAddressResponse()

        // apply changes the response's own object. When the home address is null, the let below
        // builds an unset placeholder instead.
        resp.homeAddress?.apply {
            type = CommonAddressType.Home
            set = true
            order = 15
        }.let {
            val home = it ?: PoiCommonAddressInfo().apply {
                type = CommonAddressType.Home
                set = false
                order = 5
                shortAddr = context?.getString(R.string.poi_set_home_address)
            }
            addressList.add(home)
        }

        resp.companyAddress?.apply {
            type = CommonAddressType.Company
            set = true
            order = 13
        }.let {
            (it ?: PoiCommonAddressInfo().apply {
                type = CommonAddressType.Company
                set = false
                order = 3
                shortAddr = context?.getString(R.string.poi_set_company_address)
            }).also { addressList.add(it) }
        }

        // Starred items are changed in place. An empty or null list yields null, so only the
        // placeholder branch runs.
        resp.collectedAddressList.takeIf { !it.isNullOrEmpty() }?.map {
            it.set = true
            it.type = CommonAddressType.Star
            it.order = 11
            it
        }?.also {
            addressList.addAll(it)
        }.let {
            // The add-star placeholder is added while fewer than 10 starred addresses exist. At 10
            // or more it is left out.
            if (it == null || it.size < 10) {
                PoiCommonAddressInfo().apply {
                    type = CommonAddressType.Star
                    set = false
                    order = 1
                    shortAddr = context?.getString(R.string.poi_set_star_address)
                }.also { addressList.add(it) }
            }
        }

        // order 大的排在前面
        addressList.sortWith { o1, o2 -> o2.order - o1.order }

        return addressList
    }

    /**
     * Home and company map to their own search types. Any other type, Star included, falls back to
     * START.
     */
    private fun toSearchType(info: PoiCommonAddressInfo): Int {
        return when (info.type) {
            CommonAddressType.Home -> SearchType.HOME
            CommonAddressType.Company -> SearchType.COMPANY
            else -> SearchType.START
        }.type
    }

    override fun release() {
        commonPresenter.cancelJob()
    }

    override fun loadAddresses(sceneType: Int) {
        // Cancelling first keeps an older fetch from running alongside the new one.
        loadJob?.cancel()
        loadJob = commonPresenter.launch {
            PoiCommonAddressCache().apply {
                fetchCommonAddresses {
                    view.onDataRefresh(buildAddressList(it))
                }
            }
        }

        // Stored for onAddressClick, which forwards it to the starred-address page.
        this.sceneType = sceneType
    }

    override fun onAddressClick(info: PoiCommonAddressInfo) {
        // Without a context no page can be opened, so the tap is ignored.
        context ?: return

        if (info.type == CommonAddressType.Star) {
            FlutterActivityOpenHelper.open(context, CommonAddrActivity::class.java, "/poi_search/common_address_new_page", mutableMapOf<String, Any>().apply {
                this["entranceSource"] = 3
                this["sceneType"] = sceneType
            })
        } else {
            val searchType = toSearchType(info)

            // A lifecycle owner supplies the scope for the change handler. Other contexts open the
            // other search page by type only, with page type 3 and no reload callback.
            if (context is LifecycleOwner) {
                val startPoint = LocationManager2.getInstance().lastLocation

                SearchAddrActivity.start(context, PoiModuleConfig.Builder()
                        .setBusinessName(5)
                        .setPoiInputInfo(
                                PoiInputInfo(
                                        when (searchType) {
                                            SearchType.HOME.type -> "输入家庭地址"
                                            SearchType.COMPANY.type -> "输入公司地址"
                                            else -> "从这里出发"
                                        }, ""
                                )
                        )
                        .setCityLevel(1)
                        .setPoiChangerListener(
                                PoiChangeHandler(searchType, context.lifecycleScope).apply {
                                    setCallback {
                                        // After the user changes an address on the search page,
                                        // the list is reloaded so the view shows the change.
                                        loadAddresses(sceneType)
                                    }
                                }
                        )
                        .also {
                            // City info is passed only when a last known location exists.
                            startPoint?.apply {
                                it.setPoiCityInfo(
                                        PoiCityInfo(
                                                city,
                                                cityCode,
                                                latitude,
                                                longitude,
                                                poiName
                                        )
                                )
                            }
                        }
                        .setSearchType(searchType)
                        .setPageType(2)
                        .build()
                )
            } else {
                // Written with its full name because a different SearchAddrActivity, from the
                // search.view package, is imported above.
                com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity.start(
                        context,
                        searchType,
                        pageType = 3
                )
            }
        }

    }

}
