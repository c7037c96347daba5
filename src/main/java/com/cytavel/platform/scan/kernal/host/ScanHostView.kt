package com.cytavel.platform.scan.kernal.host

import com.cytavel.platform.scan.kernal.contract.LoadingView

/** A screen that hosts the camera scanner: the scan kernel hands each read code's outcome to it as its loading view. */
interface ScanHostView : LoadingView
