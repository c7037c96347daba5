package com.cytavel.allpay.utils

import android.app.Activity

/**
 * 如果 Activity 正在结束或已经销毁，则返回 true。
 */
fun Activity.isActivityFinishedOrDestroyed() = isFinishing || isDestroyed
