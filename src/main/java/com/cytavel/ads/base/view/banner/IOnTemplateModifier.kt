package com.cytavel.ads.base.view.banner

import android.view.View

/** Adjusts a banner page's view before it is added, given the page's data and the container. */
interface IOnTemplateModifier {
    fun onModifier(data: Any, container: View, view: View): View
}
