/*
 * Loads a review question for an order and shows it in one of four child views, picked by a style
 * string. getPublicReviewInfo sends the request parameters to PublicReviewRepository in a
 * coroutine. On success it copies the request fields onto the response and hands it to showView.
 * showView swaps in the child view that matches the style and reports the outcome through the
 * caller's callbacks. hideView and changeViewState act on the child and callbacks that the last
 * successful showView stored, so they have a target only after a load has finished.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.publicreview.PublicReviewRepository
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewParamEntity
import kotlinx.coroutines.launch

/**
 * description: 通用评价组件主类
 */
class PublicReviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only in showView. A later load with a different style replaces the layout's
     * children but leaves earlier references set.
     */
    var publicReviewPosAndNagView: PublicReviewPosAndNagView? = null
    var publicReviewNPSView: PublicReviewNPSView? = null
    var publicReviewPosAndNagTextView: PublicReviewPosAndNagTextView? = null
    var publicReviewPosAndNagPackagePoolingView: PublicReviewPosAndNagPackagePoolingView? = null
    /**
     * Overwritten on every showView call, including calls whose style matches no child view.
     */
    var afterAnswerCallback: ((resultCode: Int, result: String) -> Unit)? = null
    /**
     * The delayed hideView and changeViewState read this stored callback. The failure paths in
     * getPublicReviewInfo use the callback passed to that call instead.
     */
    var viewStateChangeCallback: ((viewState: Int) -> Unit)? = null
    var coroutine: CoroutineScopeHolder? = null
    /**
     * Defaults to the icon style, so hideView before any load targets publicReviewPosAndNagView,
     * which is still null.
     */
    private var style: String = STYLE_POS_AND_NAG_ICON//当前样式

    init {
        // The inflated layout stays only until showView matches a style, because every matched
        // branch calls removeAllViews first.
        LayoutInflater.from(context).inflate(R.layout.view_public_review, this)
        // A fresh scope per view instance; onDetachedFromWindow cancels it.
        coroutine = CoroutineScopeHolder()
    }

    /**
     * @param bizType 业务线类型
     * @param orderGuid
     * @param positionCode 请求位置编码： 1，行程中；2，行程结束；3，待司机单；4，待司机到达；5，司机已经到达；6，拼车待司机接单；7，拼车行程结束后评价；
     * @param journeyLineId
     * @param userType 用户类型，乘客：1，司机：2
     * @param showSuccessCallback 获取接口数据成功回调
     * @param afterAnswerCallback 作答完成回调 如果要监听作答状态，实现方法对应的 styleName 列
     * @param viewStateChangeCallback 样式状态改变回调  （0：闲置 ；1，未作答；2，作答完成）
     * @param source 来自哪个订单是来的标志
     * @param hitchRate 是否是拼单的订单
     * @param packageId 拼车行程的唯一id
     * @param style 强制指定的样式（写了就直接渲染，不写就按后端传的渲染）
     *
     */

    fun getPublicReviewInfo(
            bizType: String,
            orderGuid: String,
            positionCode: Int = POSITION_CODE_JOURNEY_IN_PROGRESS,
            userType: Int = USER_TYPE_PASSENGER,
            journeyLineId: String = "",
            paxOrderIdList: List<String>? = null,
            usedHelloNavigator: Boolean? = null,
            showSuccessCallback: ((success: Boolean, selectedIndex: Int, qId: String) -> Unit)? = null,
            afterAnswerCallback: ((resultCode: Int, result: String) -> Unit)? = null,
            viewStateChangeCallback: ((viewState: Int) -> Unit)? = null,
            source: Int? = null,
            hitchRate: Int? = null,
            packageId: String? = null,
            style: String? = null
    ) {
        // If coroutine is null, nothing is requested and no callback fires.
        coroutine?.launch {
            // The forced style is not part of the request; it is applied only to the response.
            val mReviewParamEntity = ReviewParamEntity()
            mReviewParamEntity.apply {
                this.bizType = bizType
                this.orderGuid = orderGuid
                this.userType = userType
                this.positionCode = positionCode
                this.journeyLineId = journeyLineId
                this.paxOrderIdList = paxOrderIdList
                this.usedHelloNavigator = usedHelloNavigator
                this.source = source
                this.hitchRate = hitchRate
                this.packageId = packageId
            }

            // Suspends until the repository returns. The result carries both isSuccess and data,
            // and the code checks both.
            val response = PublicReviewRepository.getPublicReviewInfo(mReviewParamEntity)
            if (response.isSuccess) {
                val baseEntity = response.data
                // A successful response with no data is handled like a failed request: the caller
                // gets (false, -1, "") and STATE_GONE.
                if (baseEntity == null) {
                    showSuccessCallback?.invoke(false,-1,"")
                    viewStateChangeCallback?.invoke(STATE_GONE)
                } else {
                    // Copies the request context onto the response so the child views receive it
                    // through setData. usedHelloNavigator is not copied.
                    baseEntity.bizType = bizType
                    baseEntity.orderGuid = orderGuid
                    baseEntity.positionCode = positionCode
                    baseEntity.userType = userType
                    baseEntity.journeyLineId = journeyLineId
                    baseEntity.paxOrderIdList = paxOrderIdList
                    baseEntity.source = source
                    baseEntity.hitchRate = hitchRate
                    baseEntity.packageId = packageId
                    //如果项目中指定样式,则直接替换
                    style?.let {
                        // For example, passing style = "nps" renders the NPS view even if the
                        // server returned "posAndNagIcon". An unknown string falls through to the
                        // hidden branch in showView.
                        baseEntity.style = it
                    }
                    // Passes this call's callbacks, which showView then stores in the fields for
                    // later hideView and changeViewState calls.
                    showView(baseEntity,showSuccessCallback,afterAnswerCallback,viewStateChangeCallback,bizType)
                }

            } else {
                //失败回调
                showSuccessCallback?.invoke(false,-1,"")
                viewStateChangeCallback?.invoke(STATE_GONE)
            }
        }
    }


    /**
     * Runs 2000 ms later on the view's message queue and reads style only at that moment. A load
     * that finishes within those 2 seconds therefore changes which child is hidden. Only the icon
     * and NPS styles have a child hide call; the other styles get only the STATE_GONE callback.
     */
    fun hideView() {
        postDelayed({
            when(style) {
                //正负向评价
                STYLE_POS_AND_NAG_ICON -> {
                    publicReviewPosAndNagView?.hideView()
                }
                //NPS样式
                STYLE_NPS -> {
                    publicReviewNPSView?.hideView()
                }
                else -> {

                }
            }
            // Fires whether or not a child view existed to hide.
            viewStateChangeCallback?.invoke(STATE_GONE)
        },2000)
    }

    /**
     * 作答完成回调后调用此方法改变view状态
     */
    fun changeViewState() {
        // Same 2000 ms delay and style lookup as hideView. The text and pooling styles skip the
        // child call and only report STATE_VISIBLE_AFTER_ANSWER.
        postDelayed({
            when(style) {
                //正负向评价
                STYLE_POS_AND_NAG_ICON -> {
                    publicReviewPosAndNagView?.changeViewState()
                }
                //NPS样式
                STYLE_NPS -> {
                    publicReviewNPSView?.changeViewState()
                }
                else -> {

                }
            }
            viewStateChangeCallback?.invoke(STATE_VISIBLE_AFTER_ANSWER)
        },2000)
    }

    /**
     * Cancels the scope so a response arriving after detach is not rendered. A reattached view
     * keeps the same holder.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutine?.cancel()
    }

    /**
     * The style is stored even when it matches no branch. After that, hideView and changeViewState
     * only fire the state callback.
     */
    private fun showView(baseEntity: ReviewInfoEntity, showSuccessCallback: ((success: Boolean, selectedIndex: Int, qId: String) -> Unit)? = null, afterAnswerCallback: ((resultCode: Int, result: String) -> Unit)? = null, viewStateChangeCallback: ((viewState: Int) -> Unit)? = null, bizType:String) {
        this.style = baseEntity.style
        this.afterAnswerCallback = afterAnswerCallback
        this.viewStateChangeCallback = viewStateChangeCallback
        when(style) {
            //正负向评价（图标样式）
            STYLE_POS_AND_NAG_ICON -> {
                //清除原视图
                this.removeAllViews()
                //生成新的view
                publicReviewPosAndNagView = PublicReviewPosAndNagView(context)
                // The new child replaces everything previously added, whether inflated content or
                // an earlier review child.
                this.addView(publicReviewPosAndNagView)
                //开始渲染
                publicReviewPosAndNagView?.setData(this, baseEntity, bizType)
                //成功回调
                showSuccessCallback?.invoke(true, baseEntity.selectIndex , baseEntity.qid)
            }
            //nps样式
            STYLE_NPS -> {
                //清除原视图
                this.removeAllViews()
                //生成新的view
                publicReviewNPSView = PublicReviewNPSView(context)
                // Same remove-add-render sequence as the icon branch, without bizType.
                this.addView(publicReviewNPSView)
                //开始渲染
                publicReviewNPSView?.setData(this, baseEntity)
                //成功回调
                showSuccessCallback?.invoke(true, baseEntity.selectIndex , baseEntity.qid)
            }
            //正负向评价（文字样式）
            STYLE_POS_AND_NAG_TEXT -> {
                //清除原视图
                this.removeAllViews()
                //生成新的view
                publicReviewPosAndNagTextView = PublicReviewPosAndNagTextView(context)
                // This style has no branch in hideView or changeViewState, so those calls only
                // fire callbacks.
                this.addView(publicReviewPosAndNagTextView)
                //开始渲染
                publicReviewPosAndNagTextView?.setData(this, baseEntity)
                //成功回调
                showSuccessCallback?.invoke(true, baseEntity.selectIndex , baseEntity.qid)
            }
            //拼车行程结束后评价
            STYLE_POS_AND_NAG_TEXT_PACKAGE_POOLING -> {
                //清除原视图
                this.removeAllViews()
                //生成新的view
                publicReviewPosAndNagPackagePoolingView = PublicReviewPosAndNagPackagePoolingView(context)
                // Used for the pooled-trip style; like the text style, hideView and
                // changeViewState never reach it.
                this.addView(publicReviewPosAndNagPackagePoolingView)
                //开始渲染
                publicReviewPosAndNagPackagePoolingView?.setData(this, baseEntity)
                //成功回调
                showSuccessCallback?.invoke(true, baseEntity.selectIndex , baseEntity.qid)
            }
            //所有未匹配的样式均不显示
            else -> {
                //失败回调 不显示视图
                showSuccessCallback?.invoke(false,-1,"")
                // The stored callbacks were already replaced above, so later delayed calls use
                // these.
                viewStateChangeCallback?.invoke(STATE_GONE)
            }
        }
    }

    /**
     * The style strings are matched exactly against baseEntity.style. The view states are the
     * values passed to viewStateChangeCallback; this class itself sends only STATE_GONE and
     * STATE_VISIBLE_AFTER_ANSWER.
     */
    companion object {
        //正负向评价（图标样式）
        const val STYLE_POS_AND_NAG_ICON = "posAndNagIcon"
        //正负向评价（文字样式）
        const val STYLE_POS_AND_NAG_TEXT = "posAndNagText"
        //正负向评价（文字样式 专为拼车行程结束后评价）
        const val STYLE_POS_AND_NAG_TEXT_PACKAGE_POOLING = "packOrderYesOrNo"
        //nps样式
        const val STYLE_NPS = "nps"

        //行程中
        const val POSITION_CODE_JOURNEY_IN_PROGRESS = 1
        //行程结束
        const val POSITION_CODE_JOURNEY_IS_FINISHED = 2
        //待司机接单
        const val POSITION_CODE_JOURNEY_PRE_DRIVER_ORDER = 3
        //等待司机到达
        const val POSITION_CODE_JOURNEY_WAIT_DRIVER_ARRIVE = 4
        //司机已到达
        const val POSITION_CODE_JOURNEY_DRIVER_ARRIVED = 5
        //拼车待司机接单
        const val POSITION_CODE_JOURNEY_PRE_DRIVER_PACKAGE_POOLING_ORDER = 6
        //拼车行程结束后评价
        const val POSITION_CODE_JOURNEY_DRIVER_PACKAGE_POOLING_FINISH_ORDER = 7

        //即时单
        const val SOURCE_CODE_TEMPORARY_TRIP = 1
        //市内路线
        const val SOURCE_CODE_IN_CITY_ROUTE = 2
        //市外路线
        const val SOURCE_CODE_OUT_CITY_ROUTE = 3
        //第一单结束后加单
        const val SOURCE_CODE_PRE_DRIVER_SECOND_ORDER = 4
        //第二单完成后加单
        const val SOURCE_CODE_AFTER_DRIVER_SECOND_ORDER = 5
        //拼单结束后加单
        const val SOURCE_CODE_POOL_ORDER = 6

        //乘客
        const val USER_TYPE_PASSENGER = 1
        //司机
        const val USER_TYPE_DRIVER = 2

        //闲置
        const val STATE_GONE = 0
        //视图加载完成，还未完成作答
        const val STATE_VISIBLE_BEFORE_ANSWER = 1
        //作答完成
        const val STATE_VISIBLE_AFTER_ANSWER = 2
    }

}
