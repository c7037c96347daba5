/*
 * Hosts the task-center media view inside an exposure-tracking frame layout. load lazily creates
 * one container loader; its listener sends failures to the caller's ContainerCallback and hides
 * the view, and passes successes into bindResult. bindResult stores or updates the holder and
 * creates its media view. A coroutine then waits for the media to load, swaps it in as the sole
 * child, and reports success or failure. The callback is kept in a field, so each load or
 * bindResult call replaces the one that later results go to.
 */
package com.cytavel.taskcenter.loader.container.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.extensions.view.visibility.setVisible
import com.cytavel.easy.expose.ExposureFrameLayout
import com.cytavel.easy.expose.ExposureCallback
import com.cytavel.taskcenter.ContainerLoaderFactory
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.removeFromParent
import com.cytavel.taskcenter.ext.MainThreadChecker
import com.cytavel.taskcenter.loader.container.ContainerLoader
import com.cytavel.taskcenter.loader.container.callback.ContainerCallback
import com.cytavel.taskcenter.loader.container.callback.ContainerLoadListener
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder
import com.cytavel.taskcenter.loader.listener.Releasable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * @Describe  任务中心view
 */
class TaskCenterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ExposureFrameLayout(context, attrs, defStyleAttr) {

    private var loader: ContainerLoader? = null
    private var mOnContainerListener: ContainerCallback? = null
    /**
     * The first holder is kept once set; later bindResult calls only pass their adapter into it
     * via setAdapter.
     */
    private var taskResult: DefaultAdapterHolder? = null
    private val support = JobCoroutineScope()
    private var mediaJob: Job? = null
    private val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * 绑定加载数据
     */
    fun bindResult(
        taskResult: DefaultAdapterHolder,
        mOnContainerListener: ContainerCallback? = null
    ) {
        MainThreadChecker.assertMainThread()
        // The exposure callback is rebuilt on each bind, so show reports go to the newest holder's
        // adapter.
        setExposureCallback(ExposureCallbackImpl(taskResult))
        this.mOnContainerListener = mOnContainerListener
        if (this.taskResult != null) {
            this.taskResult?.setAdapter(taskResult.adapter)
        } else {
            this.taskResult = taskResult
        }
        val taskResult2 = this.taskResult!!
        // If the holder creates no media, binding stops here with no callback, and the current
        // child is left as it is.
        val f1 = taskResult2.createMedia(context) ?: return
        val mediaView = f1.mediaView
        // Cancelling the previous media job keeps an older bind from swapping views or firing
        // callbacks after a newer one.
        mediaJob?.cancel()
        mediaJob = support.launch {
            val intValue = f1.loadMediaSuspend()
            val childAt = getChildAt(0)
            // When the media view is already the only child, nothing is swapped. Otherwise a
            // different old first child is released if it is Releasable, all children are removed,
            // and the media view is detached from any other parent before it is added.
            if (childCount == 1 && mediaView == childAt) {
            } else {
                //不是同样的view
                if (mediaView != childAt) {
                    //释放资源
                    if (childAt is Releasable) {
                        childAt.release()
                    }
                }
                removeAllViews()
                removeFromParent(mediaView)
                addView(mediaView, lp)
            }
            // A return value of 0 means success and shows the view. Any other value is reported to
            // the adapter and the callback as error -102 and hides the view.
            if (intValue == 0) {
                handleSuccess()
                this@TaskCenterView.mOnContainerListener?.onSuccess()
            } else {
                taskResult.adapter.reportError(-102, "dsl load failed")
                this@TaskCenterView.mOnContainerListener?.onFailed(-102, "dsl load failed")
                handleFailed()
            }
        }
    }

    /**
     * 获取当前任务状态
     */
    fun getTaskStatus(): String? {
        return taskResult?.adapter?.resultBean?.taskStatus
    }


    /**
     * @param mOnContainerListener 回调
     */
    fun load(params: TaskParams, mOnContainerListener: ContainerCallback? = null) {
        this.mOnContainerListener = mOnContainerListener
        // The loader is created only once and reused with new params. Its listener reads the
        // callback field when it fires, so it always reaches the latest callback.
        if (loader == null) {
            loader = ContainerLoaderFactory.createLoader(context, params,
                object : ContainerLoadListener.EmptyContainerLoadListener() {
                    override fun onLoadFailed(code: Int, message: String?) {
                        this@TaskCenterView.mOnContainerListener?.onFailed(code, message)
                        handleFailed()
                    }

                    override fun onLoadSuccess(result: DefaultAdapterHolder) {
                        bindResult(result, this@TaskCenterView.mOnContainerListener)
                    }

                })
        }
        loader?.load(params)
    }

    private fun handleFailed() {
        setVisible(false)
    }

    private fun handleSuccess() {
        setVisible(true)
    }

    class ExposureCallbackImpl(private val taskResult: DefaultAdapterHolder) : ExposureCallback {
        override fun show(exposeTime: Int) {
            taskResult.adapter.reportShown()
        }
    }
}
