/*
 * Shared Handler on the main looper, so anything posted through it runs on the UI thread.
 */
package com.cytavel.mapcommon.base.order

import android.os.Handler
import android.os.Looper

internal val mLoopHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
