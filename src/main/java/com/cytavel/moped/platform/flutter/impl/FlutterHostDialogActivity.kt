/*
 * Activity hosting Flutter dialogs on FlutterHostActivity; its dismissDialog method has an empty
 * body.
 */
package com.cytavel.moped.platform.flutter.impl

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

/**
 * 接flutter弹窗的宿主
 */
class FlutterHostDialogActivity : FlutterHostActivity() {

    fun dismissDialog() {
    }

}
