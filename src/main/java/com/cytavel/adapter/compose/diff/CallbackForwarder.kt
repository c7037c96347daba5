/*
 * ListUpdateCallback that relays every insert, remove, move and change event unchanged to the
 * callback held by an UpdateCallbackWrapper.
 */
package com.cytavel.adapter.compose.diff

import androidx.recyclerview.widget.ListUpdateCallback

internal class CallbackForwarder(private val wrapper: UpdateCallbackWrapper) :
    ListUpdateCallback {

    override fun onInserted(position: Int, count: Int) {
        // The target is read from the wrapper on each call; callBack is a val, so each forwarder
        // always reaches the same callback.
        wrapper.callBack.onInserted(position, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        wrapper.callBack.onRemoved(position, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        wrapper.callBack.onMoved(fromPosition, toPosition)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        wrapper.callBack.onChanged(position, count, payload)
    }


}
