/*
 * Drives the red packet section of the wallet home page: it loads the packet balance and
 * withdrawal state, loads a promotional banner, and handles withdrawal, transfer to balance and
 * navigation. Network calls run in the presenter's coroutine and push their results into the View.
 * onResume triggers fetchRedPacketInfo, which caches the amount in maxAmount. That cached amount
 * is later sent as the withdrawal cap and as the transfer amount, so both act on the most recently
 * loaded figure. loadAdvertBanner fills rideAwardInfos, which onBannerClick indexes by the banner
 * position the View reports.
 */
package com.cytavel.userbundle.business.redpacket.home.presenter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.load
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.rentcar.R
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.ContentDialog as HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.balancedetail.UserWithdrawCheckCertUtil
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity
import com.cytavel.userbundle.business.redpacket.home.model.RedPacketService
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketRequest
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketSourceRequest
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketToBalanceRequest
import com.cytavel.userbundle.business.redpacket.home.model.entity.RideAwardInfoBean
import com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity
import com.cytavel.userbundle.net.UserNetClient
import com.sankuai.waimai.router.utils.RouterUtils

import java.io.Serializable
import java.math.BigDecimal

import kotlinx.coroutines.launch

import org.codehaus.jackson.type.TypeReference

/**
 * 我的钱包 首页 中 红包板块
 */
class RedPacketPresenterImpl(context: Context, view: RedPacketPresenter.View) : AbstractMustLoginPresenter(context, view), RedPacketPresenter {

    /**
     * Built lazily on the first showTransferDialog call and reused afterwards, so its message and
     * button are fixed by that first build.
     */
    private var dialog: HMUIAlertDialog? = null
    /**
     * Last amount returned by the info request; it stays empty until the first successful fetch
     * and is passed unchanged to both withdrawal and transfer.
     */
    private var maxAmount: String = ""

    var view: RedPacketPresenter.View = view


    /**
     * 导流跳转列表
     */
    private var rideAwardInfos = arrayListOf<RideAwardInfoBean>()

    /**
     * Maps balance and withdrawal status onto the View. The pending-withdrawal branch runs after
     * setWithdrawEnabled(canWithdraw) and can override it, so the button ends up disabled when a
     * withdrawal is pending or the remaining count is zero.
     */
    private fun fetchRedPacketInfo() {
        view.showLoading()
        coroutine.launch {
            val result = UserNetClient.create(RedPacketService::class.java).getRedPacketInfo(RedPacketRequest()).load(this@RedPacketPresenterImpl)
            if (result.isSuccess) {
                view.hideLoading()
                maxAmount = result.data.amount
                view.showRedPacketAmount(result.data.amount)
                view.setWithdrawEnabled(result.data.canWithdraw)
                // A non-numeric amount counts as zero, so a value such as "abc" reports no amount
                // instead of throwing.
                view.setHasAmount((result.data.amount.toDoubleOrNull() ?: 0.0) > 0)
                val amount: String = result.data.withDrawAmount ?: ""
                // Empty and unparsable values both fall back to zero: "" becomes "0", "12.50"
                // stays 12.50, and a malformed "1,2" becomes 0 rather than failing the coroutine.
                val decimal = try {
                    BigDecimal(if (TextUtils.isEmpty(amount)) "0" else amount)
                } catch (e: Exception) {
                    BigDecimal("0")
                }
                // BigDecimal.compareTo returns 1 only for a strictly positive in-progress amount.
                // For example, 12.50 shows the in-progress tip and disables withdrawal regardless
                // of canWithdraw.
                if (decimal.compareTo(BigDecimal("0")) == 1) {
                    view.setWithdrawing(true)
                    view.showWithdrawTip(getString(R.string.my_red_packet_withdraw_deposit_ing))
                    view.setWithdrawEnabled(false)
                } else {
                    // A remaining count of zero disables the button. A positive count, such as 3
                    // with lowerLimitAmount "10", formats both values into my_red_packet_msg. Zero
                    // or a negative count shows my_red_packet_msg_beyond instead.
                    val remainWithdrawTime = result.data.remainWithdrawTime
                    if (remainWithdrawTime == 0) {
                        view.setWithdrawEnabled(false)
                    }
                    view.setWithdrawing(false)
                    view.showWithdrawTip(
                        if (remainWithdrawTime > 0)
                            getString(R.string.my_red_packet_msg, result.data.lowerLimitAmount, remainWithdrawTime)
                        else getString(R.string.my_red_packet_msg_beyond)
                    )
                }
                // Reached only on success, after every View update above has been applied.
                view.onRedPacketInfoLoaded()
            }
        }
    }

    /**
     * 判断实名认证
     */
    override fun checkCertificationAndWithdraw() {
        // The context must be an Activity for this cast. A successful check continues to the
        // withdrawal page with the certification data, and failures are forwarded to the
        // presenter's own onFailed.
        UserWithdrawCheckCertUtil.checkCertification(context as Activity, view, false, object : UserWithdrawCheckCertUtil.CallBack {

            override fun onCheckSuccess(data: CheckAuthenticationEntity) {
                startWithdrawal(data)
            }

            override fun onFailed(errno: Int, err: String?) {
                this@RedPacketPresenterImpl.onFailed(errno, err)
            }

        })
    }

