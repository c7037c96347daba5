/*
 * Shows the user's bound withdrawal accounts in a RecyclerView, with an add-account footer and a
 * close icon, and turns row, delete, footer and close taps into calls on the two listener fields.
 * The layout and list setup run once at construction. After that, each setList call builds a new
 * adapter and registers this view as its child-click listener. A delete calls the balance API in a
 * view-scoped coroutine and changes the list only after a successful response. Detaching the view
 * cancels that pending work.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.adapter.BindAccountListAdapter
import com.cytavel.platform.balance.model.api.DeleteWithdrawCardAction
import com.cytavel.platform.balance.model.entity.PayAccountInfoBean
import com.cytavel.platform.balance.net.BalanceApiClient
import kotlinx.coroutines.launch

class BindAccountListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        LinearLayout(context, attrs, defStyleAttr),
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Scope for delete requests; onDetachedFromWindow cancels its children, so a response that
     * arrives after detach never touches the adapter or the listeners.
     */
    private val coroutine = JobCoroutineScope()

    private lateinit var mContext: Context
    private lateinit var mAdapter: BindAccountListAdapter

    private var mAccountSelectListener: OnAccountSelectListener? = null
    private var mCloseClickListener: OnCloseClickListener? = null

    /**
     * Inflated without a parent, so the view is attached only when it is added as the adapter
     * footer; setList inflates a new one on every call.
     */
    private fun getMoreView(mContext: Context): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.pb_item_bind_account_add_more_view, null)
    }

    init {
        init(context)

    }

    private fun init(context: Context) {

        mContext = context
        LayoutInflater.from(mContext).inflate(R.layout.pb_view_bind_account_list, this)
        initRvAdapter()

        // The close icon is fetched by the configured image loader only when both the config and
        // its loader exist; otherwise the layout's own drawable stays.
        PayConfigHolder.config?.imageLoader?.loadImage(context, "https://resource.assets.example/balance_introduce_close_icon.png", findViewById(R.id.closeIv))
        findViewById<ImageView>(R.id.closeIv)
                .setOnClickListener { mCloseClickListener?.onCloseClick() }
    }


    private fun initRvAdapter() {

        // Turning off change animations makes change notifications redraw rows without the default
        // change animation.
        findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(mContext)
        (findViewById<RecyclerView>(R.id.mRv).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutine.cancelChildren()
    }



    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // In the shown code only adapters created in setList register this view, so the cast holds
        // for clicks that come through them.
        var adapter = (adapter as BindAccountListAdapter)
        val data = adapter.data[position]


        when (view.id) {
            R.id.itemViewRl -> {

                mAccountSelectListener?.onItemClick(data)

            }

            R.id.itemDeleteTv -> {

                coroutine.launch {
                    val action = DeleteWithdrawCardAction()
                    action.cardGuid = data.guid ?: ""
                    val resp = BalanceApiClient.deleteWithdrawCard(action)
                    if (resp.isSuccess()) {
                        // The list may have changed while the request ran, so the row's current
                        // position is looked up before removing.
                        val currentPosition = adapter.data.indexOfFirst { it === data }
                        // indexOfFirst returns -1 when the row is no longer in the list, which
                        // skips the removal and the callback.
                        if (currentPosition >= 0 && currentPosition < adapter.data.size) {
                            adapter.remove(currentPosition)

                            // If the deleted row was the only account, the list is now empty and
                            // the listener receives null as the new first item.
                            val firstData = if (adapter.data.size > 0) adapter.data[0] else null

                            mAccountSelectListener?.onItemDeleteClick(data, firstData)

                            // Rebinds all remaining rows, since the removal shifted their
                            // positions.
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }


    }


    /**
     * Each call replaces the RecyclerView's adapter with a new one built from data, along with a
     * newly inflated footer.
     */
    fun setList(data: List<PayAccountInfoBean>) {
        mAdapter = BindAccountListAdapter(data)
        mAdapter.setOnItemChildClickListener(this)

        val mMoreView = getMoreView(mContext)

        if (mMoreView != null) {
            val addIv = mMoreView.findViewById<ImageView>(R.id.addIv)

            PayConfigHolder.config?.imageLoader?.loadImage(mContext, "https://resource.assets.example/pb_withdrawal_add_account_icon.png", addIv)


            if (mAdapter.footerLayoutCount == 0) {
                mAdapter.addFooterView(mMoreView)
            }

            mMoreView.setOnClickListener {
                mAccountSelectListener?.onMoreClick()
            }
        }

        findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter

    }


    interface OnAccountSelectListener {

        fun onItemDeleteClick(deleteData: PayAccountInfoBean, firstData: PayAccountInfoBean?)
        fun onItemClick(data: PayAccountInfoBean)

        fun onMoreClick()
    }

    fun setOnAccountSelectListener(accountSelectListener: OnAccountSelectListener) {
        mAccountSelectListener = accountSelectListener
    }

    interface OnCloseClickListener {

        fun onCloseClick()
    }

    fun setOnCloseClickListener(closeClickListener: OnCloseClickListener) {
        mCloseClickListener = closeClickListener
    }


}
