/*
 * Renders one grid card as a single RecyclerView item on a Lego layout page, driven by a
 * GridListEntity parsed from module data. onDataRefresh converts and stores the entity and calls
 * show(). Binding hands the holder to each of four style objects whose cardType equals the
 * entity's style, applies background, margin and padding from extensionStyle, and may start a
 * spotlight helper. Exposure reports go to the same matching styles, and actions starting with
 * legoCallNative go to callNative. The gridList field is the state every path reads; while it is
 * null or has no items, the page reports zero items.
 */
package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.LegoLayoutPage
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.ScopeHolder
import com.cytavel.library.lego.helper.ActionHandler
import com.cytavel.library.lego.helper.grid.helper.ClickedCornerMarkStore
import com.cytavel.library.lego.helper.grid.helper.GridDimens
import com.cytavel.library.lego.helper.grid.helper.GridSpotlightHelper
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.widget.HorizontalScrollbarIndicator
import com.cytavel.library.lego.helper.grid.widget.indicator.ScrollingPagerIndicator
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.util.isEnabled
import com.cytavel.library.lego.util.logWithTag
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.rentcar.R
import kotlinx.coroutines.launch

abstract class AbsGridCard : LegoLayoutPage(), ActionHandler {

    /**
     * Last holder passed to applyStyles; it is stored even when the context is missing and nothing
     * else is applied.
     */
    var viewHolder: VH? = null
    private var gridList: GridListEntity? = null
    private val scope = ScopeHolder()
    /**
     * Created on the first spotlight that passes validation and reused afterwards.
     */
    var spotlightHelper: GridSpotlightHelper? = null
    /**
     * Built lazily on first bind or exposure, so pageKey and key are read at that point. Each
     * style gets this card as its callback. Every style whose cardType matches gridList.style is
     * used, not only the first.
     */
    private val gridCardStyles by lazy {
        listOf(
            GridCardMultiRowPageStyle(pageKey, key).also {
                it.setCallback(this)
            },
            CenterEnterGridCard(pageKey, key).also {
                it.setCallback(this)
            },
            TopEnterGridCard(
                pageKey,
                key
            ).also {
                it.setCallback(this)
            },
            BottomEnterGridCard(
                pageKey,
                key
            ).also {
                it.setCallback(this)
            }
        )
    }

    private fun applyStyles(vh: VH?) {
        vh ?: return
        viewHolder = vh

        val context = context ?: return

        // The background DSL entity is resolved and loaded inside the card's coroutine scope.
        // Without a background style, both the URL and the data map passed are null.
        scope.launch {
            val dslEntity = gridList?.extensionStyle?.background?.let {
                with(GridDimens) { it.toDslEntity() }
            }
            vh.background?.loadByUrl(dslEntity?.dslUrl, dslEntity?.dataMap, null, null, null)
        }

        gridList?.extensionStyle?.margin?.let {
            // Margins are set only when the container's layout params are MarginLayoutParams;
            // otherwise the as? cast yields null and nothing changes.
            val layoutParams = vh.container?.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.topMargin = GridDimens.scaleInt(it.top, context)
            layoutParams?.leftMargin = GridDimens.scaleInt(it.left, context)
            layoutParams?.rightMargin = GridDimens.scaleInt(it.right, context)
            layoutParams?.bottomMargin = GridDimens.scaleInt(it.bottom, context)
        }

        gridList?.extensionStyle?.padding?.let {
            // Half of the scaled column and line spacing is subtracted from each matching side.
            // Example: if left scales to 24 and column spacing to 10, the left padding is 24 - 5 =
            // 19. A spacing wider than twice the padding gives a negative value.
            val scaleColumnSpacing =
                GridDimens.scaleFloat(gridList?.extensionStyle?.columnSpacing, context) / 2
            val scaleLineSpacing =
                GridDimens.scaleFloat(gridList?.extensionStyle?.lineSpacing, context) / 2
            vh.content?.setPadding(
                GridDimens.scaleInt(it.left, context) - scaleColumnSpacing.toInt(),
                GridDimens.scaleInt(it.top, context) - scaleLineSpacing.toInt(),
                GridDimens.scaleInt(it.right, context) - scaleColumnSpacing.toInt(),
                GridDimens.scaleInt(it.bottom, context) - scaleLineSpacing.toInt()
            )
        }
    }

