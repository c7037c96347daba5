/*
 * Wraps a MagicBoxLayout inside a FrameLayout. Callers load DSL styles through load and receive
 * link clicks through onDslClickListener. Releasing the container releases the inner layout.
 */
package com.cytavel.taskcenter.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.taskcenter.loader.listener.Releasable

/**
 * DSL容器
 */
@Suppress("unused", "KDocMissingDocumentation")
class DSLContainer: FrameLayout, Releasable {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * Every constructor ends here, so each container gets exactly one inner layout. That layout is
     * built with the same attrs and style, fills the width, wraps its content height and is
     * centred horizontally.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        dsl = MagicBoxLayout(context, attrs, defStyleAttr).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        // Clears any existing children first, so the inner layout is the only child.
        removeAllViews()
        addView(dsl)
    }

    private val dsl: MagicBoxLayout

    internal suspend fun load(
        styleUrl: String?,
        styleData: Map<String, Any?>?,
        sceneConfig: SceneConfig?
    ): Int {
        // The lambda reads onDslClickListener at click time, so a listener set after loading still
        // gets URLs. With no listener set, clicks are dropped.
        return dsl.loadWithStyleUrl(styleUrl, styleData, sceneConfig) {
            onDslClickListener?.onDslClick(it)
        }
    }

    override fun release() {
        dsl.release()
    }

    var onDslClickListener: OnDslClickListener? = null

    interface OnDslClickListener {
        fun onDslClick(url: String)
    }
}
