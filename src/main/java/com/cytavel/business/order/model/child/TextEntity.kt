/*
 * Describes a styled label that can be parceled and applied to a TextView: its text, a color
 * string and a bold flag. bindTextView hides the view when the text is null or empty. Otherwise it
 * shows the view, sets the text and color, and picks a bold or normal default typeface.
 */
package com.cytavel.business.order.model.child

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.ui.view.ext.ViewUtils
import com.cytavel.rentcar.R

data class TextEntity(
    val text: String? = null,
    val textColor: String? = null,
    val bold: Boolean = false
) : Parcelable {

    /**
     * The bold flag is stored as an Int, and only exactly 1 reads back as true, matching the 1 or
     * 0 written below.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        1 == source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(text)
        writeString(textColor)
        writeInt(if (bold) 1 else 0)
    }

    override fun describeContents() = 0

    /**
     * Color.parseColor accepts strings such as "#FF0000". Any value it rejects throws, and the
     * catch falls back to the R.color.text_color_333333 resource.
     */
    private fun getColor(context: Context) = try {
        Color.parseColor(textColor)
    } catch (e: Exception) {
        ContextCompat.getColor(context, R.color.text_color_333333)
    }

    fun bindTextView(textView: TextView) = with(textView) {
        if (this@TextEntity.text.isNullOrEmpty()) ViewUtils.gone(textView) else {
            ViewUtils.visible(textView)
            setText(this@TextEntity.text)
            setTextColor(getColor(context))
            // Both branches assign a typeface, so a view that was bold before is reset to normal
            // when this entity is not bold.
            typeface = if (bold) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextEntity> = object : Parcelable.Creator<TextEntity> {
            override fun createFromParcel(source: Parcel): TextEntity = TextEntity(source)
            override fun newArray(size: Int): Array<TextEntity?> = arrayOfNulls(size)
        }
    }
}
