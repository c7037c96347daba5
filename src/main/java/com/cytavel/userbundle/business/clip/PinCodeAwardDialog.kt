/*
 * Shows a reward popup for a matched pin-code entry, but only after the prize data has been
 * loaded. Factory.create stores a MatchEntity in the arguments. When onActivityReady runs,
 * fetchCoupon requests the prize award on the IO dispatcher, switches to Main, stores the result
 * in prizeAward, and showAward then shows the dialog. initView later fills the views from
 * prizeAward and reports an exposure event, so prizeAward must be set before the view is built.
 * Failed requests, unsuccessful responses and empty data all end in one message through
 * dialogCallback, and the dialog is not shown.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.networking.http.core.await
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter as Router
import com.cytavel.user.service.services.localcity.LocalCityProvider as LocalCityService
import com.cytavel.userbundle.business.account.model.api.HomepagePrizeAwardRequest
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity
import com.cytavel.userbundle.net.ApiServiceLocator
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.dbbundle.holder.DbHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 奖励弹窗
 */
class PinCodeAwardDialog : BasePinCodeDialog() {

    /**
     * Written only by fetchCoupon on a successful response. setupContent and trackExpose return
     * early while it is null, so none of the reward views or listeners are set without it.
     */
    private var prizeAward: PrizeAwardEntity? = null
    /**
     * Holds the request coroutine launched in fetchCoupon on the scope created there.
     */
    private var couponJob: Job? = null

    private val actionImageUrl = "https://static.assets.example/pin_code_action_get.png"
    private val newbeeBgUrl = "https://static.assets.example/pin_code_newbee_bg.webp"
    private val newbeeTitleUrl = "https://static.assets.example/pin_code_newbee_title.webp"

    /**
     * Read from the arguments in initView. It feeds the cancel report and the channelCode and
     * command fields of both tracking events.
     */
    private var matchEntity: MatchEntity? = null

    override fun getLayoutId(): Int = R.layout.pin_code_dialog_award

    /**
     * Sizes the window to the full display width taken from DisplayMetrics and keeps the current
     * attribute height, or 0 when attributes are missing. It clears the decor padding and sets a
     * transparent background so only the layout's own background shows.
     */
    override fun setupWindow(dialog: Dialog?) {
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        dialog?.window?.setLayout(metrics.widthPixels, dialog.window?.attributes?.height ?: 0)
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Read before setupContent so the close listener and the tracking calls below can see the
        // entity.
        matchEntity = arguments?.getParcelable("entity")
        setupContent(rootView)
        trackExpose()
    }

    fun setupContent(rootView: View) {
        // Runs before the null check, so the background loads even when there is no prize.
        updateBackground()

        val prize = prizeAward ?: return

        rootView.findViewById<ImageView>(R.id.dismissIv).setOnClickListener {
            reportPasswordCancel(matchEntity)
            dismissDialog()
        }

        // A userTag of "new" gets the remote newbee title and the local "use" button. Any other
        // tag, including null, gets the remote action button and the local user title.
        if ("new" == prize.userTag) {

            loadImage(rootView.findViewById(R.id.awardTitleIv), newbeeTitleUrl)
            rootView.findViewById<ImageView>(R.id.awardButtonIv).setImageResource(R.drawable.pin_code_action_use)

        } else {

            loadImage(rootView.findViewById(R.id.awardButtonIv), actionImageUrl)
            rootView.findViewById<ImageView>(R.id.awardTitleIv).setImageResource(R.drawable.pin_code_user_title)

        }


        // Opens the prize target first, then sends the click event.
        rootView.findViewById<ImageView>(R.id.awardButtonIv).setOnClickListener {
            openLink(prize.targetUrl)
            trackClick(prize)
        }

        rootView.findViewById<TextView>(R.id.reduceTag).paint.isFakeBoldText = true

        // prizeType 1 gets the coupon background, and any other type gets the card background.
        if (prize.prizeType == 1) {
            rootView.findViewById<RelativeLayout>(R.id.couponContainer).setBackgroundResource(R.drawable.pin_code_coupon_bg)

        } else {
            rootView.findViewById<RelativeLayout>(R.id.couponContainer).setBackgroundResource(R.drawable.pin_code_card_bg)
        }

        // Exactly one of three areas is left visible. An icon takes priority. Without an icon,
        // prizeType 1 with couponType 2 shows worth in the discount area, and everything else
        // shows it in the reduce area. For example, a null icon, prizeType 1, couponType 2 and
        // worth 8.5 sets discountTv to "8.5".
        if (prize.icon != null) {
            rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.reduceContainer).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.discountContainer).visibility = View.GONE
            rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.VISIBLE

