/*
 * Shows a configurable alert dialog in one of four layouts, picked by a private style code that
 * only the companion factories set. Callers create it through instance1 to instance4 and assign
 * the public properties. onViewCreated then copies those properties into the views once, through
 * the setView method for that style, and getContentViewId uses the same code to choose the layout.
 * Each button click goes through ViewUtils.throttleClick and either calls the matching listener or
 * dismisses when that listener is null. In the double short button style, an optional countdown
 * keeps the right button disabled while mRunnable ticks on mHandler, and onDismiss clears that
 * handler.
 */
package com.cytavel.vehicleplatform.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.cytavel.common.view.utils.ViewUtils
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_default.btPositiveLong
import kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_default.ivClose
import kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_default.tvMainTitle
import kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_double_long_btn.btNegativeLong
import kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_double_short_btn.btNegativeShort
import kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_double_short_btn.btPositiveShort
import kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_double_short_btn.llClick
import kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_double_short_btn.tvContent
import kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_single_btn_double_title.btPositiveSingleLong

/**
 * 弹窗类
 */

class VehicleAlertDialog : VehicleBaseDialog() {

    /**
     * These three listeners are read when a click happens, not when the views are built, so they
     * may be assigned after the dialog is shown. A null listener makes the click dismiss the
     * dialog. A set listener replaces that dismiss, so it must close the dialog itself if closing
     * is wanted.
     */
    var positiveButtonListener: ((dialog: DialogInterface) -> Unit)? = null//右按钮点击监听事件
    var negativeButtonListener: ((dialog: DialogInterface) -> Unit)? = null//左按钮点击监听事件
    var isShowCloseListener: ((dialog: DialogInterface) -> Unit)? = null//关闭按钮点击监听事件

    /**
     * Title and subtitle pass through Html.fromHtml, so angle brackets and ampersands in them are
     * parsed as markup rather than shown as typed. These text, size and gravity values are copied
     * into the views only once, in onViewCreated, so changing them later does not alter a dialog
     * that is already shown.
     */
    var mainTitle: CharSequence = ""//主标题
    var mainTitleSize: Float = 17f//标题文字size
    var mainContentGravity = Gravity.CENTER

    var subtitle: CharSequence = ""//内容
    var subtitleSize: Float = 14f//内容文字size
    var subtitleGravity = Gravity.CENTER

    var positiveButtonText: CharSequence = ""//右按钮标题
    var positiveButtonBackground: Int = R.drawable.selector_vehicle_positive_button_tricolor_default//右按钮样式

    var negativeButtonText: CharSequence = ""//左按钮标题
    var negativeButtonBackground: Int = R.drawable.selector_vehicle_negative_button_default//左按钮样式

    /**
     * Seconds left in the countdown of the double short button style. The setter turns any
     * negative value into 0, and the decrement in mRunnable goes through this setter too. Example:
     * timer = 5 shows (5) down to (1), one number per second, then enables the button.
     */
    var timer = 5
        set(value) {
            field = if(value<0) 0 else value
        }

    var isOutSideCanceler:Boolean = true//是否点击外部消失

    /**
     * Handed to the base class's setDialogWidth on every onResume, so a new value takes effect at
     * the next resume.
     */
    var scale: Float = 0.72f//弹窗宽度占屏幕的比例 默认0.72f
    /**
     * Only the double short button style reads this flag; the other styles ignore it.
     */
    var isCountDownTimer: Boolean = false//是否开启倒计时,默认不开启
    var isShowClose: Boolean = false//是否显示关闭按钮,默认不开启

    /**
     * Defaults to STYLE_DEFAULT. Being private, it is changed only by the companion factories,
     * before the fragment creates its view.
     */
    private var style = STYLE_DEFAULT//显示的样式 可以参考具体的样式效果，来选择合适的样式

    /**
     * Called from mRunnable once per tick to put the remaining seconds in front of the button
     * text.
     */
    private fun refreshTime(str: String) {
        btPositiveShort.text = str
    }

    /**
     * Puts the right button back into its normal enabled state after the countdown. It reads
     * positiveButtonText and positiveButtonBackground at this moment, so changes made to them
     * during the countdown show up here, replacing the fixed countdown drawable.
     */
    private fun refreshTimeOver(){ //倒计时完之后应该合理的显示最终的样式
        btPositiveShort.text = positiveButtonText
        btPositiveShort.isClickable = true
        btPositiveShort.isEnabled = true
        btPositiveShort.setOnClickListener {
            ViewUtils.throttleClick {
                if(positiveButtonListener==null){
                    dismiss()
                }else{
                    positiveButtonListener?.invoke(this)
                }
            }
        }
        btPositiveShort.setBackgroundResource(positiveButtonBackground)
    }

