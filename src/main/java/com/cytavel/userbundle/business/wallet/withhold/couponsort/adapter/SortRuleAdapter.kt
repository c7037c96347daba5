/*
 * Keeps the ordered sort rules behind the rows and reorders them as the drag callback reports
 * moves. updateRules replaces the whole list, and each row shows its rule's info. Only the row at
 * position 0 can show the tip, until a CacheStore flag records that it was seen. The first move
 * sets that flag and hides the tip, and every move also sets moved. getRuleTypes then returns each
 * rule's type in the current order.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRule

import java.util.ArrayList
import java.util.Collections

class SortRuleAdapter(var context:Context) :RecyclerView.Adapter<RecyclerView.ViewHolder>(),ItemTouchAdapter {

    /**
     * Holds the tip view from the latest binding of position 0, so onItemMove can hide it at once
     * without a rebind.
     */
    private var tipsView: View? = null
    /**
     * Set on any move, and this adapter never sets it back to false.
     */
    var moved: Boolean = false

    fun createSortRuleViewHolder(parent: ViewGroup, viewType: Int): SortRuleViewHolder {
        return SortRuleViewHolder(LayoutInflater.from(context).inflate(R.layout.user_item_setting_sort_rule, parent, false))
    }

    fun bindViewHolder(holder: SortRuleViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.titleView).text=rules[position].info
        // Every other row hides the tip explicitly, because a recycled holder that last showed
        // position 0 could still have it visible.
        when(position){
            0 ->{
                tipsView = holder.itemView.findViewById(R.id.tipsView)
                holder.itemView.findViewById<TextView>(R.id.tipsView).visibility = if (isTipsShown()) View.GONE else View.VISIBLE
                }
            else->holder.itemView.findViewById<TextView>(R.id.tipsView).visibility = View.GONE
        }
    }

    private val rules = ArrayList<SortRule>()

    /**
     * A null list leaves the rules unchanged, and a non-null one triggers a full redraw.
     */
    fun updateRules(rules1: List<SortRule>?) = rules1?.let {
        rules.clear()
        rules.addAll(it)
        notifyDataSetChanged()
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Writes the shown flag on every move, not only the first.
        editTipsPrefs()
        tipsView?.visibility = View.GONE
        // Moves the item in the order the drag reports moves, so the list always
        // matches the rows on screen.
        rules.add(toPosition, rules.removeAt(fromPosition))
        // For example, [A, B, C] moved from 2 to 0 becomes [C, A, B], and the held row stays
        // attached instead of being rebound.
        notifyItemMoved(fromPosition, toPosition)
        moved=true
        return false
    }

    /**
     * Returns the types in on-screen order, so the result reflects every drag made so far.
     */
    fun getRuleTypes():List<Int>{
        val ruleTypes = mutableListOf<Int>()
        rules.forEach {
            ruleTypes.add(it.type)
        }
        return ruleTypes
    }

    override fun getItemCount()=rules.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as SortRuleViewHolder,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createSortRuleViewHolder(parent,viewType) as RecyclerView.ViewHolder

    /**
     * Stores true under the tips key in the coupon sort rule scene; onItemMove ignores the
     * returned store.
     */
    private fun editTipsPrefs(): CacheStore {
        return CacheStore.getInstance(context, KEY_SCENE_COUPON_SORT_RULE)
            .apply { putBoolean(KEY_STATE_COUPON_SORT_RULE_TIPS_SHOWN, true) }
    }

    private fun isTipsShown(): Boolean {
        return CacheStore.getInstance(context, KEY_SCENE_COUPON_SORT_RULE).getBoolean(KEY_STATE_COUPON_SORT_RULE_TIPS_SHOWN)
    }

    class SortRuleViewHolder(view: View): RecyclerView.ViewHolder(view)

    companion object{
        const val KEY_SCENE_COUPON_SORT_RULE = "sp_user_coupon_sort_rule_tips"
        const val KEY_STATE_COUPON_SORT_RULE_TIPS_SHOWN = "key_sp_user_coupon_sort_rule_tips"
    }
}
