package com.cytavel.allpay.base.ext

import android.content.Context
import android.widget.Toast

/** Shows [msg] as a short toast; an empty message shows nothing. */
fun toast(context: Context?, msg: String?) {
    if (context == null || msg.isNullOrEmpty()) return
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

fun showToast(context: Context?, msg: String?) = toast(context, msg)
