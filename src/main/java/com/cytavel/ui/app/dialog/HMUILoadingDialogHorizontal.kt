/*
 * Declares a Dialog subclass themed HMUI_TipDialog by default, with a nested Builder that holds a
 * default tip text and a cancelable flag.
 */
package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import com.cytavel.rentcar.R

class HMUILoadingDialogHorizontal @JvmOverloads constructor(context: Context,themeResId:Int = R.style.HMUI_TipDialog):Dialog(context,themeResId) {

    class Builder(private val context: Context) {
        private var tipWord: String = "加载中"
        private var cancelable: Boolean = true
    }
}
