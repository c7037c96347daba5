/*
 * Binds a mixed list of coupon rows and banner rows: item type 1 inflates a coupon layout whose
 * content is drawn by a MagicBoxLayout template, and item type 2 inflates a banner view. For a
 * coupon, convert flattens the bean into a string-keyed map, the map's styleUrl selects the
 * template to load, and the whole map is passed as its data. Template actions come back through
 * onCallNative, where the copy-code action copies the coupon code to the clipboard and shows a
 * success or failure toast.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.magiccube.v2.click.NativeCallHandler
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.util.ClipboardUtil as ClipboardUtils
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.cytavel.userbundle.business.coupon.mycoupon.view.NewCouponBannerView

/**
 * beans is handed to the base adapter as its data list, and each bean's itemType picks one of the
 * two layouts registered in init.
 */
class NewCouponItemAdapter(val context: Context,
    private val beans: List<NewCouponBean> = arrayListOf()) :
        BaseMultiItemQuickAdapter<NewCouponBean, BaseViewHolder>(beans) {
    init {
        addItemType(1, R.layout.user_item_new_coupon_item)
        addItemType(2, R.layout.user_new_banner_view2)
    }

    /**
     * Keys mirror the bean's property names so the template can refer to them; corner info is
     * nested as its own map, holding null values rather than being left out when couponCornerInfo
     * is null.
     */
    private fun toParamMap(bean: NewCouponBean): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        params["guid"] = bean.guid
        params["batchCode"] = bean.batchCode
        params["propertyType"] = bean.propertyType
        params["businessName"] = bean.businessName
        params["name"] = bean.name
        params["couponType"] = bean.couponType
        params["promoValue"] = bean.promoValue
        params["unitName"] = bean.unitName
        params["useLimitInfo"] = bean.useLimitInfo
        params["effectiveTimeInfo"] = bean.effectiveTimeInfo
        params["expireTimeStamp"] = bean.expireTimeStamp
        params["desc"] = bean.desc
        params["targetUrl"] = bean.targetUrl
        params["logo"] = bean.logo
        params["couponCode"] = bean.couponCode
        params["couponStatus"] = bean.couponStatus
        params["styleUrl"] = bean.styleUrl
        params["businessTabName"] = bean.businessTabName
        params["businessKeyName"] = bean.businessKeyName
        params["order"] = bean.order
        val cornerInfo = mutableMapOf<String, Any?>()
        cornerInfo["cornerName"] = bean.couponCornerInfo?.cornerName
        cornerInfo["vipName"] = bean.couponCornerInfo?.vipName
        cornerInfo["vipType"] = bean.couponCornerInfo?.vipType
        params["couponCornerInfo"] = cornerInfo

        return params
    }

    private fun bindDslView(view: View?, data: Any?) {
        if (view == null) return
        // Data that is not a map leaves params null, so loadByUrl is then called with a null url
        // and null data.
        val params = data as? Map<String, Any?>
        val magicBoxLayout = view.findViewById<MagicBoxLayout>(R.id.newCouponItemDslContainer)
        val url = params?.get("styleUrl") as? String
        val loadCallback = CouponLoadCallback()
        magicBoxLayout.loadByUrl(url,
            params,
            MagicConfig.Builder().nativeCallHandler(object : NativeCallHandler.Adapter() {
                override fun onCallNative(params: Map<String, Any?>) {
                    val action = params["action"]
                    if (action == "/new_coupon/copy_code") { // 优惠券码复制
                        // The code comes from the action's own params, not the bean; a blank or
                        // missing code, or copyText returning false, shows the failure toast.
                        val couponCode = params["couponCode"] as? String
                        if (!couponCode.isNullOrBlank() && ClipboardUtils.copyText(context, couponCode)) {
                            HMUIToast.toast(context,
                                context.resources.getString(R.string.item_gift_coupon_copy_success))
                        } else {
                            HMUIToast.toast(context,
                                context.resources.getString(R.string.item_gift_coupon_copy_fail))
                        }
                    }
                }
            }).build(),
            loadCallback,
            null)
    }

    private fun bindBannerView(viewHolder: BaseViewHolder?, bean: NewCouponBean) {
        val bannerView = viewHolder?.getView<NewCouponBannerView>(R.id.newCouponBannerView2)
        // A null bannerId is passed as an empty string.
        bannerView?.setupData(bean.bannerId.orEmpty(), bean.couponTabItem)
    }

    protected fun bindCouponItem(viewHolder: BaseViewHolder?, bean: NewCouponBean?) {
        // Any bean not of type 2, including null, takes the coupon path, where a null bean
        // produces no params and nothing is bound.
        if (bean != null && bean.itemType == 2) { // banner
            bindBannerView(viewHolder, bean)
        } else {//优惠券
            val params = bean?.let { toParamMap(it) }
            if (params != null) {
                bindDslView(viewHolder?.itemView, params)
            }
        }
    }

    protected override fun convert(viewHolder: BaseViewHolder?, item: NewCouponBean?) {
        bindCouponItem(viewHolder, item)
    }
}
