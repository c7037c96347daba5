/*
 * Shows the wallet's coupon strip: a count header, a one-row horizontal list fed to
 * WalletAndCouponAdapter, an empty-state view, and an optional buy-coupon entry. setCouponInfo
 * fills all of these on each call. setClickListener stores the host callbacks and also hands them
 * to the adapter. Pulling the sticky layout past its end has the same effect as tapping the count
 * header, after which the list scrolls back to its start. Tapping buy records a true flag in a
 * separate CacheStore file.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.ui.util.DebouncedClickListener
import com.cytavel.userbundle.business.coupon.homepage.adapter.WalletAndCouponAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import kotlinx.android.synthetic.main.user_wallet_view_coupon_new.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewCouponView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val TAG = "NewCouponView"

    /**
     * Created in init, so it is non-null after construction.
     */
    private var adapter: WalletAndCouponAdapter? = null
    private var couponBean: CouponBean? = null
    /**
     * Keeps the last non-null store passed in. When a null store arrives, the buy entry is hidden
     * instead of this being cleared.
     */
    private var couponStore: CouponStoreBean? = null

    private var onClickListener: OnClickListener? = null
    private var layoutManager: RecyclerView.LayoutManager? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_coupon_new, this)
        adapter = WalletAndCouponAdapter()
        couponLayout.setHasFixedSize(true)
        // Keeps the list from taking focus. The int focusable property exists only from API 26,
        // hence the version check.
        couponLayout.isFocusable = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            couponLayout.focusable = NOT_FOCUSABLE
        }
        couponLayout.scrollToPosition(0)
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        layoutManager = GridLayoutManager(AppCompatActivity(), 1, RecyclerView.HORIZONTAL, false)
        couponLayout.layoutManager = layoutManager
        couponLayout.adapter = adapter
        couponLayout.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds an 8dp gap to the right of every item, including the last.
                outRect.set(0, 0, DensityUtil.dpToPx(couponLayout.context, 8f), 0)
            }
        })


        walletCouponCountView.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onAllCouponClick(view)
            }
        })

        // The flag is saved on every tap, even when no store has been set.
        buyCouponLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(view: View) {
                couponStore?.let {
                    onClickListener?.buyCoupon(it)
                }
                saveLabelConfig()
            }

        })

        // The host is told with this view as the source. The 100ms delay on the main dispatcher
        // runs before the list scrolls back to its first item.
        stickyScrollLayout.setOnScrollLoadMoreListener {
            onClickListener?.onAllCouponClick(this)
            CoroutineScope(Dispatchers.Main).launch {
                delay(100)
                couponLayout.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Reads the flag that saveLabelConfig sets, from the same file name and key.
     */
    private fun getLabelConfig() =
        CacheStore.getInstance(context, "sp_user_wallet_buy_coupon_label_point")
            .getBoolean("user_wallet_buy_coupon_label_point")

    private fun saveLabelConfig() = CacheStore.getInstance(context, "sp_user_wallet_buy_coupon_label_point")
        .put("user_wallet_buy_coupon_label_point", true)


    /**
     * count decides the header text and the footer, while couponList decides which content is
     * shown. For example, a count of 6 with a 3-item list still shows the load-more footer,
     * because 6 is greater than 4. A null or empty list hides the footer and shows the empty-state
     * view.
     */
    fun setCouponInfo(count: Int, couponList: ArrayList<CouponBean>?, storeBean: CouponStoreBean?) {
        walletCouponCountView.text = if (count > 0) context.getString(R.string.user_str_coupon_number, count)
        else context.getString(R.string.user_str_coupon_all)
        adapter?.currentPosition = count

        if (!couponList.isNullOrEmpty()) {
            if (count > 4) {
                stickyScrollLayout?.showFooterTagView(R.layout.wallet_load_more)
            } else {
                stickyScrollLayout?.hideFooterTagView()
            }
            adapter?.setNewData(couponList)
            val couponBean = couponList[0]

            couponLayout.visibility = VISIBLE
            couponLayoutNone.visibility = GONE
            this.couponBean = couponBean
        } else {
            stickyScrollLayout?.hideFooterTagView()
            couponLayout.visibility = GONE
            couponLayoutNone.visibility = VISIBLE
        }

        // Re-registered on every call. The handler captures this call's couponList, so positions
        // map to the list passed here.
        adapter?.setOnItemClickListener { _, _, position ->
            val item = couponList?.get(position)
            if (item != null) {
                onClickListener?.goToUse(item, position)
            }
        }

        // Shown only with a store, whose buttonText becomes the title.
        buyCouponLayout.apply {
            if (storeBean != null) {
                visibility = VISIBLE
                buyCouponTitleView.text = storeBean.buttonText
                couponStore = storeBean
            } else {
                visibility = GONE
            }
        }
    }


    /**
     * Separate from View.setOnClickListener. It also gives the same listener to the adapter as
     * goToUseListener.
     */
    fun setClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
        adapter?.goToUseListener = onClickListener
    }

    /**
     * goToUse receives the coupon and its list position; buyCoupon receives the store last set by
     * setCouponInfo.
     */
    interface OnClickListener {
        fun goToUse(coupon: CouponBean, position: Int)
        fun buyCoupon(couponStore: CouponStoreBean)
        fun onAllCouponClick(view: View)
    }
}
