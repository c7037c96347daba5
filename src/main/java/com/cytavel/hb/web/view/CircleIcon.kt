/*
 * Draws a fixed-size round badge with three layers: a filled disc, a 5px ring whose colour follows
 * the offline-package state, and one centred line of text. setFps replaces the text and
 * setOfflineModeStatue recolours the ring. Both only post an invalidate, so draw picks up the
 * latest values on the next frame.
 */
package com.cytavel.hb.web.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import com.cytavel.hb.web.WebContainerDelegate

class CircleIcon(context: Context) : View(context) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("") }
    private val statuePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 5.0f
        // At construction the ring stays transparent unless the offline module reports ready, and
        // a null module also gives transparent.
        color = if (WebContainerDelegate.offline()?.isReady == true) {
            Color.parseColor("")
        } else {
            Color.TRANSPARENT
        }
    }
    private val paintTxt: Paint = Paint().apply {
        color = Color.WHITE
        textSize = 20.0f
        isFakeBoldText = true
    }
    private var contentText: String = ""

    private fun setColor(color: Int) {
        statuePaint.color = color
        postInvalidate()
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        val x = (width / 2.0).toFloat()
        val y = (height / 2.0).toFloat()
        // The radius comes from the width only; onMeasure always makes the view square, so the
        // circle fits the height too.
        val radius = (width / 2.0).toFloat()
        canvas?.drawCircle(x, y, radius, paint)
        // The ring is inset by half the stroke width (2.5px), so the 5px stroke stays inside the
        // disc edge.
        canvas?.drawCircle(x, y, radius - 5.0f / 2, statuePaint)

        val width = paintTxt.measureText(contentText)
        val rect = Rect()
        // Bounds cover at most the first three characters; for "60fps" only "60f" is measured, and
        // that height is used for vertical centring.
        paintTxt.getTextBounds(contentText, 0, minOf(3, contentText.length), rect)
        val height = rect.height()
        val paddingLeft = x - width / 2
        // The baseline drops by half the glyph height, so the text looks centred around y.
        val paddingTop = y + height / 2
        canvas?.drawText(contentText, paddingLeft, paddingTop, paintTxt)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The view is 32dp rounded to the nearest pixel, e.g. density 2.0 gives 64.5, which
        // becomes 64px; the parent's measure specs are ignored.
        val unitWH = (32 * context.resources.displayMetrics.density + 0.5f).toInt()
        setMeasuredDimension(unitWH, unitWH)
    }

    fun setFps(fps: Int) {
        contentText = "${fps}fps"
        postInvalidate()
    }

    fun setOfflineModeStatue(s: Boolean) {
        val x = WebContainerDelegate.offline()
        // Only an explicit not-ready clears the ring here; when offline() is null the comparison
        // is false, so the ring is coloured from s, unlike the initial value.
        if (x?.isReady == false) {
            setColor(Color.TRANSPARENT)
        } else {
            setColor(Color.parseColor(if (s) "" else ""))
        }
    }
}