    /**
     * Builds the withdrawal page arguments: type "1", the cached maxAmount as the cap, and the
     * certificateType and firstSixOfIdCard values copied from the check result.
     */
    private fun startWithdrawal(entity: CheckAuthenticationEntity) {
        val bundle = Bundle()
        bundle.putString("user_open_withdraw_type", "1")
        bundle.putString("user_withdrawal_max_amount", maxAmount)
        val body = WithdrawDetailEntity().apply {
            certificateType = entity.certificateType
            firstSixOfIdCard = entity.firstSixOfIdCard
        }
        bundle.putSerializable("user_withdraw_data", body as Serializable)
        UserWithdrawalActivity.start(context, bundle)
    }

    /**
     * 点击跳转钱包
     */
    override fun navigateToWallet() {
        openWalletBalancePage()
    }

    /**
     * 加载资源位数据
     */
    override fun loadAdvertBanner() {
        view.showLoading()
        coroutine.launch {
            // The location codes together with the fixed configKey determine which
            // resource-position config the request asks for.
            val request = RedPacketSourceRequest()
            //标准地码
            request.adCode = LocationManager.getInstance().adCode
            request.cityCode = LocationManager.getInstance().cityCode
            //区分我的红包页面
            request.configKey = "rideAwardInfo"

            val result = UserNetClient.create(RedPacketService::class.java).getRedPacketSourceInfo(request).load(this@RedPacketPresenterImpl)
            if (result.isSuccess) {
                view.hideLoading()
                try {
                    // The payload is parsed into a single bean. On a parse error the list is reset
                    // to one empty bean, so a click at position 0 still finds an entry, and its
                    // empty detailUrl makes onBannerClick return early.
                    val parseObject: RideAwardInfoBean = JsonUtils.fromJson(result.data, object : TypeReference<RideAwardInfoBean>() {})
                    rideAwardInfos.add(parseObject)
                    val banner = parseObject.imageUrl
                    val url = parseObject.detailUrl
                    // A banner is shown only when both the image and the link are non-empty, so a
                    // displayed banner always has a target to open.
                    if (banner.isNotEmpty() && url.isNotEmpty()) {
                        view.showBanner(arrayListOf(banner))
                    } else {
                        view.showBanner(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    rideAwardInfos.clear()
                    rideAwardInfos.add(RideAwardInfoBean())
                    view.showBanner(null)
                }
            } else {
                view.showBanner(null)
                view.hideLoading();
            }
        }
    }

    /**
     * position indexes rideAwardInfos. An empty detailUrl ends the click before any tracking or
     * navigation happens.
     */
    override fun onBannerClick(position: Int) {
        val data = rideAwardInfos[position]
        val dealUrl = data.detailUrl
        if (dealUrl.isEmpty()) return
        val params = hashMapOf<String, String>()
        params["attributeType1"] = "链接地址";
        params["attributeValue1"] = dealUrl
        UbtUtil.addPlatformClickBtn("APP_钱包_红包", "APP_钱包_红包_资源位", params)
        WebStarter.with(context).setUrl(dealUrl).start()
    }

    /**
     * 打开红包详情页
     */
    override fun openRedPacketDetail() {
        RedPacketDetailActivity.start(context)
        UbtUtil.addPlatformClickBtn("APP_我的钱包_红包", "APP_红包明细", null)
    }

    /**
     * 显示红包转入钱包弹窗
     */
    override fun showTransferDialog() {
        UbtUtil.addPlatformClickBtn("APP_我的钱包_红包", "APP_红包_转入哈啰钱包", null)
        // Once built, the dialog can be closed with the back key but not by touching outside it.
        if (dialog == null) {
            val helper = HMUIDialogHelperV2.Builder01(context).setMessage("红包金额可转入「钱包-余额」用于支付消费与提现哦～").setCloseVisible(true)
            val buttonParams = IDialogContentProvider.ButtonParams().apply {
                setText("确定转入")
                setBackgroundRes(R.drawable.bg_red_confirm)
                setTextColor(0)
                // Launches the transfer coroutine and then dismisses the dialog right away,
                // without waiting for the request to finish.
                setClickListener { v ->
                    transferToBalance2()
                    dialog?.dismiss()
                }
            }
            helper.addButton(buttonParams)
            dialog = helper.build()
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(true)
        }
        dialog?.show()
    }

    /**
     * Reloading on every resume keeps the amount and withdrawal state current after returning from
     * the withdrawal, detail or wallet pages.
     */
    override fun onResume() {
        fetchRedPacketInfo()
    }

    /**
     * 红包转入钱包余额，成功后提示并打开余额页
     */
    private fun transferToBalance2() {
        view.showLoading()
        coroutine.launch {
            // Sends the whole cached amount. After success, the wallet balance page opens and the
            // info is reloaded so that maxAmount and the withdrawal state reflect the new balance.
            val request = RedPacketToBalanceRequest(maxAmount)
            val result = UserNetClient.create(RedPacketService::class.java).transferToBalance(request).load(this@RedPacketPresenterImpl)
            if (result.isSuccess) {
                view.hideLoading()
                HMUIToast.toastSuccess(context, "转入成功")
                openWalletBalancePage()
                fetchRedPacketInfo()
            } else {
                HMUIToast.toast(context, "转入失败，请稍后重试")
            }
        }

    }

    private fun openWalletBalancePage() {
        // Resolves the router path to a URI, then appends fromPage=redPacket as a query parameter
        // before navigating.
        val sourceUri = HelloRouter.buildByPath(context, "/wallet_balance/v2").uri
        val fromParams = hashMapOf<String, String>()
        fromParams["fromPage"] = "redPacket"
        val walletPageUri: Uri = RouterUtils.appendParams(sourceUri, fromParams)
        HelloRouter.navigate(context, walletPageUri.toString())
    }
}
