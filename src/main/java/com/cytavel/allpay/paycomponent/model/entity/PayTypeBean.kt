/*
 * Holds one payment channel parsed from JSON and shown as a row in a multi-type list. It carries
 * display text, marketing amounts and signing-flow settings alongside UI selection state. The list
 * adapter reads getItemType to pick a row layout, and PAY_TYPE_ITEM and PAY_TYPE_DISCOUNT are the
 * two values declared for it. Channel-specific decisions branch on channelCode: compose-payment
 * support joins the server's supportCompose flag with a per-channel table from PayTypeEnum, and
 * the balance check compares accountBalance with an amount only for balance channels. Nested
 * subChannelList entries are instances of this same class.
 */
package com.cytavel.allpay.paycomponent.model.entity

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.allpay.utils.NumberUtils
import java.io.Serializable
import java.math.BigDecimal
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown keys in the incoming JSON are skipped instead of failing deserialization, so extra
 * server fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayTypeBean : MultiItemEntity, Serializable {

    var payChannel: String? = ""                 // 渠道的终端
    var channelCode: String? = ""              // 渠道Code(微信支付，支付宝支付等)
    var userName: String? = ""                   //微信支付的原始ID
    var path: String? = ""                  //唤起微信支付的路径
    var indirectAppId: String? = ""

    var fqInfos: List<HuaBeiInfoBean>? = null
    var subIconUrl: String? = "" //二级渠道图标
    /**
     * A null balance is read as "0" in isBalanceEnough, but a non-numeric string such as an empty
     * one makes BigDecimal throw, so the check returns false.
     */
    var accountBalance: String? = "0" // 余额
    /**
     * Kept as the text "Y" or "N" rather than a Boolean, and nothing in this class reads it, so
     * callers compare the string themselves.
     */
    var hasSubChannel: String? = "N" // Y or N //是否有二级渠道
    /**
     * Each sub-channel is itself a PayTypeBean, so the same item type and channel checks apply to
     * every entry.
     */
    var subChannelList: List<PayTypeBean>? = null // 二级渠道列表


    /**
     * Writing isCheck also writes selected with the same value, so the two stay equal unless
     * selected is assigned directly afterwards.
     */
    var isCheck: Boolean = false
        set(value) {
            field = value
            selected = value
        }
    var position: Int = 0
    var selected: Boolean = false
    var checkFold: Boolean = false
    var isSubChannelShow: Boolean = false
    /** 是否支持组合支付
     * true, 表示支持组合支付。但需要自身的支付渠道也支持组合支付，才算真正支持。
     * 即supportCompose，与本类的appSupportComposePay()判断才是支持
     */
    var supportCompose: Boolean = false
    /**
     * Null means the server gave no verdict, and isBalanceEnough then compares accountBalance with
     * the pay amount; a non-null value is returned as it is.
     */
    var balanceEnough: Boolean? = null
    /** 精确Buffet定价*/
    var reducedAmount: String? = ""
    var realAmount: String? = ""
    /** 可用红包ID */
    var marketingActivityId: String = ""
    /** 显示的营销信息，营销2.0之后废弃*/
    @Deprecated("营销2.0之后废弃")
    var activityDisplayText: String = ""
    /** 营销类型*/
    var marketingType: String = ""
    /** 组合支付精确Buffet定价*/
    var composeReducedAmount: String? = ""
    var composeTotalRealAmount: String? = ""
    var composeRealAmount: String? = ""
    var composePayAmount: String? = ""
    /** 组合支付可用红包ID */
    var composeMarketingActivityId: String = ""
    /** 组合支付显示的营销信息*/
    @Deprecated("营销2.0之后废弃")
    var composeActivityDisplayText: String = ""
    /** 组合支付营销类型*/
    var composeMarketingType: String = ""
    /** 精确小标签*/
    var promptTag: String? = ""
    /** 精确小标签前缀 <img/>*/
    var promptTagUrl: String? = ""
    /** 组合精确小标签*/
    var composePromptTag: String? = ""
    /** 组合精确小标签前缀 <img/>*/
    var composePromptTagUrl: String? = ""
    /** 刷脸支付使用：精确的营销id与折后价 JSON**/
    var extension: HashMap<String,Any>? = null

    /**
     * 优惠标签前缀
     */
    var promoTagPrefix: String? = null
    /**
     * 优惠标签 类型, 通用类型key; 1促销价，2折扣（百分比）
     */
    var promoType: Int? = null

    /** 存续期：签约产品，渠道上送  */
    var agreementChannelCode: String? = ""
    /** 存续期-免密入口渠道编码*/
    var channelOperationInfoExt: String? = null
    /** 存续期-免密操作信息-标题*/
    var agreementOperationInfo: String? = null
    /** 存续期-免密操作信息-标题*/
    var alipayOperationInfo: String? = null
    /** 存续期：签约操作按钮显示文案 实例 '免密支付签约'  */
    var signButtonTitle: String? = ""
    /** 存续期：签约是否成功*/
    var signState: Boolean = false
    /** 存续期：支持取消签约  */
    var supportAgreement: Boolean = false
    /** 存续期：是否需要引导绑卡  */
    var needGuideBindingCard: Boolean? = null
    /** 存续期：是否需要引导绑卡使用结算户, true表示要引导绑卡  */
    var needGuidUseSettleBal: Boolean = false
    /** 存续期：引导绑卡使用结算户描述  */
    var guidUseSettleBalText: String? = ""
    /** 存续期：引导绑卡使用结算户标题  */
    var guidUseSettleBalTitle: String? = ""
    /** 存续期：引导绑卡-标题  */
    var guideBindingCardTitle: String? = null
    /** 存续期：引导绑卡-文案  */
    var guideBindingCardText: String? = null
    /** 存续期：签约后结算户说明文案, 实例 '免密支付选择结算户'  */
    var signSettleBalTextAfterBindCard: String? = null
    /** 存续期：签约底部按钮文案, 实例 '开通免密支付'  */
    var agreementText: String? = ""
    /** 存续期：签约协议模板, 实例 '开通后只绑定银行卡，不开通\"我的钱包\"'  */
    var agreementGuideText: String = ""
    var paySignAgreementGuideText: String? = ""
    /** 存续期：底部按钮模式,单按钮 or 双按钮  */
    var agreementButtonModel: Int = 2
    /** 存续期：单个按钮相关信息  */
    var agreementActionInfo: AgreementActionInfo = AgreementActionInfo()
    /** 存续期：组合支付签约按钮显示文案 实例 '开通免密支付' */
    var composeText: String? = ""
    /** 存续期：组合支付开关 */
    var composePaySwitch: Boolean? = null
    /** 签约支付：营销类型 */
    var paySignMarketingType: String? = null
    /** 签约支付：营销id */
    var paySignMarketingActivityId: String? = null
    /** 签约支付：优惠标签内容 */
    var paySignPromoTag: String? = null
    /** 签约支付：优惠标签内容头 */
    var paySignPromoTagTop: String? = null
    /** 签约支付：优惠标签类型促销类型 */
    var paySignPromoType: Int? = null
    /** 签约支付：实际支付价格*/
    var paySignRealAmount: String? = null
    /** 签约支付：优惠金额*/
    var paySignReducedAmount: String? = null


    /**
     * 存续期:选中或未选中渠道时的样式
     */
    var composeIvSelected: Boolean = false
    /** 签约支付：按钮标题  */
    var paySignButtonTitle: String? = null
    /** 签约支付：按钮文案  */
    var paySignButtonText: String? = null
    /** 小标签是否打点标记 */
    var foldPromptTagExposure: Boolean = false
    /** 未选中情况是小标签优先级为 支付标签》营销标签*/
    var payPromoTag: String? = null
    /** 未选中情况是小标签头优先级为 支付标签》营销标签*/
    var payPromoTagTop: String? = null
    /** 钱包进行升级打点*/
    var switchStates: Boolean = false
    /** 存续期：花呗已开通引导开通月还文案 */
    var openHelloHuabeiMonthlyGuide: String? = null
    /**存续期：花呗月还相关预咨询ID*/
    var preConsultId: String? = null
    /** 存续期：是否支持开通花呗月还按钮*/
    var supportOpenHelloHuabeiMonthly: Boolean? = null
    /** 存续期：支持微信支付分入口 */
    var supportWxpayScore: Boolean = false
    var icon: String? = ""

    var payButtonTitle: String? = null

    var payButtonText: String? = null

    var number: Int = 0 //中台动态icon序号

    /** 支付渠道手机号：安装页头像引导 */
    var phoneNum: String? = null

    /** 支付安装页引导：安装页各渠道扩展信息 */
    var installExtendInfo: InstallExtendInfo? = null


    /**
     * Defaults to 1, the same value as PAY_TYPE_ITEM, so a bean from the no-arg constructor shows
     * as an ordinary channel row unless setItemType or the Int constructor changes it.
     */
    private var itemType = 1

    /**
     * Jackson creates instances through this no-arg constructor before filling in the properties.
     */
    constructor() : super()

    constructor(itemType: Int) : super() {
        // Lets a caller build a bean of another row type directly, for example
        // PayTypeBean(PAY_TYPE_DISCOUNT).
        this.itemType = itemType

    }

    /**
     * Only isSupportComposePay calls this. A listed channelCode takes the supportCompose value of
     * the matching PayTypeEnum entry, and the first matching branch decides. Any other code counts
     * as supported only when userName or indirectAppId is non-empty. For example, an unlisted code
     * with a non-empty indirectAppId yields true, and with both fields empty it yields false.
     */
    private fun appSupportComposePay(): Boolean {

        val available = when (channelCode) {
            PayTypeEnum.ALI_NO_PWD_PAY.channelCode -> PayTypeEnum.ALI_NO_PWD_PAY.supportCompose
            PayTypeEnum.ALI_PAY.channelCode -> PayTypeEnum.ALI_PAY.supportCompose
            PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode -> PayTypeEnum.ALI_PAY_WITH_NBCB.supportCompose
            PayTypeEnum.WECHAT_PAY.channelCode -> PayTypeEnum.WECHAT_PAY.supportCompose
            PayTypeEnum.WX_PAY_AND_SIGN.channelCode -> PayTypeEnum.WX_PAY_AND_SIGN.supportCompose
            PayTypeEnum.HUABEIPRE_PAY.channelCode -> PayTypeEnum.HUABEIPRE_PAY.supportCompose
            PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode -> PayTypeEnum.HUABEI_PAY_AND_SIGN.supportCompose
            PayTypeEnum.CUQ_PAY.channelCode -> PayTypeEnum.CUQ_PAY.supportCompose
            PayTypeEnum.CCB_BANK_PAY.channelCode -> PayTypeEnum.CCB_BANK_PAY.supportCompose
            PayTypeEnum.CMB_PAY.channelCode -> PayTypeEnum.CMB_PAY.supportCompose
            PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode -> PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.supportCompose
            PayTypeEnum.BOB_PAY.channelCode -> PayTypeEnum.BOB_PAY.supportCompose
            PayTypeEnum.JD_PAY.channelCode -> PayTypeEnum.JD_PAY.supportCompose
            PayTypeEnum.DY_PAY.channelCode -> PayTypeEnum.DY_PAY.supportCompose
            PayTypeEnum.CUQ_NO_PWD_PAY.channelCode -> PayTypeEnum.CUQ_NO_PWD_PAY.supportCompose
            PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode -> PayTypeEnum.WX_MINI_PROGRAM_LKL.supportCompose
            PayTypeEnum.UPCQP_PAY.channelCode -> PayTypeEnum.UPCQP_PAY.supportCompose
            PayTypeEnum.DY_PAY_AND_SIGN.channelCode -> PayTypeEnum.DY_PAY_AND_SIGN.supportCompose
            PayTypeEnum.DY_SIGN_IN_PAY.channelCode -> PayTypeEnum.DY_SIGN_IN_PAY.supportCompose
            PayTypeEnum.DY_SIGN_MIX.channelCode -> PayTypeEnum.DY_SIGN_MIX.supportCompose
            PayTypeEnum.HELLO_MONTH.channelCode -> PayTypeEnum.HELLO_MONTH.supportCompose
            PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode -> PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.supportCompose
            else -> {
                // 未匹配到已知渠道时，配置了userName或indirectAppId即视为支持
                (!userName.isNullOrEmpty() || !indirectAppId.isNullOrEmpty())
            }
        }
        return available
    }

    /**
     * The adapter reads this to choose the row layout for this bean.
     */
    override fun getItemType(): Int = itemType

    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }

    // 是否是余额支付
    fun isBalanceChannel(): Boolean {
        // Any of three balance channel codes qualifies. This result decides whether
        // isBalanceEnough does any checking at all.
        return channelCode == PayTypeEnum.BALANCE_PAY.channelCode
                || channelCode == PayTypeEnum.BALANCE_PAY_020.channelCode
                || channelCode == PayTypeEnum.BALANCE_PAY_1601.channelCode
    }

    // 是否余额足够
    fun isBalanceEnough(payMoney: String): Boolean {
        // 不是余额支付的渠道，直接返回true，因为只有余额支付才有不足的状态
        if (!isBalanceChannel()) return true

        // The server's balanceEnough verdict, when present, overrides the local arithmetic below.
        if (balanceEnough != null) {
            return balanceEnough!!
        } else {
            // An amount rejected by NumberUtils.isNumeric returns false before any BigDecimal is
            // built.
            if (!NumberUtils.isNumeric(payMoney)) {
                return false
            }
            try {
                // compareTo ignores scale, so a balance of "10.00" against payMoney "10" gives 0
                // and counts as enough. A balance of "9.99" gives -1, so the method returns false.
                return BigDecimal(accountBalance ?: "0").compareTo(BigDecimal(payMoney)) >= 0
            } catch (e: Exception) {
                e.printStackTrace()
                // An accountBalance or payMoney that BigDecimal cannot parse ends here and is
                // reported as not enough.
                return false
            }
        }
    }

    // 是否是推荐支付渠道
    fun isRecommendChannel(): Boolean {
        // A channel is recommended if its code is the one for ALI_PAY or
        // UMS_PP_PAY_ALI_MINI_PROGRAM, or if it has a non-empty indirectAppId, whatever its code.
        return channelCode == PayTypeEnum.ALI_PAY.channelCode || channelCode == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode
                || !TextUtils.isEmpty(indirectAppId)
    }

    // 该支付渠道是否支持组合支付功能
    fun isSupportComposePay(): Boolean {
        // Both checks must hold: supportCompose comes from the server and appSupportComposePay
        // from the local table. The && stops early, so the table is not consulted when the server
        // flag is false.
        return supportCompose && appSupportComposePay()
    }

    companion object {
        /**
         * These are the values returned by getItemType, and 1 is the default row type.
         */
        val PAY_TYPE_ITEM: Int = 1
        val PAY_TYPE_DISCOUNT: Int = 2

        /**
         * These are the values meant for agreementButtonModel, whose default of 2 is the
         * double-button mode.
         */
        const val SIGN_SINGLE_BTN = 1
        const val SIGN_DOUBLE_BTN = 2
    }
}
