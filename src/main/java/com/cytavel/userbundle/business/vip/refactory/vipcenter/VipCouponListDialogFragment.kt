/*
 * Shows a surprise reward's prizes in a list dialog with a link button and a close icon.
 * newInstance packs the prize list, coupon count and url into the arguments, and onActivityCreated
 * reads them back once the view exists. It then sizes the list, fills the adapter and wires both
 * buttons. setupDialog makes the window background transparent and stops outside taps from closing
 * it.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.PageRouter
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.CardSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipCouponAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity

class VipCouponListDialogFragment : BaseDialogFragment() {

    companion object {

        fun newInstance(
            surpriseRewardEntity: SurpriseRewardEntity
        ): VipCouponListDialogFragment {
            val dialog = VipCouponListDialogFragment()
            val bundle = Bundle()
            // putSerializable requires prizeList to be Serializable, and onActivityCreated reads
            // it back as an ArrayList of PrizeItem.
            bundle.putSerializable("couponBean", surpriseRewardEntity.prizeList)
            bundle.putInt("couponCount", surpriseRewardEntity.couponNum)
            bundle.putString("url", surpriseRewardEntity.url)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * One adapter per fragment instance; it is attached to the list in onActivityCreated before
     * data is set.
     */
    private val adapter: VipCouponAdapter = VipCouponAdapter()

    override fun getLayoutId(): Int {
        return R.layout.vip_dialog_coupon_list
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@VipCouponListDialogFragment.context)
            addItemDecoration(CardSpaceItemDecoration(10))
        }
    }

    fun loadData() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.also {
            // Defaults to 0 when the key is absent, which keeps the list at its layout height.
            val couponCount = it.getInt("couponCount", 0)
            requireView()
                .findViewById<TextView>(R.id.cardCountTv).text =
                getString(R.string.vip_home_coupon_equity_title)

            // With more than 3 coupons, for example 4, the list is fixed at 250 dp and bottomImage
            // is shown. With 3 or fewer, both stay as in the layout.
            if (couponCount > 3) {
                requireView()
                    .findViewById<AppCompatImageView>(R.id.bottomImage).visibility = View.VISIBLE
                val layoutParams = requireView()
                    .findViewById<RecyclerView>(R.id.recyclerView).layoutParams
                layoutParams.height = DensityUtil.dp2px(requireContext(), 250f)
                requireView()
                    .findViewById<RecyclerView>(R.id.recyclerView).layoutParams = layoutParams
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        arguments?.let {
            @Suppress("UNCHECKED_CAST")
            val couponBean = it.getSerializable("couponBean") as? ArrayList<SurpriseRewardEntity.PrizeItem>
            if (couponBean != null) {
                adapter.setNewData(couponBean)
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.checkEquityView).apply {
            setOnClickListener {
                arguments?.let {
                    val url = it.getString("url")
                    // When no url was stored, the click does nothing and the dialog stays open.
                    url?.let {
                        PageRouter.from(this@VipCouponListDialogFragment.context).url(it).start()
                        dismiss()
                    }
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.dismissIv).apply {
            setOnClickListener {
                dismiss()
            }
        }

    }

    override fun setupDialog(dialog: Dialog?) {
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
        // Taps outside the window do not close it, so the dismiss icon and the link button are the
        // dialog's own ways out.
        dialog?.setCanceledOnTouchOutside(false)
    }
}
