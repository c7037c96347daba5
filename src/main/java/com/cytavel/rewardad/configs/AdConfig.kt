/*
 * Holds a read-only snapshot of the per-SDK app ids and an enabled flag, copied from a mutable
 * Builder when build() runs.
 */
package com.cytavel.rewardad.configs

import android.util.SparseArray

class AdConfig private constructor(builder: Builder) {

    val appIds: SparseArray<String>? = builder.appIds
    val enabled: Boolean = builder.enabled

    class Builder {
        var appIds: SparseArray<String>? = null
        var enabled: Boolean = false

        fun build(): AdConfig = AdConfig(this)
    }
}
