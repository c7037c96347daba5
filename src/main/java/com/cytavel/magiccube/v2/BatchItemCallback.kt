/*
 * Collects the results for one preload batch into a shared sparse array keyed by request index. It
 * fires the batch callback once every request has answered. Each instance holds one index but
 * shares the timeout flag, timeout id, array and start time with its siblings. The item that
 * completes the set cancels the pending timeout and builds the SUCCESS result.
 */
package com.cytavel.magiccube.v2

import android.util.SparseArray
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.preload.PreloadHolder
import com.cytavel.magiccube.v2.preload.PreloadMeta
import com.cytavel.magiccube.v2.preload.PreloadRequest
import kotlin.jvm.internal.Ref

private class BatchItemCallback(
    /** 批量添加回调的 timeout */
    private val hasTimeOut: Ref.BooleanRef,
    private val responses: SparseArray<PreloadHolder<PreloadMeta>>,
    private val index: Int,
    /** 批量数据请求 */
    private val requests: List<PreloadRequest>,
    private val timeoutId: Ref.ObjectRef<String?>,
    private val start: Long,
    private val callback: Function1<PreloadHolder<List<PreloadHolder<PreloadMeta>>>, Unit>,
) : Function1<PreloadHolder<PreloadMeta>, Unit> {
    override fun invoke(response: PreloadHolder<PreloadMeta>) {
        if (hasTimeOut.element) {
            // 已经超时
            return
        }
        // SparseArray.put replaces on a repeated key, so a second answer for the same index
        // overwrites the first and does not raise the count.
        responses.put(index, response)
        if (responses.size() == requests.size) {
            timeoutId.element?.let {
                if (it.isNotBlank()) {
                    // 取消超时
                    StylePreloader.removeTimeout(it)
                }
            }
            Logger2.info("批量预加载完成! ${System.currentTimeMillis() - start}")
            val list = arrayListOf<PreloadHolder<PreloadMeta>>()
            // valueAt walks keys in ascending order, so the list follows request order: answers
            // arriving for indexes 2, 0, 1 yield items 0, 1, 2.
            for (cur in 0 until responses.size()) {
                list.add(responses.valueAt(cur))
            }
            callback.invoke(
                PreloadHolder<List<PreloadHolder<PreloadMeta>>>()
                    .apply {
                        value = list
                        status = ParserErrors.ErrorCode.SUCCESS
                    }
            )
        }
    }
}
