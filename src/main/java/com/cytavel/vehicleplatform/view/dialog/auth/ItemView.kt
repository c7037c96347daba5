/*
 * Builds a compound view that inflates the item layout into itself and shows one image and one
 * text from ItemViewData. When both image sources are set, imgUrl takes precedence. With neither
 * set, the image is left unchanged. Missing child views are skipped through safe calls.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.cytavel.rentcar.R

class ItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), IItemView {

    init {
        LayoutInflater.from(context).inflate(R.layout.order_auth_dialog_item, this)
    }

    override fun setData(itemData: ItemViewData) {
        if (itemData.imgUrl != null) {
            setImage(itemData.imgUrl)
        } else if (itemData.imgRes != null) {
            setImage(itemData.imgRes)
        }
        setValue(itemData.value)
    }

    /**
     * The resource is set as the view's background, not as its image source.
     */
    fun setImage(imgRes: Int) {
        findViewById<ImageView>(R.id.img)?.setBackgroundResource(imgRes)
    }

    /**
     * Glide loads the URL asynchronously into the ImageView.
     */
    fun setImage(imgUrl: String) {
        findViewById<ImageView>(R.id.img)?.let {
            Glide.with(context)
                .load(imgUrl)
                .into(it)
        }
    }

    fun setValue(value: String) {
        findViewById<TextView>(R.id.txt)?.text = value
    }

}
