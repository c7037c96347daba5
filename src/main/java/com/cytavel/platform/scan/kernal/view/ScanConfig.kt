/*
 * Open base whose createView returns null unless a subclass supplies a view for the given parent.
 */
package com.cytavel.platform.scan.kernal.view

import android.view.View
import android.widget.FrameLayout

open class ScanConfig {
    open fun createView(parent: FrameLayout): View? = null
}
