/*
 * A container that inflates a MagicBoxLayout and loads a DSL template into it from a URL. It
 * reports through a boolean callback whether the load succeeded. show and hide only switch
 * visibility, and GONE also removes the view from layout.
 */
package com.rentatix.sinan.view.wukong

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.rentatix.sinan.engine.Displayable

class WukongTemplateView @JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet? = null,
    defStyleAttr : Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Displayable {

    init {
        inflateView(context)
    }

    private fun inflateView(context : Context) {
        LayoutInflater.from(context).inflate(R.layout.sn_magic_template_view, this)
    }

    /**
     * If the layout has no layout_magic_view, nothing is loaded and block is never called.
     */
    fun setMagicUrl(dsl : String, map: Map<String, Any?>?, block: ((result : Boolean) -> Unit)) {
        val ml = findViewById<MagicBoxLayout?>(R.id.layout_magic_view)
        ml?.loadByUrl(dsl, map, null, WukongLoadCallback(block), null)
    }

    override fun getView(): View {
        return this
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.GONE
    }
}
