/*
 * Lets a View implementer reach its LifecycleOwner; both casts throw otherwise.
 */
package com.cytavel.ads.base

import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

interface IMvmView : LifecycleObserver {

    fun getLifecycleOwner(): LifecycleOwner = (this as View).context as LifecycleOwner
}
