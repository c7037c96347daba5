/*
 * Launches an address search screen and hands the chosen result back to whoever started it. The
 * companion helpers pack the search options into intent extras under fixed keys. onCreate sets the
 * transition and window style, inflates the layout, then passes the launch intent to the lazily
 * built presenter. Activity results and destruction are forwarded to that same presenter, and a
 * chosen item comes back through the two setResult overloads, which attach it to the launch intent
 * as this activity's result.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.util.ActivityHelper
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.presenter.SearchAddressPresenter2
import com.cytavel.middle.poi_bundle.searchaddress.presenter.SearchResultPresenter
import java.io.Serializable

/**
 * 地址搜索界面
 */
class SearchAddrActivity : Activity(), SearchResultPresenter.SearchResultView {



    /**
     * Built on first access, which happens in onCreate through initWithIntent. Both constructor
     * arguments are this activity, and the same instance later receives onActivityResult and
     * onDestroy.
     */
    val searchAddrPresenter: SearchAddressPresenter2 by lazy { SearchAddressPresenter2(this, this) }


    companion object {

        /**
         * 跳转地址搜索
         */
        fun start(context: Context,
                  searchType: Int,
                  sceneType: Int = 1,
                  businessType: Int? = 0,
                  ubtSituation: Int = -1,
                  pageType: Int? = 3,
                  curAddress: String? = null,
                  startAddr: SearchHisInfo? = null,
                  serializableParam: Serializable? = null) {

            // With the defaults, sceneType 1 is stored under key.biz.type and pageType 3 under
            // key.page.type. Only this helper also sends serializableParam; the startForResult
            // helpers never set key.serializable.params.
            val intent = Intent(context,SearchAddrActivity::class.java)
            intent.putExtra("searchType",searchType)
            intent.putExtra("key.business.type",businessType)
            intent.putExtra("ADDRESS_DATA",curAddress)
            intent.putExtra("key.start.addr.route",startAddr)
            intent.putExtra("key.ubt.situation",ubtSituation)
            intent.putExtra("key.page.type",pageType)
            intent.putExtra("key.biz.type",sceneType)
            intent.putExtra("key.serializable.params",serializableParam)
            context.startActivity(intent)

        }


        /**
         * 跳转地址搜索并返回结果
         */
        fun startForResult(activity: Activity,
                  searchType: Int,
                           sceneType: Int = 1,
                           requestCode: Int,
                  businessType: Int? = 0,
                  ubtSituation: Int = -1,
                  pageType: Int? = 3,
                  curAddress: String? = null,
                  startAddr: SearchHisInfo? = null) {

            val intent = Intent(activity,SearchAddrActivity::class.java)
            intent.putExtra("searchType",searchType)
            intent.putExtra("key.business.type",businessType)
            intent.putExtra("ADDRESS_DATA",curAddress)
            intent.putExtra("key.start.addr.route",startAddr)
            intent.putExtra("key.ubt.situation",ubtSituation)
            intent.putExtra("key.page.type",pageType)
            intent.putExtra("key.biz.type",sceneType)
            // The caller gets the outcome in its own onActivityResult under this requestCode, with
            // the picked item under key.search.result.
            activity.startActivityForResult(intent,requestCode)
        }


        /**
         * 跳转地址搜索并返回结果
         */
        fun startForResult(fragment: Fragment,
                  searchType: Int,
                           sceneType: Int = 1,
                           requestCode: Int,
                  businessType: Int? = 0,
                  ubtSituation: Int = -1,
                  pageType: Int? = 3,
                  curAddress: String? = null,
                  startAddr: SearchHisInfo? = null) {

            // If the fragment is not attached, its activity is null and nothing is launched, so no
            // result ever arrives. Launching through the fragment sends the result to the
            // fragment's onActivityResult, not the host activity's.
            fragment.activity?.let {
                val intent = Intent(it, SearchAddrActivity::class.java)
                intent.putExtra("searchType", searchType)
                intent.putExtra("key.business.type", businessType)
                intent.putExtra("ADDRESS_DATA", curAddress)
                intent.putExtra("key.start.addr.route", startAddr)
                intent.putExtra("key.ubt.situation", ubtSituation)
                intent.putExtra("key.page.type", pageType)
                intent.putExtra("key.biz.type",sceneType)
                fragment.startActivityForResult(intent, requestCode)
            }

        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so whatever it prepares is in place before the base Activity
        // creation runs.
        ActivityHelper.prepare(this)
        super.onCreate(savedInstanceState)
        // The enter pair set here is matched by the exit pair set in finish, so opening and
        // closing animate as a pair.
        overridePendingTransition(R.anim.translate_top,R.anim.alpha_out)
        // Translucent status bar lets the layout draw under the system status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        //透明背景
        window.setBackgroundDrawable(ColorDrawable(0xFFFFFF))

        setContentView(R.layout.activity_search_addr)
        // The layout is already inflated when the presenter first runs, and this call is what
        // constructs the lazy presenter.
        searchAddrPresenter.initWithIntent(intent)


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its requestCode, so the presenter must do any
        // filtering itself.
        searchAddrPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        searchAddrPresenter.onDestroy()
    }

    override fun finish() {
        // Set before super.finish so the closing animation applies to this exit.
        overridePendingTransition(R.anim.alpha_in,R.anim.translate_bottom)
        super.finish()
    }

    override fun showError(error: String) {

    }

    override fun setResult(poiResultEvent: PoiResultEvent) {
        // putExtra returns the same launch intent, so the result is the original intent with its
        // search extras plus key.search.result. A later call overwrites that key, so the last
        // choice wins, and the caller only sees it once the activity finishes.
        this.setResult(Activity.RESULT_OK,this.intent.putExtra("key.search.result", poiResultEvent as Serializable))
    }

    override fun setResult(searchResult: SearchResultItem) {
        // Same as the event overload, but stores a SearchResultItem under the same key, so the
        // caller must check which type it receives.
        this.setResult(Activity.RESULT_OK,this.intent.putExtra("key.search.result", searchResult as Serializable))
    }



}
