package com.cytavel.routerprotocol.service.homepage.aggregator

/**
 * Waits for several readiness messages under one tag: a listener added with its keys is called,
 * once, when every key has been reported under the tag, whichever came first. Reports made before
 * the listener count too. remove forgets the tag's listener and reports.
 */
object MessageAggregator {

    private val reported = HashMap<String, MutableSet<String>>()
    private val listeners = HashMap<String, Pair<Set<String>, () -> Unit>>()

    fun addListener(tag: String, keys: Array<String>, callback: () -> Unit) {
        synchronized(this) { listeners[tag] = Pair(keys.toSet(), callback) }
        fireIfComplete(tag)
    }

    fun report(tag: String, key: String) {
        synchronized(this) { reported.getOrPut(tag) { HashSet() }.add(key) }
        fireIfComplete(tag)
    }

    @Synchronized
    fun remove(tag: String) {
        listeners.remove(tag)
        reported.remove(tag)
    }

    private fun fireIfComplete(tag: String) {
        val callback = synchronized(this) {
            val listener = listeners[tag] ?: return
            if (!reported[tag].orEmpty().containsAll(listener.first)) return
            listeners.remove(tag)
            reported.remove(tag)
            listener.second
        }
        callback.invoke()
    }
}
