package com.cytavel.magiccube.widget

import android.view.View

/** A card container that lays its children out itself: a child whose content changed asks it to measure that child again. */
interface IParent {
    fun markDirty(view: View)
}
