/*
 * Shows the detail page for one membership property. The page has a lock message, a three-column
 * grid of the levels the property applies to, an HTML description and an optional gift button. The
 * lazily built presenter drives it: onActivityCreated sets up the grid and calls onViewCreate, and
 * the presenter calls showProperty back. A gift click records a tracking event and calls
 * receiveGift, and the result comes back through onGiftReceived. Showing the page again after it
 * was hidden asks the presenter to reload through onViewReShow.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.PageRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.ui.view.ext.ViewUtils
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponListEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailContract
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailPresenter
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.GridSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.text.TextUtils2
import kotlinx.android.synthetic.main.vip_fragment_right_detail.*

class RightDetailChildFragment : BaseFragment(), RightDetailContract.View {
    // Lazy, so requireContext and the arguments are read only on first use, in onActivityCreated,
    // once the fragment is attached. RightDetailFragmentAdapter fills those arguments with
    // "entity" and "levelGuid".
    private val presenter by lazy { RightDetailPresenter(requireContext(), this, this.arguments) }
    private val rangeAdapter: RightRangeAdapter = RightRangeAdapter()
    private var giftButton: TextView? = null
    // Set while the page is hidden so the data is reloaded when it is shown again
    private var wasHidden = false

    override fun getContentViewId(): Int {
        return R.layout.vip_fragment_right_detail
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Stays null if the root view has no R.id.button, which is why every later use goes
        // through a safe call.
        giftButton = rootView?.findViewById(R.id.button)

    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        wasHidden = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Only a show that follows a hide calls onViewReShow. The first show does not, because
        // wasHidden starts false.
        if (wasHidden) {
            presenter.onViewReShow()
            wasHidden = false
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(GridSpaceItemDecoration(10))
        recyclerView.adapter = rangeAdapter
        // This is the first use of presenter, so its lazy construction happens here, after the
        // grid and adapter are in place to receive showProperty.
        presenter.onViewCreate()
        setPresenter(presenter)
    }


    fun onEmpty() {
    }

    override fun showProperty(properties: PropertyEntity) {
        // Presenter callbacks can arrive after the fragment has left its activity. The synthetic
        // lockMsgView lookup is then null, so these two checks return before any view is touched.
        if (isDetached) {
            return
        }
        lockMsgView ?: return

        ViewUtils.visible(lockMsgView, properties.isLock)
        rangeAdapter.setNewData(properties.applyLevels)
        contentTv.text = TextUtils2.html(properties.propDesc)
        if (properties.hasGift()) {
            giftButton?.run {
                ViewUtils.show(this)
                // A taken gift shows the received title and disables the button. An untaken one
                // shows the can-receive title and stays clickable.
                this.text = if (properties.isGiftTaken) properties.giftReceivedBtnTitle else properties.giftCanReceiveBtnTitle
                this.isEnabled = !properties.isGiftTaken
            }

        } else {
            giftButton?.run {
                ViewUtils.gone(this)
            }
        }

        // The listener is replaced on every showProperty call, so the tracked property name and
        // the receiveGift call always follow the latest data. It is attached even when the button
        // is gone.
        giftButton?.setOnClickListener {
            val tracker = UbtTracker.getInstance()
            val event = ClickButtonEvent("平台", "APP_我的_会员中心新_权益介绍页", "APP_我的_会员中心新_权益介绍页_立即领取")
            event.putBusinessInfo("权益名称", properties.propName)
            tracker.track(event)
            presenter.receiveGift()
        }
    }


    override fun onGiftReceived(giftEntity: GiftEntity, property: PropertyEntity?) {
        // A card gift opens its targetUrl. A coupon gift disables the button, switches it to the
        // received title and opens the coupon dialog. Both branches run when both are present, and
        // a null property leaves the button text null.
        giftEntity.card?.run { PageRouter.with(context).url(targetUrl).start() }

        giftEntity.coupon?.run {
            giftButton?.isEnabled = false
            giftButton?.text = property?.giftReceivedBtnTitle
            showCouponDialog(this)
        }

    }


    private fun showCouponDialog(coupon: CouponListEntity) {
        // fragmentManager is null when the fragment is not attached, and the dialog is then simply
        // not shown.
        fragmentManager?.let {
            CouponListDialogFragment.newInstance(coupon).show(it, "CouponListDialogFragment")
        }
    }

}
