package com.cytavel.hotfix.reporter

import android.content.Context
import com.tencent.tinker.lib.reporter.DefaultPatchReporter

/**
 * Tinker's patch reporter for the app, created by ReporterFactory.
 */
class HelloPatchReporter(context: Context?) : DefaultPatchReporter(context)
