/*
 * Extends VideoView with ratio-driven measuring and a saved playback position that pause stores
 * and start restores. A position of 0 means nothing is saved. start only seeks when pause recorded
 * a later point, and then clears it. initUri clears the saved position before loading a new
 * source, so an earlier pause cannot carry over.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

import com.cytavel.ads.provider.HBRatioHelper
import com.cytavel.ads.provider.RatioMethodInterface

open class RatioVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr), RatioMethodInterface {

    /**
     * Holds a value read from currentPosition. 0 doubles as "nothing saved", so a pause at the
     * very start leaves nothing to seek to.
     */
    private var mCurrentPosition: Int = 0

    private val hbRatioHelper = HBRatioHelper(context, this, attrs)

    fun destroy() {
        stopPlayback()
    }

    fun initUri(uri: Uri) {
        mCurrentPosition = 0
        setVideoURI(uri)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a ratio set, measure at the exact size the ratio helper computes
        if (hbRatioHelper.dimensionRatioValue > 0) {
            val point = hbRatioHelper.getMeasurePoint(widthMeasureSpec, heightMeasureSpec)
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(point.x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(point.y, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    // Remember where playback stopped so start() can resume from there
    override fun pause() {
        mCurrentPosition = currentPosition
        super.pause()
    }

    override fun setDimensionRatio(dimensionRatio: String?) =
        hbRatioHelper.setDimensionRatio(dimensionRatio)

    override fun setDimensionRatioSide(ratioSide: String?) =
        hbRatioHelper.setDimensionRatioSide(ratioSide)

    override fun setDimensionRatioValue(ratioValue: String?) =
        hbRatioHelper.setDimensionRatioValue(ratioValue)

    override fun start() {
        // Example: a pause at 12000 stores 12000. The next start seeks there and resets the value
        // to 0, so a later start without a pause does not jump back.
        if (mCurrentPosition != 0) {
            seekTo(mCurrentPosition)
            mCurrentPosition = 0
        }
        super.start()
    }
}
