/*
 * Asks the user to open the wallet and collect card coupons. The card stays hidden until a title
 * and button text are supplied, and then it shows itself. Both the button and the whole card
 * report through the same debounced onReceiveClick.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import kotlinx.android.synthetic.main.ad_view_wallet_card.view.*

/**
 * 钱包开通领取卡券提示
 */
class WalletCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){

    var onClickListener : WalletCardClickListener? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.ad_view_wallet_card, this)
        // Hidden by default, so a card that was never configured takes no space in its parent.
        visibility = View.GONE
    }

    /**
     * 设置标题和按钮文字并显示卡片
     */
    fun setWalletCardViewTitle(title: String, btnTitle: String ) {
        visibility = View.VISIBLE
        adTvTitle.text = title
        adTvReceive.text = btnTitle
        adTvReceive.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onReceiveClick(view)
            }
        })
        // A tap anywhere else on the card fires the same callback as the receive button.
        setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onReceiveClick(view)
            }
        })
    }

    interface WalletCardClickListener{
        fun onReceiveClick(view: View)
    }
}
