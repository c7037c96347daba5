/*
 * Renders the one header row of the wallet card list, showing the total card count. onDataRefresh
 * takes the count from module data and bindTotalCards puts it on the view. Tapping the count logs
 * a click and opens the Flutter my-cards page.
 */
package com.cytavel.userbundle.business.wallet.home.b.card

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.lego.LegoSubCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.moped.platform.flutter.router.FlutterRouter
import com.cytavel.rentcar.R

/**
 * Lego WalletCard 标题
 */
class WalletCardsHeaderCard : LegoSubCard() {
    /**
     * Format string, loaded from resources on the first bind with a count and reused after.
     */
    private var totalCardsFormat: String? = null
    private var totalCards = 0

    /**
     * The click is tracked only when a context exists, and always before navigating.
     */
    private fun navigateToMyCards() {
        context?.let {
            trackMoreCardsClick()
            FlutterRouter.open(
                it,
                "moped/business/htr_my_card_page",
                HashMap<Any, Any>()
            )
        }
    }

    private fun trackMoreCardsClick() {
        UbtTracker.getInstance().track(
            ClickButtonEvent("platform", "app_wallet", "app.morecard")
        )
    }

    /**
     * Nothing happens with no context or no view; a count of 0 or less hides the view, while e.g.
     * 4 shows the formatted text and makes it clickable.
     */
    fun bindTotalCards(cardNumView: TextView?, totalCards: Int) {
        context?.let {
            if (cardNumView != null) {
                if (totalCards > 0) {
                    cardNumView.visibility = View.VISIBLE

                    if(totalCardsFormat == null) {
                        totalCardsFormat = it.getString(R.string.user_wallet_total_cards_num)
                    }

                    cardNumView.text = String.format(totalCardsFormat!!, totalCards)
                    cardNumView.setOnClickListener { navigateToMyCards() }
                } else {
                    cardNumView.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        bindTotalCards((holder as? HeaderHolder)?.cardNumView, totalCards)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val rst = LayoutInflater.from(context!!).inflate(R.layout.user_item_wallet_cards_header, parent, false)
        return HeaderHolder(rst)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        // Reads the value's string form as an Int, e.g. the sum 5 passed in by WalletCards; null
        // gives 0.
        totalCards = moduleData?.toString()?.toInt() ?: 0
        show()
    }

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, so binding is skipped if the layout has no cardNumTv.
         */
        var cardNumView: TextView? = itemView.findViewById(R.id.cardNumTv)
    }
}
