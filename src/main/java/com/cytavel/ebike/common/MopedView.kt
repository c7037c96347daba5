package com.cytavel.ebike.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * What a moped screen or fragment (MopedBaseActivity, MopedBaseFragment) gives the moped pages:
 * its activity and fragment, strings, the user's stored record, its theme and overlay switches.
 */
interface MopedView {
    fun isSwipeEnabled(): Boolean

    fun getFragmentActivity(): FragmentActivity?

    fun getCurrentFragment(): Fragment?

    fun getStringById(strId: Int): String

    fun getDbValue(): String?

    fun getThemeRes(theme: Int): Int

    fun setOverlayEnabled(isOverlayEnabled: Boolean)

    fun setOverlayVisible(isOverlayVisible: Boolean)
}
