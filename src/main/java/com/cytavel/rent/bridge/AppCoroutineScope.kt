/*
 * Exposes one shared coroutine scope whose work is dispatched on the main thread.
 */
@file:JvmName("AppCoroutineScope")

package com.cytavel.rent.bridge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)
