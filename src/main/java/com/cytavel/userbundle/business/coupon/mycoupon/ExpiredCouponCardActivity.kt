/*
 * Shows a user's expired coupons in a paged list with two tabs: invalid and used. Tapping a tab
 * restyles both tab labels, stores the tab's coupon status, resets paging to page 1 and asks
 * NewCouponListModel for that page. Results come back through a LiveData observer: page 1 replaces
 * the adapter's data, later pages are appended, and updateLoadMore decides the next page number.
 * The fields status and pageIndex are the shared request state, read by requestCouponList and
 * written by the tab handlers and updateLoadMore. init must build the views and model before the
 * first tab is selected, because requestCouponList does nothing while model is null.
 */
package com.cytavel.userbundle.business.coupon.mycoupon

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.constants.CouponStatus
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.NewCouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.tracker.CouponTracker
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView
import com.umeng.pagesdk.PageManger

class ExpiredCouponCardActivity : BaseActivity() {

    private var backIv: ImageView? = null

    private var invalidBtn: TextView? = null
    private var usedBtn: TextView? = null
    private var couponList: RecyclerView? = null

    private var adapter: BaseQuickAdapter<NewCouponBean, BaseViewHolder>? = null
    private var model: NewCouponListModel? = null

    /**
     * Coupon status sent with every request. The tab handlers switch it, and a request is skipped
     * while it is null.
     */
    private var status: Int? = CouponStatus.INVALID

    /**
     * Next page to request. It is reset to 1 on each tab switch and advanced only by
     * updateLoadMore.
     */
    private var pageIndex = 1

    private fun tintText(textView: TextView?, color: Int) {
        textView?.setTextColor(ContextCompat.getColor(this, color))
    }

    /**
     * On page 1, an empty or missing list hides the RecyclerView but leaves the adapter's earlier
     * rows in place. Later pages are appended only when their list is non-null.
     */
    private fun showCouponList(result: NewCouponListResult?) {
        val couponList = result?.myUserCouponDTOList
        if (result?.curPageIndex == 1) {
            if (couponList?.isNotEmpty() == true) {
                this.couponList?.visibility = View.VISIBLE
                adapter?.setNewData(couponList)
            } else {
                this.couponList?.visibility = View.GONE
            }
        } else {
            couponList?.let {
                adapter?.addData(couponList)
            }
        }

        // More pages only when a result came back and it is not the last page
        updateLoadMore(result != null && result.lastPage != true, result?.curPageIndex ?: (pageIndex - 1))
    }

    /**
     * Example: a result with curPageIndex 2 and lastPage false completes the load-more footer and
     * sets pageIndex to 3. A last page, or no result at all, ends load-more instead, so no further
     * page is requested.
     */
    private fun updateLoadMore(isMore: Boolean, pageNum: Int) {
        if (isMore) {
            adapter?.loadMoreComplete()
            // Load-more is switched on only after a first page reports more data, because
            // initViews creates the adapter with it disabled.
            if (pageNum == 1) {
                adapter?.setEnableLoadMore(true)
            }
            pageIndex = pageNum + 1
        } else {
            adapter?.loadMoreEnd()
        }
    }

    private fun initViews() {
        backIv = findViewById(R.id.expiredTopBarBackIv)
        couponList = findViewById(R.id.expiredCouponLayout)
        invalidBtn = findViewById(R.id.inValidCouponBtn)
        usedBtn = findViewById(R.id.usedCouponBtn)

        backIv?.setOnClickListener {
            finish()
        }
        invalidBtn?.setOnClickListener {
            showLoading(resources.getString(R.string.user_str_coupon_loading))
            showInvalidCoupons()
        }
        usedBtn?.setOnClickListener {
            showLoading(resources.getString(R.string.user_str_coupon_loading))
            showUsedCoupons()
        }

        val couponAdapter = NewCouponItemAdapter(this)
        // Kept off until the first page arrives, so scrolling cannot trigger a page request before
        // the initial load.
        couponAdapter.setEnableLoadMore(false)
        couponAdapter.setLoadMoreView(CouponLoadMoreView())
        // Requests whatever pageIndex updateLoadMore last set, which is the page after the one
        // already shown.
        couponAdapter.setOnLoadMoreListener({
            requestCouponList()
        }, couponList)
        adapter = couponAdapter
        couponList?.adapter = adapter
    }

    /**
     * The ViewModel and its error callback are set up once, while the observer check runs on every
     * call. A request error marks load-more as failed, hides the loading view and shows a toast.
     */
    private fun initModel(){
        if (model == null) {
            model = ViewModelProviders.of(this).get(NewCouponListModel::class.java)
            model?.setCallback(object : NewCouponListModel.RequestCallback {
                override fun requestErrorCallback() {
                    adapter?.loadMoreFail()
                    hideLoading()
                    HMUIToast.toast(this@ExpiredCouponCardActivity, resources.getString(R.string.user_request_error_text))
                }
            })
        }
        observeCouponList()
    }

    private fun observeCouponList() {
        model?.newCouponList?.let {
            // Prevents a second observer if this runs again; with two observers, each later page
            // would be appended twice. If observe throws, only the loading view is hidden.
            if (!it.hasObservers()) {
                try {
                    it.observe(this, Observer { result ->
                        hideLoading()
                        showCouponList(result)
                    })
                } catch (e: Exception) {
                    hideLoading()
                }
            }
        }
    }

    /**
     * Makes the invalid tab active in bold dark text and dims the used tab, then reloads from page
     * 1 with the INVALID status.
     */
    private fun showInvalidCoupons() {
        CouponTracker.trackInvalidTabClick()
        CouponTracker.trackInvalidTabExposure()
        tintText(invalidBtn, R.color.text_color_242729)
        tintText(usedBtn, R.color.user_color_879099)
        invalidBtn?.setTypeface(null, Typeface.BOLD)
        usedBtn?.setTypeface(null, Typeface.NORMAL)
        status = CouponStatus.INVALID
        pageIndex = 1
        requestCouponList()
    }

    /**
     * Same steps as showInvalidCoupons, applied to the used tab with the USED status.
     */
    private fun showUsedCoupons() {
        CouponTracker.trackUsedTabClick()
        CouponTracker.trackUsedTabExposure()
        tintText(usedBtn, R.color.text_color_242729)
        tintText(invalidBtn, R.color.user_color_879099)
        usedBtn?.setTypeface(null, Typeface.BOLD)
        invalidBtn?.setTypeface(null, Typeface.NORMAL)
        status = CouponStatus.USED
        pageIndex = 1
        requestCouponList()
    }

    /**
     * Without a network connection, nothing is sent: the footer is marked failed so it can be
     * retried, loading is hidden and a toast is shown.
     */
    private fun requestCouponList(){
        if (NetworkUtils.isNetworkAvailable(this)) {
            status?.let { status ->
                model?.loadNewCouponList(status, null, null, null, pageIndex)
            }
        } else {
            adapter?.loadMoreFail()
            hideLoading()
            HMUIToast.toast(this, resources.getString(R.string.user_mine_request_error))
        }
    }

    fun onReady() {
    }

    override fun getContentView(): Int = R.layout.activity_expired_coupon_card

    /**
     * initViews runs first because the model's error callback and observer use the adapter.
     * initModel runs before showInvalidCoupons so the first request has a model to go through.
     */
    override fun init() {
        super.init()
        initViews()
        initModel()
        showInvalidCoupons()
    }

    override fun isTintStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override wraps its super call in trace begin and end markers.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
