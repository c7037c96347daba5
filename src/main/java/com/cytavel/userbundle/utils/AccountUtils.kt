package com.cytavel.userbundle.utils

import android.text.TextUtils
import android.widget.TextView
import com.cytavel.dbbundle.helper.UserDbHelper

/** The account helpers that the user pages call. */
object AccountUtils {

    /** Logged in means a non-empty stored token, as the account service reads it. */
    @JvmStatic
    fun isLogin(): Boolean = !TextUtils.isEmpty(UserDbHelper.getInstance().userInfo.token)

    /** The number in the text; a null or bad number gives -1, which its callers take as no value. */
    @JvmStatic
    fun parseFloat(value: String?): Float = value?.toFloatOrNull() ?: -1f

    /** Sets the text's drawables by resource id, 0 for none, at their own sizes. */
    @JvmStatic
    fun setCompoundDrawables(view: TextView, left: Int, top: Int, right: Int, bottom: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }
}
