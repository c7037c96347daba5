/*
 * A LinearLayout that delegates pressed-state changes and press-feedback settings to a
 * SelectableViewHelperImpl it owns. All constructors reach the three-argument one, which saves the
 * attributes and calls initViewHelper with this view. Afterwards, each setPressed is forwarded
 * through viewHelper.
 */
package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class HMUISelectableLinearLayout : LinearLayout {

    /**
     * This keeps the AttributeSet from construction, which may be null. It is read only when the
     * constructor calls initViewHelper.
     */
    var attrs: AttributeSet? = null
    /**
     * Without a backing field, this property reads and writes mViewHelper's value directly.
     */
    open var viewHelper: PreferenceLoginPresenter?
        get() = mViewHelper.getViewHelper()
        set(value) {
            mViewHelper.setViewHelper(value)
        }
    /**
     * Property initialisers run before the constructor body, so the helper exists when
     * initViewHelper is called.
     */
    private val mViewHelper = SelectableViewHelperImpl()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.attrs = attrs
        initViewHelper(this, this.attrs)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // Super runs first, and the helper is told only when viewHelper returns non-null.
        viewHelper?.onPressedChanged(this, pressed)
    }

    /**
     * This is invoked from the constructor, so an override runs before the subclass's own fields
     * are initialised.
     */
    open fun initViewHelper(target: View, attrs: AttributeSet?) {
        mViewHelper.initViewHelper(target, attrs)
    }

    /**
     * 点击按钮时，是否改变alpha值
     */
    open fun setAlphaEnable(alphaEnable: Boolean) {
        // The setters keep nothing in the layout; each only forwards its value to mViewHelper.
        mViewHelper.setAlphaEnable(alphaEnable)
    }

    /**
     * 点击按钮时，是否改变scale值
     */
    open fun setScaleEnable(scaleEnable: Boolean) {
        mViewHelper.setScaleEnable(scaleEnable)
    }

    /**
     * 点击按钮时，缩放是否使用动画
     */
    open fun setScaleWithAnimation(scaleWithAnimation: Boolean) {
        mViewHelper.setScaleWithAnimation(scaleWithAnimation)
    }

    /**
     * 当Enabled=false时，是否改变alpha值
     */
    open fun setChangeWhenDisable(changeWhenDisable: Boolean) {
        mViewHelper.setChangeWhenDisable(changeWhenDisable)
    }

    /**
     * 设置按钮press时alpha值
     */
    open fun setPressedAlpha(pressedAlpha: Float) {
        mViewHelper.setPressedAlpha(pressedAlpha)
    }

    /**
     * 设置Disable状态的alpha值
     */
    open fun setDisableAlpha(disableAlpha: Float) {
        mViewHelper.setDisableAlpha(disableAlpha)
    }

    /**
     * 设置按钮press时缩放比例
     */
    open fun setPressedScale(pressedScale: Float) {
        mViewHelper.setPressedScale(pressedScale)
    }

    /**
     * 设置按钮press时缩放动画的时长
     */
    open fun setPressScaleDuration(pressScaleDuration: Long) {
        mViewHelper.setPressScaleDuration(pressScaleDuration)
    }

    /**
     * 设置按钮松开时缩放动画的时长
     */
    open fun setReleaseScaleDuration(releaseScaleDuration: Long) {
        mViewHelper.setReleaseScaleDuration(releaseScaleDuration)
    }

    /**
     * 设置按钮恢复时alpha动画的时延
     */
    open fun setDelayWhenAlphaRecover(delayWhenAlphaRecover: Long) {
        mViewHelper.setDelayWhenAlphaRecover(delayWhenAlphaRecover)
    }

    /**
     * 按钮内非自身的选中态控件（如TextView、ImageView等），将需要点击态相应的ID进行设置
     */
    open fun setSelectPressedView(viewIdList: List<Int>) {
        mViewHelper.setSelectPressedView(viewIdList)
    }


}
