/*
 * Keeps an Android Context in a private property that no member reads.
 */
package com.cytavel.logger.helper

import android.content.Context

internal class ContextHolder(private var context: Context)