            ImageLoader.load(rootView.findViewById<ImageView>(R.id.couponIv), prize.icon)
        } else {

            if (prize.prizeType == 1 && prize.couponType == 2) {
                rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.reduceContainer).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.discountContainer).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.discountTv).text = prize.worth.toString()

            } else {
                rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.reduceContainer).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.discountContainer).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.reduceTv).text = prize.worth.toString()

            }

        }

        rootView.findViewById<TextView>(R.id.couponTitleTv).apply {
            text = prize.prizeName
            paint.isFakeBoldText = true
        }

        rootView.findViewById<TextView>(R.id.couponContentTv).text = prize.comments

    }

    override fun onActivityReady(context: AppCompatActivity) {
        val entity = arguments?.getParcelable<MatchEntity>("entity")

        fetchCoupon(entity, context)
    }

    /**
     * Builds the request from the stored user id, the entity's activity and channel codes, and the
     * local city. When city info is missing, cityCode and adCode are sent as empty strings. Each
     * call replaces scopeHolder with a new holder before launching.
     */
    private fun fetchCoupon(entity: MatchEntity?, activity: AppCompatActivity) {
        val service = Router.getService(LocalCityService::class.java)
        val localCity = service?.getLocalCityInfo(activity)
        scopeHolder = CoroutineScopeHolder()
        couponJob = scopeHolder?.launch(Dispatchers.IO) {
            try {
                val response = ApiServiceLocator.getService(UserAccountService::class.java).getHomepagePrizeAward(
                    HomepagePrizeAwardRequest(
                        DbHolder.getInstance().userStore.userId, activityCode = entity?.activityCode,
                        cityCode = localCity?.cityCode
                            ?: "", adCode = localCity?.adCode
                            ?: "", channelCode = entity?.channelCode
                    )
                ).await()
                // Switches back to Main because showing the dialog and the callback message touch
                // UI.
                withContext(Dispatchers.Main) {
                    if (response.isSuccess) {
                        prizeAward = response.data
                        showAward(activity)
                    } else {
                        // The same message is used for an unsuccessful response and, below, for
                        // any exception from the request or await.
                        dialogCallback?.showMessage("没有数据")

                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    dialogCallback?.showMessage("没有数据")
                }
            }
        }
    }

    /**
     * A successful response with null data also ends in the message. Otherwise the order is show,
     * then the onShown callback, then recording the shown state through UserUtils.
     */
    private fun showAward(activity: AppCompatActivity) {
        if (prizeAward == null) {
            dialogCallback?.showMessage("没有数据")
            return
        }
        show(activity.supportFragmentManager, "PinCodeAwardDialog")
        dialogCallback?.onShown()
        UserUtils.markShown(activity)
    }


    /**
     * Stores the entity under the "entity" key, which initView and onActivityReady both read.
     */
    companion object Factory {
        fun create(entity: MatchEntity): PinCodeAwardDialog {
            val dialog = PinCodeAwardDialog()
            val args = Bundle()
            args.putParcelable("entity", entity)
            dialog.arguments = args
            return dialog

        }

    }

    override fun onDismissComplete() {

    }

    /**
     * Does nothing when the view lookup returned null.
     */
    private fun loadImage(ivChoose: ImageView?, url: String) {
        ivChoose?.let {
            ImageLoader2.load(url, it)
        }
    }

    /**
     * Any exception from the background load is swallowed so that setupContent goes on to fill the
     * rest of the content.
     */
    private fun updateBackground() {
        val container = getContentView().findViewById<RelativeLayout>(R.id.pinCodeAwardLayout)
        container?.let {
            try {

                ImageLoader2.loadBackground(newbeeBgUrl, it)
            } catch (e: Exception) {
            }
        }
    }

    private fun trackClick(entity: PrizeAwardEntity) {
        // Uses the same three identifiers as the exposure event, adding the prize code, the user
        // tag and the match entity's channel and command.
        val event = ClickButtonEvent("platform", "app_home_new", "platform_zlc_tc")

        event.putBusinessInfo("prizeCode", entity.prizeCode)

        event.putBusinessInfo("channelCode", matchEntity?.channelCode)
        event.putBusinessInfo("command", matchEntity?.command)

        event.putBusinessInfo("userTag", entity.userTag)


        UbtTracker.getInstance().track(event)
    }

    private fun trackExpose() {
        // No exposure is reported when prizeAward is still null.
        val entity = prizeAward ?: return
        val event = ExposeEvent("platform", "app_home_new", "platform_zlc_tc", "platform_zlc_tc", 1)

        event.putBusinessInfo("prizeCode", entity.prizeCode)

        event.putBusinessInfo("channelCode", matchEntity?.channelCode)
        event.putBusinessInfo("command", matchEntity?.command)
        event.putBusinessInfo("userTag", entity.userTag)
        UbtTracker.getInstance().track(event)
    }
}
