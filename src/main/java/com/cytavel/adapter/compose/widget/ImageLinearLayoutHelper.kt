/*
 * SafeLayoutHelper that, when image holds a nonzero drawable resource, sets that drawable as the
 * layout view's background after the base binding.
 */
package com.cytavel.adapter.compose.widget

import android.graphics.Color
import android.view.View
import androidx.annotation.DrawableRes

class ImageLinearLayoutHelper : SafeLayoutHelper() {

    @DrawableRes
    var image: Int = 0

    override fun bindLayoutView(layoutView: View) {
        super.bindLayoutView(layoutView)
        if (image != 0) {
            layoutView.setBackgroundColor(Color.TRANSPARENT)
            layoutView.setBackgroundResource(image)
        }
    }


}
