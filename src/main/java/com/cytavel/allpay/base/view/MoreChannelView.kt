/*
 * Shows a "more channels" row and fills it from pay data. setMoreLayerData looks for a folded
 * channel, or one of its sub-channels, whose prompt tag is exposed. If that channel, a tag and the
 * new style are all present, it shows the new prompt layer; otherwise it shows the older text line
 * or no text. In either case it sets the padding and reports the exposed channel, or null, to the
 * listener. getMoreChannelInfo reads back the visible texts and the foldPromptTag stored by the
 * last setMoreLayerData call. The listener must be set before setMoreLayerData, or that exposure
 * callback is not delivered.
 */
package com.cytavel.allpay.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.cytavel.allpay.base.ext.resolvePromoTag
import com.cytavel.allpay.base.ext.selectPromptTag
import com.cytavel.allpay.base.listener.MoreChannelListener
import com.cytavel.allpay.base.model.entity.MoreChannelInfo
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.hellobikeatlas.R
import kotlinx.android.synthetic.main.pay_base_view_more_item_view.view.*

class MoreChannelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
  : RelativeLayout(context, attrs, defStyleAttr) {

  var foldPromptTag: String? = null
  var listener: MoreChannelListener? = null

  /**
   * @return 需要展示信息到文案通道,如果本身支持或者子通道支持的就返回
   */
  private fun getMorePromptChannel(foldPayChannelList: List<PayTypeBean>): PayTypeBean? {
    foldPayChannelList.forEach {
      var needPrompt = it.foldPromptTagExposure
      val subChannelList = it.subChannelList
      if (!subChannelList.isNullOrEmpty()) {
        needPrompt = subChannelList.any { temp ->
          temp.foldPromptTagExposure
        }
      }
      if (needPrompt) {
        return it
      }
    }
    return null
  }

  private fun isNewStyle(): Boolean {
    // The new style is used only when the config reports WeChat as installed. A missing config or
    // holder gives false.
    val payConfig = PayConfigHolder.getConfig()
    return payConfig?.channelConfigHolder?.channelConfig?.isWechatInstalled(context)
        ?: false
  }

  init {
    LayoutInflater.from(context).inflate(R.layout.pay_base_view_more_item_view, this)
    // The listener is read at click time, so it may be assigned after inflation.
    more_top_layer.setOnClickListener {
      listener?.onFoldClick()
    }
  }

  fun getMoreChannelInfo(): MoreChannelInfo {
    val moreChannelInfo = MoreChannelInfo()
    val title = pay_type_more_tv.text.toString()
    val newTip = prompt_channel_tv.text.toString()
    val oldTip = prompt_old_txt.text.toString()
    moreChannelInfo.title = title
    moreChannelInfo.foldPromptTag = foldPromptTag
    // displayTag follows the visibility of prompt_new_layer, so it reflects which branch the last
    // setMoreLayerData call took.
    moreChannelInfo.displayTag = if (prompt_new_layer.visibility == View.VISIBLE) newTip else oldTip
    return moreChannelInfo
  }

  fun setMoreLayerData(payTypeData: PayTypeData?,
                       foldPayChannelList: List<PayTypeBean>,
                       composeChannel: PayTypeBean?) {
    val hasActivityPop = payTypeData?.hasActivityPop == true
    val moreChannelTip = payTypeData?.moreChannelTip
    // Kept in a field because getMoreChannelInfo and the old-style text both read it.
    foldPromptTag = payTypeData?.foldPromptTag
    val hasSupportMultiSign = payTypeData?.supportMultiSign == true
    val hasSign = payTypeData?.signState == true

    val promptChannelSource =  getMorePromptChannel(foldPayChannelList)
    val subChannels = promptChannelSource?.subChannelList
    // With sub-channels present this is the first flagged sub-channel; otherwise it is the source
    // itself, or null when nothing is flagged.
    val promptChannel = if (!subChannels.isNullOrEmpty()) subChannels.find { it.foldPromptTagExposure } else promptChannelSource

    pay_type_more_tv.text = if (moreChannelTip.isNullOrEmpty()) context.getString(
        com.cytavel.rentcar.R.string.pay_type_defalut_more) else moreChannelTip
    pay_type_more_red_point_iv.visibility = if (hasActivityPop) View.VISIBLE else View.GONE
    // resolvePromoTag is tried first; selectPromptTag is the fallback when it gives null or empty.
    var promptTag = promptChannel.resolvePromoTag(hasSupportMultiSign, hasSign,
        composeChannel)
    if (promptTag.isNullOrEmpty()) promptTag = promptChannel.selectPromptTag(composeChannel)

    // The new layer uses 20dp vertical padding. The icon is set to INVISIBLE rather than GONE, so
    // it still takes up its space.
    if (promptChannel != null && !promptTag.isNullOrEmpty() && isNewStyle()) {
      prompt_new_layer.visibility = View.VISIBLE
      prompt_old_txt.visibility = View.GONE
      val pad = DimensionUtils.dpToPx(context, 20f)
      more_content_layer.setPadding(0, pad, 0, pad)
      val promptIcon = promptChannel.icon
      if (promptIcon.isNullOrEmpty()) {
        prompt_channel_iv.visibility = View.INVISIBLE
      } else {
        prompt_channel_iv.visibility = View.VISIBLE
        PayConfigHolder.getConfig()?.imageLoader
            ?.loadImage(context, promptIcon, prompt_channel_iv)
      }
      prompt_channel_tv.text = promptTag
      prompt_action_tv.setOnClickListener {
        // Passes both the top-level source and the chosen channel, which are the same object when
        // there are no sub-channels.
        promptChannelSource?.run { listener?.onPromptBtnClick(promptChannelSource, promptChannel) }
      }
      listener?.onChannelExpose(promptChannel)
    } else {
      prompt_new_layer.visibility = View.GONE
      prompt_old_txt.visibility = View.VISIBLE
      // With no fold tag the text is hidden and the padding is 17dp; with a tag it is shown with
      // 11dp.
      if (foldPromptTag.isNullOrEmpty()) {
        val pad = DimensionUtils.dpToPx(context, 17f)
        more_content_layer.setPadding(0, pad, 0, pad)
        prompt_old_txt.visibility = View.GONE
      } else {
        val pad = DimensionUtils.dpToPx(context, 11f)
        more_content_layer.setPadding(0, pad, 0, pad)
        prompt_old_txt.visibility = View.VISIBLE
        prompt_old_txt.text = foldPromptTag
      }
      listener?.onChannelExpose(null)
    }
  }
}
