package com.cytavel.ui.selectable

import android.util.AttributeSet
import android.view.View

/**
 * The press effect of the selectable layouts: while pressed, the view (and the child views whose
 * ids setSelectPressedView names) fades to pressedAlpha and shrinks to pressedScale, animated
 * when asked; a disabled view keeps disableAlpha. setViewHelper puts another effect in its place.
 */
class SelectableViewHelperImpl : PreferenceLoginPresenter {

  private var helper: PreferenceLoginPresenter? = this
  private var alphaEnable = true
  private var scaleEnable = false
  private var scaleWithAnimation = true
  private var changeWhenDisable = true
  private var pressedAlpha = 0.5f
  private var disableAlpha = 0.5f
  private var pressedScale = 0.95f
  private var pressScaleDuration = 100L
  private var releaseScaleDuration = 100L
  private var delayWhenAlphaRecover = 0L
  private var selectPressedViews: List<Int> = emptyList()

  fun getViewHelper(): PreferenceLoginPresenter? = helper

  fun setViewHelper(value: PreferenceLoginPresenter?) {
    helper = value
  }

  fun initViewHelper(target: View, attrs: AttributeSet?) {
    if (changeWhenDisable && !target.isEnabled) {
      target.alpha = disableAlpha
    }
  }

  fun setAlphaEnable(alphaEnable: Boolean) { this.alphaEnable = alphaEnable }
  fun setScaleEnable(scaleEnable: Boolean) { this.scaleEnable = scaleEnable }
  fun setScaleWithAnimation(scaleWithAnimation: Boolean) { this.scaleWithAnimation = scaleWithAnimation }
  fun setChangeWhenDisable(changeWhenDisable: Boolean) { this.changeWhenDisable = changeWhenDisable }
  fun setPressedAlpha(pressedAlpha: Float) { this.pressedAlpha = pressedAlpha }
  fun setDisableAlpha(disableAlpha: Float) { this.disableAlpha = disableAlpha }
  fun setPressedScale(pressedScale: Float) { this.pressedScale = pressedScale }
  fun setPressScaleDuration(pressScaleDuration: Long) { this.pressScaleDuration = pressScaleDuration }
  fun setReleaseScaleDuration(releaseScaleDuration: Long) { this.releaseScaleDuration = releaseScaleDuration }
  fun setDelayWhenAlphaRecover(delayWhenAlphaRecover: Long) { this.delayWhenAlphaRecover = delayWhenAlphaRecover }
  fun setSelectPressedView(viewIdList: List<Int>) { selectPressedViews = viewIdList }

  override fun onPressedChanged(view: View, pressed: Boolean) {
    val targets = if (selectPressedViews.isEmpty()) listOf(view) else selectPressedViews.mapNotNull { view.findViewById<View>(it) }
    val restingAlpha = if (changeWhenDisable && !view.isEnabled) disableAlpha else 1f
    for (target in targets) {
      if (alphaEnable) {
        if (pressed) {
          target.alpha = pressedAlpha
        } else if (delayWhenAlphaRecover > 0) {
          target.postDelayed({ if (!view.isPressed) target.alpha = restingAlpha }, delayWhenAlphaRecover)
        } else {
          target.alpha = restingAlpha
        }
      }
      if (scaleEnable) {
        val scale = if (pressed) pressedScale else 1f
        if (scaleWithAnimation) {
          target.animate().scaleX(scale).scaleY(scale)
            .setDuration(if (pressed) pressScaleDuration else releaseScaleDuration).start()
        } else {
          target.scaleX = scale
          target.scaleY = scale
        }
      }
    }
  }
}
