package com.cytavel.ui.spotlight

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A spotlight guide: lights one view of a screen under a mask, with its explanation and taps. */
interface SpotLightController {

    /** Taps on the guide: content codes 0 (the lit view) and 1 (the explanation), button codes 2 (the mask) and 3 (close). */
    interface ClickContentListener {
        fun onContentClick(controller: SpotLightController?, code: Int)

        fun onButtonClick(controller: SpotLightController?, code: Int)
    }

    fun setup(config: SpotLightViewConfig?)

    fun setOnClickContentListener(listener: ClickContentListener)

    fun showAtTargetViewInContainerView(
        targetView: View?,
        containerView: ViewGroup?,
        successCallback: () -> Unit,
        failedCallback: (error: SpotLightError) -> Unit
    )

    fun showAtRecyclerViewInContainerView(
        recyclerView: RecyclerView?,
        position: Int,
        containerView: ViewGroup?,
        successCallback: () -> Unit,
        failedCallback: (error: SpotLightError) -> Unit
    )

    fun dismiss()
}
