package com.cytavel.allpay.utils

import android.content.Context
import android.text.method.MovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder

/**
 * Styled text under the names the pay screens use: the library's builder
 * (bundlelibrary.util.spannablestring.SpannableBuilder: each style call applies to the text
 * appended last), its click span and movement method.
 */
object SpannableString {

    object SpannableStringFactory {
        @JvmStatic
        fun create(text: CharSequence?): Builder = Builder(text)

        @JvmStatic
        fun from(text: CharSequence?): Builder = Builder(text)

        @JvmStatic
        fun getBuilder(text: CharSequence?): Builder = Builder(text)

        class Builder(text: CharSequence?) : SpannableBuilder(text)
    }

    object SpannableStringUtil {
        @JvmStatic
        fun getBuilder(text: CharSequence?): SpannableStringFactory.Builder = SpannableStringFactory.Builder(text)
    }

    abstract class CommonClickSpan(context: Context?, color: Int) :
        com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan(context, color)

    /** Makes the clickable spans of a text view react to taps. */
    object ClickableMovementMethod {
        @JvmStatic
        fun getInstance(): MovementMethod = LinkMovementHelper.getInstance()
    }

    object CommonMovementMethod {
        @JvmStatic
        fun instance(): MovementMethod = LinkMovementHelper.getInstance()
    }

    object LinkMovement {
        @JvmStatic
        fun instance(): MovementMethod = LinkMovementHelper.getInstance()
    }
}
