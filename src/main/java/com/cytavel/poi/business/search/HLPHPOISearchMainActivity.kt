package com.cytavel.poi.business.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.mvi.ktx.withPageEventNoSticky
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.mvi.pageevent.SearchPageEvent
import com.cytavel.poi.business.search.mvi.pageevent.SearchPageEventDispatcher
import com.cytavel.poi.business.search.poi.HLPHPOIAddressListFragment
import com.cytavel.poi.business.search.view.HLPHPOIEditText
import com.cytavel.rentcar.R
import com.cytavel.servicepoi.model.HLPHPOIAddress

/**
 * The POI search page: a search box over the address list (HLPHPOIAddressListFragment). Each
 * keyword is handed to the list as a search; the address picked in the list is the page's result
 * ("HP_POI_RESULT", an HLPHPOIAddress) to the page that opened it for a request code.
 */
class HLPHPOISearchMainActivity : BaseActivity() {

    companion object {
        private const val KEY_SEARCH_ARG = "search_arg"

        fun startForResult(activity: Activity, arg: HLPHPOISearchArg, requestCode: Int) {
            activity.startActivityForResult(intent(activity, arg), requestCode)
        }

        fun startForResult(fragment: Fragment, arg: HLPHPOISearchArg, requestCode: Int) {
            fragment.startActivityForResult(intent(fragment.requireContext(), arg), requestCode)
        }

        private fun intent(context: android.content.Context, arg: HLPHPOISearchArg) =
            Intent(context, HLPHPOISearchMainActivity::class.java).putExtra(KEY_SEARCH_ARG, arg)
    }

    private val pageEventDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(SearchPageEventDispatcher::class.java)
    }

    private lateinit var searchArg: HLPHPOISearchArg

    /** Where the search looks: the caller's address, else (empty) the request's own location. */
    private val searchAddress: HLPHPOIAddress by lazy { searchArg.poiAddress ?: HLPHPOIAddress() }

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.poi_activity_search_main

    override fun hasTransition(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchArg = intent.getSerializableExtra(KEY_SEARCH_ARG) as? HLPHPOISearchArg ?: HLPHPOISearchArg()
        findViewById<TextView>(R.id.tv_search_back).setOnClickListener { finish() }
        val input = findViewById<HLPHPOIEditText>(R.id.et_search_keyword)
        input.hint = HLPHPOIConstant.poiSearchHint(searchArg.searchAddressType, searchArg.isModifyCommonAddress)
        withPageEventNoSticky(pageEventDispatcher) { event ->
            when (event) {
                is SearchPageEvent.SelectedPoiPageEvent -> finishWithAddress(event.poiAddress)
                is SearchPageEvent.ExitPageEvent -> finish()
                else -> Unit
            }
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_search_content, HLPHPOIAddressListFragment(searchArg))
                .commitNow()
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s?.toString()?.trim(), input.textSource)
            }
        })
        // the list before any keyword: the common addresses and the places around
        search(null, HLPHPOIEditText.TEXT_SOURCE_KEYBOARD_INPUT)
    }

    private fun search(keyword: String?, source: Int) {
        pageEventDispatcher.input(SearchPageEvent.SearchPoiPageEvent(searchAddress, keyword?.takeIf { it.isNotEmpty() }, source))
    }

    private fun finishWithAddress(address: HLPHPOIAddress) {
        setResult(RESULT_OK, Intent().putExtra("HP_POI_RESULT", address))
        finish()
    }
}