    /**
     * Runs after every bind. It proceeds only when the feature flag is on, no spotlight has yet
     * been marked shown in GridSpotlightHelper, and the data came from the network source.
     */
    private fun initSpotlight() {
        if (!isSpotlightEnabled()) return
        logWithTag("legospot", "initSpotlight", key, gridList?._dataSource, "hasObserver" ,GridSpotlightHelper.isShown())

        if (GridSpotlightHelper.isShown() || LegoDataSource.NET_DATA_SOURCE != gridList?._dataSource) {
            return
        }
        val exposePair = shouldShowSpotlight()
        logWithTag("legospot", "initSpotlight", key, "检查是否需要显示", exposePair?.second)
        if (exposePair?.first == true) {
            // The shown flag is set before the helper starts listening, so later binds of this or
            // any other card return at the check above.
            GridSpotlightHelper.setShown(true)
            if (spotlightHelper == null) {
                spotlightHelper = gridList?.let { GridSpotlightHelper(it, this) }
            }
            spotlightHelper?.startListening()
        }
    }

    private fun isSpotlightEnabled(): Boolean {
        return isEnabled("lego_temp_spot_light")
    }

    /**
     * Delegates to the globally registered callback with position 0. With no callback this is
     * null, and callers treat that as not showing.
     */
    private fun shouldShowSpotlight(): Pair<Boolean, String?>? {
        return GridSpotlightHelper.getCallback()?.validateSpotlight(0, gridList)
    }

    // Actions prefixed with "legoCallNative" are forwarded to callNative
    override fun handleAction(
        context: Context,
        action: String,
        key: String,
        params: Any?
    ): Boolean {
        // Other actions return false, leaving them unhandled by this card.
        if (action.startsWith("legoCallNative")) {
            callNative(action, params)
            return true
        }
        return false
    }

    override fun getItemCount(): Int {
        // One item when the entity has a non-empty item list; zero when there is no entity, items
        // is null, or items is empty.
        return if (gridList?.items?.isNullOrEmpty() == false) 1 else 0
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Holders of other types are ignored, so no style, layout or spotlight work happens for
        // them.
        if (holder is VH) {
            for (style in gridCardStyles) {
                if (gridList?.style?.let { it == style.cardType } == true) {
                    style.bindCard(context, holder, gridList)
                }
            }
            applyStyles(holder)
            initSpotlight()
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Clicked corner marks from a previous day are cleared each time a holder is created.
        ClickedCornerMarkStore.clearIfNotToday(context)
        val inflate = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.lego_grid_card_layout, parent, false)
        return VH(inflate)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // moduleData is serialized with gs and parsed back as GridListEntity. A parse failure is
        // printed and the refresh ignored, and so is an entity with no items.
        val newEntity = try {
            gs.fromJson<GridListEntity>(gs.toJson(moduleData), object : TypeToken<GridListEntity>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return
        if (newEntity?.items.isNullOrEmpty()) return
        newEntity?._dataSource = legoDataSource

        // Both entities carry the same source before comparing, so a change of source alone cannot
        // make them unequal.
        gridList?._dataSource = legoDataSource
        // An equal entity keeps the held instance; notifyChange is called only when spotlight
        // validation now passes.
        if (gridList == newEntity) {
            if (isSpotlightEnabled()) {
                val data = shouldShowSpotlight()
                if (data?.first == true) {
                    notifyChange()
                }
                logWithTag("legospot", "notify", key, gridList?.hashCode() ?: 0, "current", newEntity.hashCode())
            }
        } else {
            logWithTag("legospot", "show", key, gridList?.hashCode() ?: 0, "current", newEntity.hashCode())
            // A different entity replaces the held one and is updated with the context when one
            // exists. show() is called even without a context.
            this.gridList = newEntity
            context?.let { newEntity.updateData(it) }
            show()
        }
    }

    /**
     * Exposure is forwarded to every style matching the current entity's style; nothing is
     * reported before data arrives.
     */
    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        for (style in gridCardStyles) {
            if (gridList?.style?.let { it == style.cardType } == true) {
                style.reportVisibleItems(position)
            }
        }
    }

    /**
     * Views for the paged style (ViewPager and its indicator) and for the scrolling style
     * (RecyclerView and its scrollbar) are all looked up by id, and every lookup may be null.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val container: ViewGroup? = view.findViewById(R.id.vgContainer)
        val background: MagicBoxLayout? = view.findViewById(R.id.vgBackground)
        val content: ViewGroup? = view.findViewById(R.id.vgContent)
        val contentPageStyle: ViewGroup? = view.findViewById(R.id.vgContentPageStyle)
        val viewPager: ViewPager? = view.findViewById(R.id.viewPager)
        val pagerIndicator: ScrollingPagerIndicator? = view.findViewById(R.id.vpIndicator)
        val contentScrollStyle: ViewGroup? = view.findViewById(R.id.vgContentScrollStyle)
        val recyclerView: RecyclerView? = view.findViewById(R.id.recyclerView)
        val scrollbarIndicator: HorizontalScrollbarIndicator? = view.findViewById(R.id.horizontalScrollbarIndicator)
    }
}
