/*
 * Shows a titled external-link banner that the host can customise through an OutLinkListener.
 * setOutLinkData stores the URL and shows the title. Tapping the root opens that URL, and tapping
 * the close button closes the banner. When a listener is set, both taps go to it and the view is
 * left as it is. Without a listener, root taps open the URL through SinanManager's link starter,
 * and both taps hide the view with GONE. The Displayable show and hide methods only log, so these
 * clicks alone change the banner's visibility.
 */
package com.rentatix.sinan.view.outlink

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.rentcar.R
import com.rentatix.sinan.engine.Displayable
import com.rentatix.sinan.engine.SinanManager
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean

class SNOutLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), Displayable {

    //outlink跳转代理对象
    private var listener: OutLinkListener? = null
    /**
     * Set only by setOutLinkData; a root tap before that call uses this initial value.
     */
    private var linkUrl: String = ""
    private lateinit var viewContext: Context

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        viewContext = context
        // The layout is attached directly to this view, so the ids looked up below resolve inside
        // it.
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.sn_outlink_view, this)
        bindClickListeners()
        visibility = View.VISIBLE
    }

    private fun bindClickListeners() {
        //close out link view
        findViewById<ImageView>(R.id.outlink_close_btn)
                ?.setOnClickListener {
                    onCloseClick()
                }

        //skip to link page
        findViewById<RelativeLayout>(R.id.outlinkRootView)
                ?.setOnClickListener { onRootClick() }
    }

    override fun show() {
        // Only logs; visibility is changed solely by the click handlers.
        Log.w("SNOutLinkView","SNOutLinkView show behavior is do nothing")
    }

    override fun hide() {
        Log.w("SNOutLinkView","SNOutLinkView hide behavior is do nothing")
    }

    override fun getView(): View {
        return this
    }

    /**
     * set link params
     */
    fun setOutLinkData(snOutLinkBean: SNOutLinkBean) {
        linkUrl = snOutLinkBean.linkUrl
        findViewById<TextView>(R.id.outlink_title_tv).text = snOutLinkBean.title
    }



    /**
     * set custom outlink listener
     */
    fun setOnOutLinkListener(onOutLinkListener: OutLinkListener) {
        listener = onOutLinkListener
    }


    private fun onCloseClick() {
        // onClose returns Unit, so with a listener set the elvis branch never runs, and the
        // default hiding applies only when no listener is registered.
        listener?.onClose()?.apply {
        }?: kotlin.run {
            //如果没有进行自定义，调用默认行为
            visibility = View.GONE
        }
    }

    private fun onRootClick() {
        listener?.onOpenLink(linkUrl)?.apply {
        }?: kotlin.run {
            //使用默认行为跳转到外链
            SinanManager.getManager().getLinkStarter().openUrl(context, linkUrl)
            visibility = View.GONE
        }
    }
    interface OutLinkListener {
        /**
         * outlink关闭响应事件（默认隐藏outlink）
         */
        fun onClose()

        /**
         * outlink点击响应事件（默认打开outlink）
         */
        fun onOpenLink(url: String)
    }
}
