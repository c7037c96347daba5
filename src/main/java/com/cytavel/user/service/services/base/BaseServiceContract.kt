package com.cytavel.user.service.services.base

import androidx.appcompat.app.AppCompatActivity

/**
 * The pin code service the user module registers: asked to check the clipboard's pin code on a page,
 * and told when that page stops or goes.
 */
interface BaseServiceContract {
    fun checkPinCode(mActivity: AppCompatActivity, n: Boolean)

    fun onDestroy()

    fun onStop()
}
