package com.cytavel.ads.widget

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * Sends touches inside [bounds] (the ad view grown to cover a close icon drawn outside it) to the
 * ad view, so the icon stays tappable though it lies beyond the view's own edges.
 */
class ClipViewTouchDelegate(bounds: Rect, delegateView: View) : TouchDelegate(bounds, delegateView)
