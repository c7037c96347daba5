/*
 * Shows a spotlight guide over the first grid item on the first page that carries a spotlight.
 * startListening registers a global layout listener on the grid's RecyclerView. Each layout pass
 * calls tryShow, which posts a delayed showSpotlight that runs a chain of checks and either shows
 * the view or aborts. Success, abort and clicks remove the listener and move status to 1 or 2, and
 * outcomes are reported through the callback kept in the companion object. That companion state,
 * including the page key, is shared by every instance, so a page that claims the spotlight blocks
 * other pages until the key is cleared.
 */
package com.cytavel.library.lego.helper.grid.helper

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.AbsGridCard
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerAdapter
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.model.GridSpotlight
import com.cytavel.library.lego.util.logWithTag
import com.cytavel.ui.spotlight.SpotLightController
import com.cytavel.ui.spotlight.SpotLightError
import com.cytavel.ui.spotlight.SpotLightView
import com.cytavel.ui.spotlight.SpotLightViewConfig

class GridSpotlightHelper(
    val entity: GridListEntity,
    private val card: AbsGridCard
) {

    private var listenerAttached = false
    private var spotlight: GridSpotlight? = null
    // 0 默认
    // 1 展示中
    // 2 结束
    private var status = 0
    /**
     * Set only after a successful show; from then on startListening aborts instead of listening
     * again on this instance.
     */
    private var shownOnce = false
    private var layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        tryShow()
    }

    /**
     * The callback must be set before any attempt, because a null callback makes the validation
     * step in showSpotlight abort.
     */
    companion object SpotlightState {
        private var globalShown = false
        private var currentPageKey = ""
        private var globalCallback: GridSpotlightHelper2? = null

        fun getCallback(): GridSpotlightHelper2? {
            return globalCallback
        }

        fun setCallback(value: GridSpotlightHelper2?) {
            globalCallback = value
        }

        fun setPageKey(value: String) {
            currentPageKey = value
        }

        fun getPageKey(): String {
            return currentPageKey
        }

        fun setShown(value: Boolean) {
            globalShown = value
        }

        fun isShown(): Boolean {
            return globalShown
        }

        fun hasPageKey(): Boolean {
            return getPageKey().isNotBlank()
        }
    }

    /**
     * 获取 recyclerView 可以在 tryShow 的时候不同类型的组件计算是否有宫格聚光灯
     */
    private fun findRecyclerView(card: AbsGridCard): RecyclerView? {
        val type = entity.style
        // Styles 0 and 3 host the grid in a ViewPager, so the first page's view from
        // GridViewPagerAdapter is used; other styles expose the RecyclerView directly on the view
        // holder.
        if (type != 0 && type != 3) {
            val holder = card.viewHolder
            return holder?.recyclerView
        } else {
            val pagerHolder = card.viewHolder
            val viewAdapter = if (pagerHolder == null) {
                null
            } else {
                pagerHolder.viewPager?.adapter
            }
            return (viewAdapter as? GridViewPagerAdapter)?.views?.get(0)
        }
    }

    /**
     * 放弃展示
     * 移除监听
     * 隐藏聚光灯
     * 回调
     */
    private fun abort(reason: String?) {
        logWithTag("legospot", "abort", reason)
        // Status 2 makes already posted attempts abort as well, so the callback can receive
        // several aborts from one helper.
        status = 2
        removeLayoutListener()
        spotLightView?.dismiss()
        // spotlight is assigned only after validation in showSpotlight, so aborts before that
        // point report the previous value, which is null on a first attempt.
        val spot: GridSpotlight? = spotlight

        getCallback()?.showSpotlightWithId(spot, reason)
    }

    /**
     * 成功展示
     */
    private fun reportShowSuccess() {
        val objArr = arrayOfNulls<Any>(2)
        objArr[0] = "show_success"
        val spot: GridSpotlight? = spotlight
        objArr[1] = spot?.guid
        logWithTag("legospot", *objArr)
        val spot2: GridSpotlight? = spotlight
        getCallback()?.showSpotlight(spot2)
        removeLayoutListener()
        shownOnce = true
        status = 1
    }

    /**
     * 添加全局监听
     */
    private fun addLayoutListener() {
        // The flag keeps repeated startListening calls from registering the listener twice;
        // removeLayoutListener clears it so listening can start again.
        if (!listenerAttached) {
            listenerAttached = true
            logWithTag("legospot", "add globalLayoutListener", layoutListener, "rv:", findRecyclerView(card))
            findRecyclerView(card)?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * 移除全局监听
     */
    private fun removeLayoutListener() {
        listenerAttached = false
        try {
            logWithTag("legospot", "remove globalLayoutListener", layoutListener)
            findRecyclerView(card)?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var clickListener: SpotLightController.ClickContentListener =
        object : SpotLightController.ClickContentListener {
            //点击宫格的聚光灯事件
            override fun onContentClick(spotlightController: SpotLightController?, i: Int) {
                status = 2
                removeLayoutListener()
                spotlightController?.dismiss()
                val spot: GridSpotlight? = spotlight
                getCallback()?.showSpotlightAtPosition(spot?.deepLink, i, 0, spot)
            }

            override fun onButtonClick(spotlightController: SpotLightController?, i: Int) {
                status = 2
                removeLayoutListener()
                spotlightController?.dismiss()
                val spot: GridSpotlight? = spotlight
                getCallback()?.showSpotlightAtPosition(null as String?, i, 1, spot)
            }
        }

    /**
     * 开始监听
     * 成功展示过不会再展示
     */
    fun startListening() {
        if (shownOnce) {
            abort("一个应用生命周期内展示过一次")
        } else {
            addLayoutListener()
        }
    }

    /**
     * 找到宫格第一个聚光灯
     */
    private fun findFirstSpotlightIndex(): Int {
        if (entity.items == null) return -1
        var index = 0
        val iterator: Iterator<GridItemEntity> = entity.items!!.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Only the first maxItem1Page() items are scanned. With 8 per page, a spotlight at
            // index 9 yields -1 and the attempt aborts.
            if (index >= entity.maxItem1Page()) break
            if (item.spotlight != null) {
                return index
            }
            index++
        }
        return -1
    }

    private var spotLightView: SpotLightView? = null

    /**
     * 全局监听
     * 1. 遍历出宫格第一个包含聚光灯的index
     * 2. 遍历不到 直接abort
     * 3. 找到直接展示
     */
    private fun tryShow() {

        val index = findFirstSpotlightIndex()
        if (index == -1) {
            abort("宫格未找到或宫格不在可见范围")
            return
        }

        val rv = findRecyclerView(card)
        // Each layout pass posts another attempt after 1000 ms. The listener stays until a shown
        // spotlight, an abort or a click removes it.
        rv?.postDelayed({
            // After a successful show, the remaining queued attempts do nothing.
            if (status == 1) return@postDelayed

            // findViewByPosition returns null when that item is not laid out, and showSpotlight
            // turns that into an abort.
            val child: View? = rv.layoutManager?.findViewByPosition(index)
            val cameraTag: GridItemEntity? = entity.items?.get(index)
            showSpotlight(
                spotlight = cameraTag?.spotlight,
                rootView = child
            )
        }, 1000)
    }

    fun showSpotlight(spotlight: GridSpotlight?, rootView: View?) {
        logWithTag("legospot", "showSpotlight", spotlight?.guid)
        // The checks run in a fixed order: ended status, missing target, page scrolling, callback
        // validation, container view, then page key. The first failure aborts with its reason.
        if (status == 2) {
            abort("聚光灯状态为结束状态")
            return
        }
        if (spotlight == null || rootView == null) {
            abort("宫格未找到或宫格不在可见范围")
            return
        }

        if (getCallback()?.isPageScrolling() == true) {
            abort("页面有滚动")
            return
        }

        //是否是当前的页面和聚光灯等校验
        val validate = getCallback()?.validateSpotlight(1, entity)
        if (validate == null || !validate.first) {
            abort(validate?.second)
            return
        }

        this.spotlight = spotlight

        if (getCallback()?.getContainerView() == null) {
            abort("容器ContainerView为空")
            return
        }

        // A non-blank key owned by another page blocks this one. The key is claimed before showing
        // and reset to blank on a show error, so another page can try.
        if (hasPageKey()) {
            if (getPageKey() != card.pageKey) {
                abort("${getPageKey()} 页面已显示")
                return
            }
        }

        setPageKey(card.pageKey)
        // The view is built and configured once per helper and reused by later attempts.
        if (spotLightView == null) {
            val context: Context? = rootView.context
            if (context != null) {
                val spotLightView = SpotLightView(context)
                spotLightView.strictVisibleRect = true
                spotLightView.headerRectOffset = getCallback()?.getSpotlightIndex() ?: 0
                spotLightView.footerRectOffset = getCallback()?.getSpotlightCount() ?: 0
                this.spotLightView = spotLightView

                val config: SpotLightViewConfig = SpotLightViewConfig()

                val suffix: String = spotlight.suffix.toString()
                config.resourceStyle = (
                    if ("json".equals(suffix, true)) {
                        SpotLightViewConfig.ResourceStyle.LottieResource
                    } else {
                        SpotLightViewConfig.ResourceStyle.ImageResource
                    }
                )
                config.resourcePath = spotlight.imgPath.toString()
                config.maskAlpha = 0.8f

                spotLightView.setup(config)

                val spotLightView3: SpotLightView? = this.spotLightView
                spotLightView3?.setOnClickContentListener(clickListener)
            }
        }

        val spotLightView4: SpotLightView? = this.spotLightView
        spotLightView4?.showAtTargetViewInContainerView(
            rootView,
            getCallback()?.getContainerView(),
            {
                // Only this success path moves status to 1 and marks the helper as shown.
                reportShowSuccess()
            },
            { error: SpotLightError ->
                setPageKey("")
                abort(error.msg)
            })
    }
}
