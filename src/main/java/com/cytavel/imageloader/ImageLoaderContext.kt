package com.cytavel.imageloader

import android.content.Context
import com.blankj.utilcode.util.Utils

/** The application's context, for image work that has no view or screen at hand. */
object ImageLoaderContext {
  @JvmStatic
  fun getContext(): Context = Utils.getApp()
}
