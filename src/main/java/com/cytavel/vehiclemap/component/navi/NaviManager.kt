package com.cytavel.vehiclemap.component.navi

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest

/**
 * The navigators the user may drive with, the default one chosen per business line and control
 * (kept on the phone), and the chooser (NaviCategorySelectDialog).
 */
object NaviManager {

    interface NaviSelectCallback {
        /** True when the caller starts the navigation itself. */
        fun onSelectNaviCallback(naviInfo: NaviCategory, naviRequest: NaviRequest?): Boolean
    }

    interface DismissListener {
        fun onDismiss()
    }

    private var categories: List<NaviCategory>? = null

    /** The app's own navigator first, then the map apps. */
    fun getNaviCategories(): List<NaviCategory> = categories ?: listOf(
        NaviCategory.Inner("com.cytavel.rentcar"), NaviCategory.AMap, NaviCategory.Baidu, NaviCategory.Tencent
    ).also { categories = it }

    private fun key(businessLine: Int?, characterType: Int?) =
        "${NaviCategorySelectDialog.SP_KEY_DEFAULT_NAVI}_${businessLine ?: 6}_${characterType ?: 2}"

    fun saveDefaultNavi(context: Context, packageName: String, businessLine: Int?, characterType: Int?) {
        context.getSharedPreferences(NaviCategorySelectDialog.SP_HELLO_NAVI_SETTINGS, Context.MODE_PRIVATE)
            .edit().putString(key(businessLine, characterType), packageName).apply()
    }

    /** The default navigator saved for the business line and control, if it is still on the phone. */
    fun getDefaultNavi(application: Application, businessLine: Int, characterType: Int): NaviCategory? {
        val saved = application.getSharedPreferences(NaviCategorySelectDialog.SP_HELLO_NAVI_SETTINGS, Context.MODE_PRIVATE)
            .getString(key(businessLine, characterType), null) ?: return null
        return getNaviCategories().firstOrNull { it.packageName() == saved && it.isInstalled(application) }
    }

    /** The navigator of a business line: its saved default, else the app's own. */
    fun getNaviCategory(context: Context, businessType: Int): NaviCategory? =
        getDefaultNavi(context.applicationContext as Application, businessType, 2) ?: getNaviCategories()[0]

    fun showNaviSelectDialog(
        activity: FragmentActivity,
        naviRequest: NaviRequest,
        callback: NaviSelectCallback?,
        dismissListener: DismissListener?
    ) {
        NaviCategorySelectDialog.show(activity.supportFragmentManager, naviRequest, callback, dismissListener)
    }
}