    /**
     * 初始化样式
     */
    private fun setViewDefault(){
        // The default style sets only the title, the right long button and the close icon; its
        // setup uses neither the subtitle nor the negative button fields.
        with(tvMainTitle ){
            text = Html.fromHtml(mainTitle.toString())//主标题
            textSize = mainTitleSize//标题文字size
            gravity = mainContentGravity
        }

        with(btPositiveLong){
            text = positiveButtonText//右按钮标题
            setBackgroundResource(positiveButtonBackground)//右按钮样式
            setOnClickListener {
                ViewUtils.throttleClick {
                    if(positiveButtonListener==null){
                        dismiss()
                    }else{
                        positiveButtonListener?.invoke(this@VehicleAlertDialog)
                    }
                }
            }
        }

        setCanceledOnTouchOutside(isOutSideCanceler)//是否点击外部消失

        // The close icon is VISIBLE only when isShowClose is true. Otherwise it is GONE and takes
        // no space; each style repeats this same handling.
        with(ivClose){
            show(this,isShowClose)
            setOnClickListener {
                ViewUtils.throttleClick {
                    if (isShowCloseListener == null) {
                        dismiss()
                    } else {
                        isShowCloseListener?.invoke(this@VehicleAlertDialog)
                    }
                }
            }
        }
    }

    /**
     * 初始化样式
     */
    private fun setViewDoubleLongBtn(){
        // Same title and close handling as the default style, plus both long buttons, which are
        // made VISIBLE here explicitly.
        with(tvMainTitle ){
            text = Html.fromHtml(mainTitle.toString())//主标题
            textSize = mainTitleSize//标题文字size
            gravity = mainContentGravity
        }

        with(btPositiveLong){
            visibility = View.VISIBLE
            text = positiveButtonText//右按钮标题
            setBackgroundResource(positiveButtonBackground)//右按钮样式
            setOnClickListener {
                ViewUtils.throttleClick {
                    if(positiveButtonListener==null){
                        dismiss()
                    }else{
                        positiveButtonListener?.invoke(this@VehicleAlertDialog)
                    }
                }
            }
        }

        with(btNegativeLong){
            visibility = View.VISIBLE
            text = negativeButtonText//左按钮标题
            setBackgroundResource(negativeButtonBackground)//左按钮样式
            setOnClickListener {
                ViewUtils.throttleClick {
                    if(negativeButtonListener==null){
                        dismiss()
                    }else{
                        negativeButtonListener?.invoke(this@VehicleAlertDialog)
                    }
                }
            }
        }

        setCanceledOnTouchOutside(isOutSideCanceler)//是否点击外部消失

        with(ivClose){
            show(this,isShowClose)
            setOnClickListener {
                ViewUtils.throttleClick {
                    if (isShowCloseListener == null) {
                        dismiss()
                    } else {
                        isShowCloseListener?.invoke(this@VehicleAlertDialog)
                    }
                }
            }
        }
    }

