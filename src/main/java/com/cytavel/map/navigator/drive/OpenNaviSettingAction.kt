/*
 * Opens the navigation settings screen for a result under request code 2201. It uses either a
 * native activity started by class name or a Flutter route opened through
 * FlutterActivityOpenHelper.
 */
package com.cytavel.map.navigator.drive

import android.content.Intent
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity
import com.cytavel.map.navigator.utils.NaviSettingChecker

internal class OpenNaviSettingAction(private val fragment: HLCarNaviFragment) : () -> Unit {
    override fun invoke() {
        // Nothing opens while the fragment has no context, for example once it is detached.
        fragment.context?.apply {
            // native setting page when available, otherwise the Flutter page
            if (NaviSettingChecker.isNativeSettingEnabled(this)) {
                // The native path also needs an attached activity, because the result is delivered
                // to that activity rather than to the fragment.
                fragment.activity?.let {
                    val intent = Intent()
                    intent.setClassName(
                        it,
                        "com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity"
                    )
                    intent.putExtra("fromType", 4)
                    intent.putExtra("businessType", 24)
                    it.startActivityForResult(intent, 2201)
                }
            } else {
                // The Flutter page is opened from the fragment with the same request code, so both
                // paths report under 2201.
                FlutterActivityOpenHelper.open(
                    fragment,
                    FlutterHostActivity::class.java, "/economic_driver/navigation_setting/page",
                    mapOf("showDefaultNavigation" to 0),
                    2201
                )
            }
        }
    }
}
