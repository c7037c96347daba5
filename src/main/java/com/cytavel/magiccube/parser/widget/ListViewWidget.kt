/*
 * Renders a layout model as a scrolling RecyclerView list. render first runs the container base
 * class. Only for a LayoutViewModel with a LayoutTemplate that should render, it then attaches a
 * cached linear layout manager and the widget's own adapter. It feeds that adapter the template's
 * style map, card context, data source and layout list. Last, it either jumps to the top or posts
 * a scroll to an initial offset that has passed through the properties observer.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DimensionParser
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.template.LayoutTemplate
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.BorderRecyclerView

internal class ListViewWidget(context: Context) : ContainerWidget(context) {

    /**
     * One adapter per widget, kept across renders so repeat renders rebind data into the same
     * instance instead of building a new one.
     */
    private val adapter = RecyclerViewAdapter()
    private var layoutManager: LinearLayoutManager? = null

    override fun initView(): ViewGroup {
        return BorderRecyclerView(context)
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)

        if (baseViewModel !is LayoutViewModel) return
        if (template !is LayoutTemplate || !template.shouldRender()) return

        val orientation = baseViewModel.orientation
        // The manager is created on the first render only. Orientation "column" gives a vertical
        // list and any other value a horizontal one. Later orientation values are not applied to
        // the cached manager.
        val layoutManager = this.layoutManager ?: run {
            if (orientation == "column") {
                WKLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            } else {
                WKLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
        }

        this.layoutManager = layoutManager

        val view = view as RecyclerView
        (view as? BorderRecyclerView)?.setEnableCustomTouchEvent(baseViewModel.nestedScrolling)
        view.layoutManager = layoutManager
        // A null itemAnimator turns off RecyclerView's default item change animations when the
        // data list is reset.
        view.itemAnimator = null

        val curAdapter = view.adapter
        if (baseViewModel.version == "1") {
            // The own adapter is only set again when the card context mode is 0
            if (curAdapter != null && curAdapter is RecyclerViewAdapter && curAdapter == adapter) {
                if (template.getCardContext()?.mode == 0) {
                    view.adapter = adapter
                }
            } else {
                view.adapter = adapter
            }
        } else {
            if (view.adapter != adapter) {
                view.adapter = adapter
            }
        }
        adapter.bindItemTypeVMMap(template.bindStyle())
        adapter.bindCardContext(template.getCardContext())
        adapter.bindWholeData(template.getDataSource())
        adapter.resetDataList(template.bindLayout())

        // scrollTop wins: when true the list jumps to the first item and initialScrollOffset is
        // not looked at for this render.
        if (baseViewModel.scrollTop == true) {
            this.layoutManager?.scrollToPositionWithOffset(0, 0)
        } else if (!baseViewModel.initialScrollOffset.isNullOrBlank()) {
            initialScrollOffset(template, baseViewModel)
        }
    }

    private fun initialScrollOffset(template: ViewTemplate, baseViewModel: LayoutViewModel) {
        SafeUtils.runSafely {
            val orientation = baseViewModel.orientation

            val modelInitialSrollOffsetResult =
                propertiesObserver.inject("listInitialScrollOffset",
                    template.evaluate(baseViewModel.initialScrollOffset))
            val launch = modelInitialSrollOffsetResult.changed
            val initialScrollOffset =
                modelInitialSrollOffsetResult.newStringValue()?.let { DimensionParser.parseDpToInt(it) }

            val animResult = template.evaluate(baseViewModel.enableScrollAnimation)
            val anim = animResult.asBoolean()

            // Scrolling happens only when the offset parsed and the injected result is marked
            // changed; post defers it to a later main-thread message instead of running inside
            // render.
            if (initialScrollOffset != null && launch) {
                view.post { scrollTo(orientation, initialScrollOffset, anim) }
            }
        }
    }

    private fun scrollTo(orientation: String, offset: Int, anim: Boolean?) {
        SafeUtils.runSafely {
            (view as? RecyclerView)?.also { view ->
                if (orientation == "column") {
                    val currentY = view.computeVerticalScrollOffset()
                    // The offset is an absolute target, so the distance is target minus current;
                    // e.g. offset 300 with current 120 scrolls by 180, and current 400 scrolls by
                    // -100.
                    val toScrollDeltaY = offset - currentY
                    if (toScrollDeltaY == 0) {return@also}
                    // A null anim counts as false and gives an immediate scrollBy.
                    if (anim == true) {
                        view.smoothScrollBy(0, toScrollDeltaY)
                    } else {
                        view.scrollBy(0, toScrollDeltaY)
                    }
                } else {
                    val currentX = view.computeHorizontalScrollOffset()
                    val toScrollDeltaX = offset - currentX
                    if (toScrollDeltaX == 0) {return@also}
                    if (anim == true) {
                        view.smoothScrollBy(toScrollDeltaX, 0)
                    } else {
                        view.scrollBy(toScrollDeltaX, 0)
                    }
                }
            }
        }
    }
}