    /**
     * 初始化样式
     */
    private fun setViewDoubleShortBtn(){
        with(tvMainTitle ){
            text =  Html.fromHtml(mainTitle.toString())//主标题
            textSize = mainTitleSize//标题文字size
            gravity = mainContentGravity
        }

        // When the parsed subtitle compares equal to parsed empty markup, the content view is set
        // to GONE so it leaves no blank gap.
        with(tvContent){
            text =  Html.fromHtml(subtitle.toString())//标题内容
            if(this.text == Html.fromHtml("")){
                visibility = View.GONE
            }
            textSize = subtitleSize//内容文字size
            gravity = subtitleGravity
        }

        with(llClick){
            visibility = View.VISIBLE
        }

        with(btNegativeShort){
            text = negativeButtonText//左按钮标题
            setBackgroundResource(negativeButtonBackground)//左按钮样式
            setOnClickListener {
                ViewUtils.throttleClick {
                    if(negativeButtonListener==null){
                        dismiss()
                    }else{
                        negativeButtonListener?.invoke(this@VehicleAlertDialog)
                    }
                }
            }
        }

        setCanceledOnTouchOutside(isOutSideCanceler)//是否点击外部消失

        // With the countdown on, the right button starts disabled, with a fixed drawable and the
        // seconds in front of its text, for example (5) followed by the button text. Its click
        // listener is attached now but can fire only after mRunnable enables the button.
        if(isCountDownTimer){//开启了倒计时
            with(btPositiveShort){
                text = "($timer)$positiveButtonText"//右按钮标题
                setBackgroundResource(R.drawable.vehicle_shape_radius_8_ffc3c3c3)
                setOnClickListener {
                    ViewUtils.throttleClick {
                        if(positiveButtonListener==null){
                            dismiss()
                        }else{
                            positiveButtonListener?.invoke(this@VehicleAlertDialog)
                        }
                    }
                }
                isClickable = false
                isEnabled = false
                // The runnable is posted with no delay, so the first tick runs at once and shows
                // the same count again before decrementing. Example: timer = 0 shows (0), and that
                // first tick enables the button immediately.
                mHandler.post(mRunnable)
            }
        }else{//没有开启倒计时
            // Without the countdown, the right button is enabled at once and uses
            // positiveButtonBackground.
            with(btPositiveShort){
                text = positiveButtonText
                setBackgroundResource(positiveButtonBackground)//右按钮样式
                setOnClickListener {
                    ViewUtils.throttleClick {
                        if(positiveButtonListener==null){
                            dismiss()
                        }else{
                            positiveButtonListener?.invoke(this@VehicleAlertDialog)
                        }
                    }
                }
            }
        }

        with(ivClose){
            show(this,isShowClose)
            setOnClickListener {
                ViewUtils.throttleClick {
                    if (isShowCloseListener == null) {
                        dismiss()
                    } else {
                        isShowCloseListener?.invoke(this@VehicleAlertDialog)
                    }
                }
            }
        }
    }



    /**
     * 初始化样式
     */

    private fun setViewSingleBtnDoubleTitle(){
        with(tvMainTitle ){
            text =  Html.fromHtml(mainTitle.toString())//主标题
            textSize = mainTitleSize//标题文字size
            gravity = mainContentGravity
        }

        with(tvContent){
            text =  Html.fromHtml(subtitle.toString())//标题内容
            if(this.text == Html.fromHtml("")){
                visibility = View.GONE
            }
            textSize = subtitleSize//内容文字size
            gravity = subtitleGravity
        }

        with(btPositiveSingleLong){
            text = positiveButtonText//右按钮标题
            setBackgroundResource(positiveButtonBackground)//右按钮样式
            setOnClickListener {
                ViewUtils.throttleClick {
                    if(positiveButtonListener==null){
                        dismiss()
                    }else{
                        positiveButtonListener?.invoke(this@VehicleAlertDialog)
                    }
                }
            }
        }

        setCanceledOnTouchOutside(isOutSideCanceler)//是否点击外部消失

        with(ivClose){
            show(this,isShowClose)
            setOnClickListener {
                ViewUtils.throttleClick {
                    if (isShowCloseListener == null) {
                        dismiss()
                    } else {
                        isShowCloseListener?.invoke(this@VehicleAlertDialog)
                    }
                }
            }
        }
    }

    /**
     * Maps the flag to VISIBLE or GONE on the given close icon.
     */
    private fun show(view: ImageView,isShowClose:Boolean) {
        if(isShowClose){
            view.visibility = View.VISIBLE
        }else{
            view.visibility = View.GONE
        }
    }

