/*
 * The holder creates one DSLMedia on the first call to createMedia and registers itself for that
 * media's events. Later calls return the same media. setAdapter keeps that media's adapter in step
 * with the holder's adapter.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.widget.DSLMedia
import com.cytavel.taskcenter.loader.widget.IOnDSLMediaEventListener

@Suppress("KDocMissingDocumentation")
class DslMediaHolder(
    adapter: TaskListener
) : DefaultAdapterHolder(adapter), IOnDSLMediaEventListener {

    private var media: TaskMedia? = null

    override fun createMedia(context: Context): TaskMedia {
        if (media == null) {
            media = DSLMedia(context, adapter).also {
                it.registerDSLEventListener(this)
            }
        }
        return media!!
    }

    override fun setAdapter(adapter: TaskListener) {
        super.setAdapter(adapter)
        media?.updateResultAdapter(adapter)
    }

    override fun onDSLEvent(eventName: String, params: Map<*, *>?) {
        // Forwards the event to the listener in the current adapter's params. runCatching swallows
        // any exception, so a failing listener cannot propagate into the media.
        kotlin.runCatching {
            adapter.resultBean.params.dslEventListener?.onDslEvent(eventName, params)
        }
    }
}
