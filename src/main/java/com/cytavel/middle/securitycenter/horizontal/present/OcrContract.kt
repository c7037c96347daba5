package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.FinishView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam

/** OCR 拍摄流程的 MVP Contract. */
interface OcrContract : BasePresenter {

    /**
     * Presenters set states in this order: 0 → 1 when a capture result arrives, 1 → 2 on confirm,
     * and 2 → 3 → 4 when the upload returns an empty eTag. onReset goes back to 0.
     */
    companion object

    // ─────────────────────────────────────────────── View 接口

    interface OcrView : LoadingView, ErrorView, LoadingView2, FinishView {
        /** 录制完成后展示本地路径. */
        fun showImagePath(path: String)

        /** 视频上传完成后回调. */
        fun showVideoPath(path: String)

        /**
         * 页面整体状态.
         * 0=初始(无图) / 1=已拍摄(待上传) / 2=上传中 /
         * 3 与 4 由上传失败后的延时流程依次设置
         */
        fun setState(state: Int)

        /** 展示 OCR 配置. */
        fun showModelConfig(config: OcrModelConfig)

        /** 显示上传结果. */
        fun showResult(state: String, score: String)
    }

    // ─────────────────────────────────────────────── Presenter 接口

    /** 录制/选择照片回调, 由 Activity.onActivityResult 转发. */
    fun onActivityResult(requestCode: Int, data: Intent?)

    /** 解析拍摄前数据. */
    fun applyParseParam(param: OcrParseParam?)

    /** 异步构建 OCR model 配置并展示. */
    fun loadModelConfig()

    /** 确认上传. */
    fun onConfirm()

    /** 取消, 关闭页面. */
    fun onCancel()

    /** 重新拍摄, 重置状态. */
    fun onReset()

    /** 拉起拍摄页面. */
    fun goCapture()

    /** 构建 OCR 业务线配置. */
    fun buildModelConfig(): OcrModelConfig
}
