package com.cytavel.bundlelibrary.util.spannablestring

import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod

/** The movement method that hands a text view's taps to its click spans. */
object LinkMovementHelper {
    @JvmStatic
    fun getInstance(): MovementMethod = LinkMovementMethod.getInstance()

    @JvmStatic
    fun getMovementMethod(): MovementMethod = getInstance()

    @JvmStatic
    fun movementMethod(): MovementMethod = getInstance()

    @JvmStatic
    fun create(): MovementMethod = getInstance()
}

/** The same movement method under the name the login dialogs use. */
object CustomLinkMovementMethod {
    @JvmStatic
    fun getInstance(): MovementMethod = LinkMovementHelper.getInstance()
}