    /**
     * 对话框的布局ID
     */
    override fun getContentViewId() = when(style){
        // Unknown codes fall back to the default layout. Since style is set only from the four
        // constants, each case here pairs with a branch in onViewCreated.
        STYLE_DEFAULT-> R.layout.vehicle_platform_alert_dialog_default//默认样式(一个按钮 ，标题，内容，x) :有关闭图标，可选
        STYLE_DOUBLE_LONG_BTN->R.layout.vehicle_platform_alert_dialog_double_long_btn//（两个长按钮，中间标题，x） :有关闭图标，可选
        STYLE_DOUBLE_SHORT_BTN->R.layout.vehicle_platform_alert_dialog_double_short_btn//（中间标题，内容，左按钮，右按钮，x）:有关闭图标，可选
        STYLE_SINGLE_LONG_BTN_DOUBLE_TITLE->R.layout.vehicle_platform_alert_dialog_single_btn_double_title//（标题，内容，一个长按钮 ，x）:有关闭图标，可选
        else ->{//其他值使用默认样式
            R.layout.vehicle_platform_alert_dialog_default
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the dialog, so countdown ticks
     * and the view updates they make run on that thread.
     */
    private var mHandler = Handler()

    /**
     * Each tick either shows the remaining count and re-posts itself one second later, or, once
     * timer is 0, restores the enabled right button and stops re-posting. Trace with timer = 2:
     * show (2) and set timer to 1; a second later show (1) and set timer to 0; a second later
     * enable the button.
     */
    private val mRunnable: Runnable = object : Runnable {
        override fun run() {
            if (timer == -1) {
                mHandler.removeCallbacks(this)
            }else if (timer == 0) {
                btPositiveShort.text = positiveButtonText
                btPositiveShort.isClickable = true
                btPositiveShort.isEnabled = true
                btPositiveShort.setOnClickListener {
                    ViewUtils.throttleClick {
                        if(positiveButtonListener==null){
                            dismiss()
                        }else{
                            positiveButtonListener?.invoke(this@VehicleAlertDialog)
                        }
                    }
                }
                refreshTimeOver()
            } else {
                refreshTime("($timer)$positiveButtonText")
                timer--
                mHandler.postDelayed(this, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Removing every pending callback and message stops a scheduled countdown tick, so
        // mRunnable does not touch the buttons after the dialog has been dismissed.
        mHandler.removeCallbacksAndMessages(null)
    }


    override fun onResume() {
        super.onResume()
        super.setDialogWidth(scale)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Picks the setup that matches the layout inflated by getContentViewId. The two switches
        // must stay in step, because each setup writes to views from its own layout.
        when(style){
            STYLE_DEFAULT->setViewDefault()//默认样式(一个按钮 ，标题，内容，x) :有关闭图标 ，可选
            STYLE_DOUBLE_LONG_BTN->setViewDoubleLongBtn()//（两个长按钮，中间标题，x） :有关闭图标 ，可选
            STYLE_DOUBLE_SHORT_BTN->setViewDoubleShortBtn()//（中间标题，内容，左按钮，右按钮，x）:有关闭图标，可选
            STYLE_SINGLE_LONG_BTN_DOUBLE_TITLE->setViewSingleBtnDoubleTitle()//（标题，内容，一个长按钮 ，x）:有关闭图标  ，可选
        }
    }

    /**
     * 刷新左按钮文字
     */
    fun refreshNegativeText (type: Int, s: CharSequence) {
        // type is compared with the style constants, not with this dialog's own style, so the
        // caller must pass the constant of the layout actually shown; any other value changes
        // nothing. It writes to the buttons directly, so it must be called after the view exists.
        when (type) {
            STYLE_DOUBLE_SHORT_BTN -> {//短按钮
                with(btNegativeShort) {
                    setText(s)
                }
            }
            STYLE_SINGLE_LONG_BTN_DOUBLE_TITLE -> {//长按钮
                with(btNegativeLong) {
                    setText(s)
                }
            }
        }
    }

    /**
     * Style codes shared by getContentViewId, onViewCreated and refreshNegativeText.
     */
    companion object {
        const val STYLE_DEFAULT = 1 //默认样式(一个按钮 ，标题，内容，x) :有关闭图标，可选
        const val STYLE_DOUBLE_LONG_BTN = 2//（两个长按钮，中间标题，x） :有关闭图标，可选
        const val STYLE_DOUBLE_SHORT_BTN = 3//（中间标题，内容，左按钮，右按钮，x）:有关闭图标，可选
        const val STYLE_SINGLE_LONG_BTN_DOUBLE_TITLE = 4//（标题，内容，一个长按钮 ，x）:有关闭图标，可选

        /**
         * Each factory returns a new dialog with its style fixed before the fragment builds its
         * view. instance1 to instance4 map to codes 1 to 4 in order.
         */
        fun instance1() = VehicleAlertDialog().apply {
            style = STYLE_DEFAULT
        }

        fun instance2() = VehicleAlertDialog().apply {
            style = STYLE_DOUBLE_LONG_BTN
        }

        fun instance3() = VehicleAlertDialog().apply {
            style = STYLE_DOUBLE_SHORT_BTN
        }

        fun instance4() = VehicleAlertDialog().apply {
            style = STYLE_SINGLE_LONG_BTN_DOUBLE_TITLE
        }

    }

}
