package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R

/** The default head picture of a user's sex: 0 man, 1 woman, anything else (-1: unknown) neutral. */
object GenderUtils {

    @JvmStatic
    fun getDefaultAvatar(sex: Int): Int = when (sex) {
        0 -> R.drawable.user_headimg_man
        1 -> R.drawable.user_headimg_woman
        else -> R.drawable.user_headimg_nuetral
    }

    @JvmStatic
    fun getPlaceholderRes(sex: Int): Int = getDefaultAvatar(sex)

    /** Dp to pixels, as the wallet's coupon cards size themselves. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = DensityUtil.dp2px(context, dp)
}
