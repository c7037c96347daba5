/*
 * Shows the wallet's card list on a Lego page. It passes view creation, binding, counts and view
 * types to a SubCardManager, which onCreate builds and which every later call needs. onDataRefresh
 * parses module data on a coroutine and puts a header and an ads item in front and a footer at the
 * end. It hands that list to the manager, sends the fold event and marks the list loaded.
 * Total-card action events come in through the observer registered in onAttachPage. Each one
 * stores a per-module count and pushes the new sum into the header sub-card.
 */
package com.cytavel.userbundle.business.wallet.home.b.card

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.library.lego.LegoCard
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.card.factory.CompositeCardFactory
import com.cytavel.library.lego.card.factory.NaviCategory
import com.cytavel.library.lego.core.CardFactory
import com.cytavel.library.lego.core.LayoutConfig
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.SubCardManager
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.DataUpdatable
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.SubCard
import com.cytavel.library.lego.protocol.SubCardHost
import com.cytavel.library.lego.service.parser.ModuleParser
import kotlinx.coroutines.launch

/**
 * Lego Wallet 卡列表
 */
class WalletCards : LegoCard(), Observer<Any>, SubCardHost {

    companion object {
        private const val TOTAL_CARDS_ACTION = "wallet_total_cards"

        private const val HEADER_KEY = "cardsHeader"
        private const val ADS_ITEM_KEY = "cardsAdsItem"
        private const val FOOTER_KEY = "cardsFooter"
        private const val SHOW_FOLD_BUS_CARD_EVENT = "show_fold_bus_card"
    }

    private lateinit var subCardManager: SubCardManager
    private var cardsLoaded: Boolean = false
    private val coroutineScope by lazy {
        CoroutineScopeHolder()
    }
    /**
     * Module key to the card total it last reported. The header shows the sum over all keys, so a
     * repeat event from the same key replaces its count rather than adding to it.
     */
    private val cardsNum by lazy {
        HashMap<String, Int>()
    }

    fun handleActionEvent(event: ActionEvent?) {
        if(event == null) return

        // Other actions are ignored, as is a missing bundle or moduleKey; a missing totalCards
        // reads as 0 through Bundle.getInt.
        if(TOTAL_CARDS_ACTION == event.action) {
            event.bundle?.let {
                it.getString("moduleKey")?.apply {
                    cardsNum[this] = it.getInt("totalCards")
                    updateCardsHeader()
                }
            }
        }
    }

    override fun onSubCardShow(subCard: SubCard) {
        subCardManager.showSubCard(subCard, this)
    }

    override fun onSubCardHide(subCard: SubCard) {
        subCardManager.hideSubCard(subCard, this)
    }

    override fun getItemCount(): Int {
        if (!cardsLoaded) return 0

        // The count includes rows from the added header, ads item and footer, so a total of 2 or
        // fewer is treated as empty and the whole card renders nothing.
        val dataSetSize = subCardManager.count()
        // 如果组件为空，就不展示 title 和简介
        return if (dataSetSize > 2) dataSetSize else 0
    }

    override fun getMultiViewType(position: Int): Int {
        return subCardManager.getViewType(position)
    }

    override fun layout(): LayoutConfig {
        return LayoutConfig(LayoutType.LINEAR)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        setEventObserver(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        subCardManager.bindViewHolder(holder, position, viewType)
    }

    override fun onChanged(t: Any?) {
        // Every observed value is treated as an ActionEvent.
        handleActionEvent(t as ActionEvent?)
    }

    override fun onCreate() {
        super.onCreate()
        val planRecyclerView = parent as? LegoRecyclerView ?: return
        val cardFactory = CompositeCardFactory(NaviCategory(), createCardFactory())
        subCardManager = SubCardManager(
            planRecyclerView,
            cardFactory,
            this,
            this
        )
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return subCardManager.createViewHolder(viewType)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        coroutineScope.launch {
            val rst = ModuleParser.parse(moduleData, needCache)
            // The header starts with the sum known at refresh time, e.g. {a=3, b=2} gives 5; later
            // total events update it through updateCardsHeader.
            rst.add(0, ModuleEntity(HEADER_KEY, needCache = false, moduleData = cardsNum.values.sum())) // Tag title
            rst.add(1, ModuleEntity(ADS_ITEM_KEY, needCache = false, moduleData = Any()))

            rst.add(ModuleEntity(FOOTER_KEY))     // Tag footer
            subCardManager.setData(rst, legoDataSource) {
            }

            sendFoldBusCardEvent()
            // Set only after setData, so getItemCount stays 0 until the wrapped list is in the
            // manager.
            cardsLoaded = true
            show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.destroy()
    }

    private fun sendFoldBusCardEvent() {
        var total = 0
        // Adds up the item counts of content sub-cards, skipping the three wrapper keys; e.g.
        // cards with 2 and 1 items give 3, so fold is true.
        subCardManager.forEachSubCard { (_: String, card: SubCard) ->
            val cardAdapter = card.key
            if (cardAdapter == HEADER_KEY || cardAdapter == ADS_ITEM_KEY || cardAdapter == FOOTER_KEY) return@forEachSubCard
            total += card.itemCount
        }

        val eventData = Bundle().apply {
            putBoolean("fold", total > 2)
        }
        sendEvent(SHOW_FOLD_BUS_CARD_EVENT, eventData)
    }

    private fun updateCardsHeader() {
        // If no header sub-card exists yet, the update is dropped and the header gets the sum at
        // the next refresh; the header must implement DataUpdatable.
        subCardManager.findSubCard(HEADER_KEY)?.let {
            (it as DataUpdatable).updateData(cardsNum.values.sum())
        }
    }

    private fun createCardFactory(): CardFactory<SubCard> =
        WalletCardFactory()

    /**
     * Builds only the three wrapper cards by module key and returns null for any other key.
     */
    private class WalletCardFactory : CardFactory<SubCard> {
        override fun create(entity: ModuleEntity?): SubCard? {
            val card = when {
                HEADER_KEY == entity?.moduleKey -> WalletCardsHeaderCard()
                ADS_ITEM_KEY == entity?.moduleKey -> WalletCardsAdsItemCard()
                FOOTER_KEY == entity?.moduleKey -> WalletCardsFooterCard()
                else -> return null
            }
            return card
        }
    }
}
