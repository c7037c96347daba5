/*
 * Shows a dialog that lists coupons passed in through fragment arguments. newInstance packs the
 * coupon list, count and url into a Bundle under fixed keys, and onActivityCreated reads them back
 * under the same keys to set the title, size the list and fill the CouponAdapter. Renaming a key
 * on only one side leaves that value missing in the dialog. The layout manager and spacing are set
 * in initView, and the adapter is attached later in onActivityCreated.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponListEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.CardSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment
import kotlinx.android.synthetic.main.vip_dialog_coupon_list.*
import kotlinx.android.synthetic.main.vip_dialog_coupon_list.view.*

class CouponListDialogFragment : BaseDialogFragment() {
    private val adapter = CouponAdapter()

    override fun getLayoutId(): Int = R.layout.vip_dialog_coupon_list

    // Outside touches do not close the dialog, so in this code only the dismissIv and
    // checkEquityView clicks call dismiss().
    override fun setupDialog(dialog: Dialog?) {
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        rootView.recyclerView.layoutManager = LinearLayoutManager(context)
        rootView.recyclerView.addItemDecoration(CardSpaceItemDecoration(10))
    }

    fun initData() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            val couponNum: Int = it.getInt("couponCount", 0)
            cardCountTv.text = getString(R.string.vip_coupon_equity_title, couponNum)
            // Above three coupons the list height is fixed at 250dp and bottomImage is shown. For
            // example, a count of 4 gives that height, while a count of 3 keeps the layout's own
            // height. The count comes from couponCount, not from the size of the list.
            if (couponNum > 3) {
                val bottomImageView = bottomImage
                bottomImageView.visibility = View.VISIBLE
                val lp = recyclerView.layoutParams
                lp.height = DensityUtil.dp2px(requireContext(), 250f)
                recyclerView.layoutParams = lp
            }
        }

        recyclerView.adapter = adapter
        val dataList: List<CouponEntity>? = arguments?.getParcelableArrayList("couponBean")
        dataList?.let {
            adapter.setNewData(it)
        }
        checkEquityView.setOnClickListener {
            // The click does nothing when no url was passed; otherwise it loads the url and closes
            // the dialog.
            arguments?.getString("url")?.let { url ->
                ImageLoader.with(context).load(url).start()
                dismiss()
            }
        }
        dismissIv.setOnClickListener {
            dismiss()
        }
    }

    companion object Factory {
        fun newInstance(couponListEntity: CouponListEntity): CouponListDialogFragment {
            val fragment = CouponListDialogFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("couponBean", couponListEntity.couponPackages)
            bundle.putInt("couponCount", couponListEntity.couponCount)
            bundle.putString("url", couponListEntity.url)
            fragment.arguments = bundle
            return fragment
        }
    }
}
