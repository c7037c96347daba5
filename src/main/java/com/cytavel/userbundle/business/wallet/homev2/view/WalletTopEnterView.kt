/*
 * Shows a horizontal row of quick-entry tools in a card, putting corner marks on some of them
 * before handing the tools to WalletTopEnterAdapter. The init block inflates the card and binds
 * its RecyclerView to one adapter that lives as long as the view. setClickListener passes the
 * listener on to that adapter. setData pairs marks with tools, then gives the adapter both the
 * tool list and the whole TopEnterData.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.homev2.adapter.WalletTopEnterAdapter
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPreferences
import com.cytavel.userbundle.business.wallet.homev2.model.entity.TopEnterData

import kotlinx.android.synthetic.main.user_wallet_dsl_topenter_card.view.*

/**
 * @Description 顶部快捷入口
 */
class WalletTopEnterView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr){
    private var topEnterAdapter: WalletTopEnterAdapter?= null
    private var topEnterData:TopEnterData ?= null
    private var onClickListener: WalletTopEnterView.OnClickListener ?=null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_dsl_topenter_card, this)
        topEnterAdapter = WalletTopEnterAdapter()
        user_wallet_dsl_topenter_card_rv.apply {
            setHasFixedSize(true)
            isFocusable = false
            // The int overload of setFocusable exists only from API 26, so older devices rely on
            // the boolean flag set just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setFocusable(View.NOT_FOCUSABLE)
            }
            scrollToPosition(0)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)  //横向
            adapter = topEnterAdapter
        }
    }

    fun setClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
        // The adapter is already created in init, so the listener reaches it no matter when this
        // is called.
        topEnterAdapter?.clickListener = onClickListener
    }

    fun setData(topEnterData: TopEnterData?) {
        if(topEnterData == null){
            return
        }
        this.topEnterData = topEnterData
        // When the adapter already holds equal data, all work is skipped, so the same marks are
        // not paired a second time.
        if(topEnterAdapter?.topEnterData != topEnterData){
            val temp = topEnterData.tool
            var cornerMark = topEnterData.cornerMark
            if(temp != null && cornerMark != null){
                if(cornerMark.isNotEmpty()){
                    var i = 0
                    // Each mark is either dropped because a stored preference hides it, or
                    // attached to the first tool that has no mark yet and whose guid starts with
                    // the mark's gridGuid. The break keeps one mark from landing on two tools.
                    // With cornerMarkMaxShowNum 2 and three matching marks, two tools get a mark
                    // and the third mark stays in cornerMark.
                    cornerMark.forEach { to ->
                        if(WalletPreferences.isCornerMarkHidden(context, to.guid)){
                            cornerMark-=to
                        }else{
                            for (t in temp) {
                                if(t.localCornerMarkDTo == null && t.guid.startsWith(to.gridGuid) && i< topEnterData.cornerMarkMaxShowNum ){
                                    t.localCornerMarkDTo = to
                                    cornerMark-=to
                                    i++
                                    break
                                }
                            }
                        }
                    }
                }
            }

            topEnterData.tool =  temp
            topEnterData.cornerMark = cornerMark

            topEnterAdapter?.setNewData(topEnterData.tool)
            topEnterAdapter?.topEnterData = topEnterData
        }
    }

    interface OnClickListener {
        /**
         * 跳转到web页
         */
        fun gotoWeb(url: String)
    }

}
