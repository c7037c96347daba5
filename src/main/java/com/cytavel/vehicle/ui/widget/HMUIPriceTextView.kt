/*
 * A TextView that loads DINAlternate.ttf from the app assets in every constructor and sets it as
 * its typeface. The card uses it for its price, and a later priceFont call there replaces this
 * typeface.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

/**
 * 相似行程卡片里面的价格
 */
class HMUIPriceTextView  : TextView {
    constructor(context: Context) : super(context) {
        Typeface.createFromAsset(getContext().assets, "DINAlternate.ttf")?.also {
            this.typeface = it
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        Typeface.createFromAsset(getContext().assets, "DINAlternate.ttf")?.also {
            this.typeface = it
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        Typeface.createFromAsset(getContext().assets, "DINAlternate.ttf")?.also {
            this.typeface = it
        }
    }
}
