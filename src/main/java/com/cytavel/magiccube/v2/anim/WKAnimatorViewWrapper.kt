/*
 * Exposes a widget's view as plain animatable properties (alpha, background color, size, rotation,
 * scale, skew, translation) that property animators can read and write by name. The widget is held
 * weakly and its view is looked up on every access, so once the widget is collected or getView
 * throws, each getter returns a default and each setter does nothing. Width and height are written
 * through the widget, while the other properties are written straight to the View. Skew lives in
 * the view's animationMatrix, which is only used from Android Q on.
 */
package com.cytavel.magiccube.v2.anim

import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import java.lang.ref.WeakReference

class WKAnimatorViewWrapper<VIEW : View>(widget: BaseWidget<VIEW>) {
    /**
     * Weak, so a running animation does not keep the widget alive on its own.
     */
    private val weakWidget = WeakReference(widget)

    /**
     * Resolved again on every access; any exception from getView is swallowed and treated like a
     * missing view, so the accessors fall back to their defaults.
     */
    private val view: View?
        get(){
            return try {
                widget?.getView()
            }catch (t: Throwable){
                null
            }
        }

    private val widget: BaseWidget<VIEW>?
        get() = weakWidget.get()

    var alpha: Float
        get() = view?.alpha ?: 1.0f
        set(alpha) {
            view?.alpha = alpha
        }

    var backgroundColor: Int
        get() {
            val bg = view?.background
            // Only a ColorDrawable has one readable color; gradients, images or no background read
            // as 0, so an animation starts from transparent black.
            return if (bg is ColorDrawable) {
                bg.color
            } else {
                0
            }
        }
        set(color) {
            view?.setBackgroundColor(color)
        }

    var height: Int
        get() = view?.height ?: 0
        set(height) {
            // Written through the widget, while the getter reads the laid-out view height, so the
            // value read back may lag until the next layout pass.
            widget?.setHeight(height)
        }

    var rotation: Float
        get() = view?.rotation ?: 0f
        set(rotation) {
            view?.rotation = rotation
        }

    var rotationX: Float
        get() = view?.rotationX ?: 0f
        set(rotationX) {
            view?.rotationX = rotationX
        }

    var rotationY: Float
        get() = view?.rotationY ?: 0f
        set(rotationY) {
            view?.rotationY = rotationY
        }

    /**
     * Falls back to 0 rather than 1 when there is no view.
     */
    var scaleX: Float
        get() = view?.scaleX ?: 0f
        set(scaleX) {
            view?.scaleX = scaleX
        }

    var scaleY: Float
        get() = view?.scaleY ?: 0f
        set(scaleY) {
            view?.scaleY = scaleY
        }

    var skewX: Float
        get() {
            // animationMatrix only exists from API 29; older devices always read 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val parent = view

                // Uses the animation matrix if one is set, otherwise reads the skew from the
                // view's own transform matrix.
                val matrix = parent?.animationMatrix ?: this.view?.matrix
                if (matrix == null) {
                    return 0f
                }
                val values = FloatArray(9)
                matrix.getValues(values)

                return values[Matrix.MSKEW_X]
            }
            return 0f
        }
        set(skewX) {
            // Below API 29 the write is dropped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
            val parent = view ?: return
            // Not laid out yet: apply once the view has a size
            if ( parent.width <= 0 || parent.height <= 0 ) {
                // Width and height are read when the posted block runs, not now, because a size of
                // 0 would put the pivot at (0,0).
                val oldMatrix = parent.animationMatrix ?: Matrix()
                parent.post {
                    val values = FloatArray(9)
                    oldMatrix.getValues(values)
                    oldMatrix.setSkew(
                        skewX,
                        values[Matrix.MSKEW_Y],
                        (parent.width / 2f),
                        (parent.height / 2f)
                    )
                    parent.animationMatrix = oldMatrix
                }
                return
            }
            // setSkew replaces the whole matrix with a pure skew about the view centre and keeps
            // only the current Y skew, so other transforms in the matrix are lost; a 200x100 view
            // skews about (100, 50).
            val matrix = parent.animationMatrix ?: Matrix()
            val values = FloatArray(9)
            matrix.getValues(values)
            matrix.setSkew(
                skewX,
                values[Matrix.MSKEW_Y],
                (parent.width / 2f),
                (parent.height / 2f)
            )
            parent.animationMatrix = matrix
        }
    var skewY: Float
        get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val parent = view

                val matrix = parent?.animationMatrix ?: this.view?.matrix
                if (matrix == null) {
                    return 0f
                }
                val values = FloatArray(9)
                matrix.getValues(values)
                return values[Matrix.MSKEW_Y]
            }
            return 0f
        }
        set(skewY) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
            val parent = view ?: return
            // Same rebuild as skewX but keeps the current X skew; nothing is deferred, so an
            // unlaid view skews about (0,0).
            val matrix = parent.animationMatrix ?: Matrix()
            val values = FloatArray(9)
            matrix.getValues(values)
            matrix.setSkew(
                values[Matrix.MSKEW_X],
                skewY,
                (parent.width / 2f),
                (parent.height / 2f)
            )
            parent.animationMatrix = matrix
        }

    var translationX: Float
        get() = view?.translationX ?: 0f
        set(translationX) {
            view?.translationX = translationX
        }

    var translationY: Float
        get() = view?.translationY ?: 0f
        set(translationY) {
            view?.translationY = translationY
        }

    var width: Int
        get() = view?.width ?: 0
        set(width) {
            widget?.setWidth(width)
        }
}
