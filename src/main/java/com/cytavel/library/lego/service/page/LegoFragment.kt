/*
 * A base fragment that shows a Lego-driven page in a LegoRecyclerView inside a SmartRefreshLayout.
 * initView reads the "uriData" URI, builds and starts the engine from the URI's query params and
 * "pageKey", and then wires pull-to-refresh, a scroll listener and the status bar. An anonymous
 * BaseEngineListener routes engine callbacks to the open hooks onDataLoaded, onLoadEmpty and
 * onLoadError. Hide and show events pause or resume the engine and then call onPageHide or
 * onPageShow.
 */
package com.cytavel.library.lego.service.page

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.ui.view.util.ViewUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.BaseEngineListener
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.util.getAllQueryParams
import com.cytavel.library.lego.util.getQueryParam
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

@Keep
open class LegoFragment : BaseFragment(), OnRefreshListener {

    protected open var uri: Uri? = null
    protected open var lego: Lego? = null

    protected open var recyclerView: LegoRecyclerView? = null

    protected open var refreshLayout: SmartRefreshLayout? = null

    /**
     * The colour is parsed by ImmersionBar. By default immersionBarColor returns it and uses it
     * for both the status bar and the navigation bar.
     */
    protected open val statusBarColor : String = "#ffffff"

    protected open val immersionBarColor : String
        get() = statusBarColor

    override fun getContentViewId(): Int = R.layout.lego_fragment

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        recyclerView = rootView?.findViewById(com.cytavel.rentcar.R.id.legoRecyclerView)

        refreshLayout = rootView?.findViewById(com.cytavel.rentcar.R.id.refreshView)

        // This must be set before initLego, because createLego reads the query params from uri.
        uri = arguments?.getParcelable("uriData")
        initLego()

        initRefreshLayout()

        initPlaceholder()

        initScrollListener()

        applyStatusBar(true)
    }

    private fun initLego() {
        recyclerView?.let {
            // If the layout has no recycler view, lego stays null and every lego?. call in this
            // class does nothing.
            lego = createLego(it).start()
        }
    }

    private fun initRefreshLayout() {
        // Load-more is off, the header can be dragged to twice its height, and "#00000000" makes
        // the background fully transparent.
        refreshLayout?.apply {
            setEnableLoadMore(false)
            setHeaderMaxDragRate(2.0f)
            context?.let {
                setRefreshHeader(LegoRefreshHeader(it))
            }
            setOnRefreshListener(this@LegoFragment)
            setBackgroundColor(Color.parseColor("#00000000"))
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Every pull asks the engine to reload from the network, passing true.
        lego?.loadFromNetwork(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The engine is destroyed and the ImmersionBar bound to this fragment is released after
        // the base teardown.
        lego?.destroy()
        ImmersionBar.with(this).destroy()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        lego?.pause()
        onPageHide()
    }

    @CallSuper
    protected open fun onPageHide() {
    }

    @CallSuper
    protected open fun onPageShow() {
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        lego?.resume()
        onPageShow()
    }

    protected open fun createLego(legoRecyclerView: LegoRecyclerView): Lego {
        val params = uri.getAllQueryParams()
        return LegoBuilders.Builder(legoRecyclerView, this)
            .setPageKey(uri.getQueryParam("pageKey"))
            .setListener(createListener())
            .setParams(params)
            .setExtras(params as? HashMap<String, Any>)
            .build()
    }

    private fun createListener(): BaseEngineListener {
        return object : BaseEngineListener() {
            /**
             * In this listener, onDestroy is treated as the empty case: the layout shows empty,
             * the refresh spinner stops, and onLoadEmpty runs.
             */
            override fun onDestroy() {
                refreshLayout?.let {
                    ViewUtils.notifyLoadEmpty(it)
                    it.finishRefresh()
                }

                onLoadEmpty()
            }

            /**
             * onEvent is treated as a load error. It marks the layout as errored, stops the
             * refresh, and forwards code and msg.
             */
            override fun onEvent(code: Int, msg: String?) {
                refreshLayout?.let {
                    ViewUtils.notifyLoadError(it)
                    it.finishRefresh()
                }

                onLoadError(code, msg)
            }

            override fun onModulesUnloaded(modules: List<ModuleEntity>?, source: LegoDataSource) {
                // The modules are copied into a mutable list for the hook. A null list stays null.
                onDataLoaded(modules?.toMutableList(), source)
            }
        }
    }

    @CallSuper
    protected open fun onDataLoaded(modules : MutableList<ModuleEntity>?, source : LegoDataSource) {

    }

    @CallSuper
    protected open fun onLoadEmpty() {

    }

    @CallSuper
    protected open fun onLoadError(code : Int, msg : String ?) {

    }

    private fun initPlaceholder() {
    }

    private fun initScrollListener() {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Nested scrolling on the refresh layout stays on only while the first attached
                // child's top is at or below the list's top edge. For example, after scrolling
                // 40px into that child, top is -40 and nested scrolling is turned off.
                val count = recyclerView.childCount
                val top = if (count == 0) 0 else recyclerView.getChildAt(0)?.top ?: 0
                refreshLayout?.isNestedScrollingEnabled = top >= 0
            }
        })
    }

    protected open fun applyStatusBar(isDark : Boolean) {
        // Styling is skipped when the activity is finishing or there is no recycler view.
        // Exceptions from ImmersionBar are swallowed, so a styling failure does not break the
        // page.
        if (isActivityFinish() || this.recyclerView == null) {
            return
        }
        try {
            ImmersionBar
                    .with(this)
                    .statusBarColor(immersionBarColor)
                    .fitsSystemWindows(false)
                    .navigationBarColor(immersionBarColor)
                    .statusBarDarkFont(isDark)
                    .keyboardEnable(false)
                .init()
        } catch (e : Exception) {
        }
    }
}
