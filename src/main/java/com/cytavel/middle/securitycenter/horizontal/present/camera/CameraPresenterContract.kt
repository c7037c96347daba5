/*
 * Declares the calls a camera screen makes on its presenter and the view operations the presenter
 * drives back. CameraView joins the shared loading, error and finish view contracts with result
 * and notice setters. setFrameVisible, setAlbumVisible and refreshView have empty default bodies,
 * so a view only overrides the ones it uses.
 */
package com.cytavel.middle.securitycenter.horizontal.present.camera

import android.content.Intent
import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.FinishView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2

interface CameraPresenterContract : BasePresenter {
    fun setCallbackId(id: String?)

    fun getCameraWidth(): Int

    fun parseParams(params: String?)

    fun getCameraHeight(): Int

    fun returnFile(filePath: String)

    fun getScreenHeight(): Int

    fun getPreviewBitmap(): Bitmap?

    fun getPreviewSize(): Pair<Int, Int>

    interface CameraView : LoadingView, ErrorView, LoadingView2, FinishView {
        fun setNotice(text: Spanned)

        fun setResult(resultCode: Int, data: Intent?)

        fun setFrameVisible(visible: Boolean) {}

        fun setAlbumVisible(visible: Boolean) {}

        fun refreshView() {}
    }
}
