/*
 * Shows a HomePushInfo entry as a non-focusable banner popup just below the status bar, which
 * closes itself after five seconds. Construction inflates the layout, looks up the child views and
 * configures the window. setPushInfo then binds the image and texts and shows the window through
 * showPopupWindow. A tap on the layout passes the info to the registered listener only when it has
 * a jump URL, and always dismisses the window. dismiss cancels the pending auto-close and clears
 * popupLL, which also stops this instance from being shown again.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePushInfo
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.extension.ui.view.visible
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadUrlWithStrategy

/**
 * Needs an Activity context, because showPopupWindow casts it to Activity to anchor the window on
 * its decor view.
 */
class TopPushPopWindow(var context: Context) :
    PopupWindow() {
    //弹窗子类项点击监听
    private var onPopWindowClickListener: OnPopWindowClickListener? = null

    //自定义弹窗view
    private val myMenuView: View

    //弹窗的整体layout
    private var popupLL: LinearLayout? = null

    /**
     * Child views of myMenuView, looked up once in initWidget and filled on each setPushInfo call.
     */
    private var popImageView: ImageView? = null
    private var popTitleView: TextView? = null
    private var popDescView: TextView? = null
    private var popCheckView: TextView? = null
    /**
     * Pending auto-close task, created anew on every show; dismiss removes it from popupLL's
     * message queue.
     */
    private var mRunnable: Runnable? = null

    /**
     * Top offset passed to showAtLocation; it stays 0 when the platform status_bar_height
     * dimension is not found.
     */
    private var statusBarHeight = 0
    interface OnPopWindowClickListener {
        fun onClickListener(pushInfo: HomePushInfo)
    }

    fun setOnPopWindowClickListener(onPopWindowClickListener: OnPopWindowClickListener) {
        this.onPopWindowClickListener = onPopWindowClickListener
    }

    private lateinit var homePushInfo: HomePushInfo
    /**
     * Null input is ignored and nothing is shown. The info is stored before showing because the
     * click handler reads homePushInfo, and reading a lateinit property before it is assigned
     * throws.
     */
    fun setPushInfo(pushInfo: HomePushInfo?) {
        if (pushInfo == null) {
            return
        }
        homePushInfo = pushInfo
        val url = pushInfo.activityPic
        popImageView?.let {
            it.visible = !url.isNullOrEmpty()
            it.loadUrlWithStrategy(
                url,
                ImageStrategy.Builder().setScale(Config.SCALE.FIT_CENTER).build()
            )
        }

        popTitleView?.text = pushInfo.mainTitle
        popDescView?.text = pushInfo.subTitle
        // The check hint shows only when there is a jump URL, the same condition under which a tap
        // reaches the listener.
        popCheckView?.visible = !pushInfo.jumpUrl.isNullOrEmpty()

        showPopupWindow()
    }

    private fun initWidget() {
        popupLL = myMenuView.findViewById(com.cytavel.rentcar.R.id.pop_layout)
        popImageView = myMenuView.findViewById(com.cytavel.rentcar.R.id.pop_image)
        popTitleView = myMenuView.findViewById(com.cytavel.rentcar.R.id.pop_title)
        popDescView = myMenuView.findViewById(com.cytavel.rentcar.R.id.pop_desc)
        popCheckView = myMenuView.findViewById(com.cytavel.rentcar.R.id.pop_check)
        // Taps are filtered by NoDoubleClickListener. With an empty jumpUrl or no listener set, a
        // tap only closes the window.
        popupLL!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                val info = homePushInfo
                val url = info.jumpUrl
                val listener = onPopWindowClickListener
                if (!url.isNullOrEmpty() && listener != null) {
                    listener.onClickListener(info)
                }
                dismiss()
            }
        })
    }

    //设置弹窗
    private fun setPopup() {
        contentView = myMenuView
        // The window takes no input focus, and touches outside it do not close it; only a tap, the
        // timer or an explicit dismiss does.
        this.isFocusable = false
        this.isOutsideTouchable = false
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置动画
        this.animationStyle = com.cytavel.rentcar.R.style.ad_push_pop_window
    }

    //更新弹窗位置大小
    private fun showPopupWindow() { //获取状态栏高度
        statusBarHeight = 0
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) { //根据资源ID获取响应的尺寸值
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        //5秒后自动关闭
        mRunnable = Runnable {
            try {
                if (this@TopPushPopWindow.isShowing) {
                    dismiss()
                }
            } catch (e: Exception) {
                e.fillInStackTrace()
            }
        }
        // After any dismiss popupLL is null, so this instance returns here and is not shown again.
        if (popupLL == null) {
            return
        }
        // Throws ClassCastException if the context is not an Activity.
        val activity = context as Activity
        val decorView: View = activity.window.decorView
        //设置layout在PopupWindow中显示的位置
        this.showAtLocation(decorView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, statusBarHeight)
        // The runnable checks isShowing first because dismiss may already have run before the 5000
        // ms elapse.
        popupLL?.postDelayed(mRunnable, 5000)
    }

    fun destroy() {
        dismiss()
    }

    /**
     * The timer is removed before popupLL is cleared, because removeCallbacks has to go through
     * the view the task was posted on.
     */
    override fun dismiss() {
        popupLL?.let {
            it.removeCallbacks(mRunnable)
            popupLL = null
        }
        super.dismiss()
    }

    /**
     * Order matters: initWidget looks up views inside myMenuView and setPopup installs it as the
     * content view, so the layout must be inflated first.
     */
    init {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //设置布局文件
        myMenuView = inflater.inflate(R.layout.ad_pop_top_push, null)
        initWidget()
        setPopup()
    }
}
