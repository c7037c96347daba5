/*
 * Keeps visibility and pause flags for a load-more listener. reset and every onShown call
 * onLoadMore, while onHidden only clears visibility and sets pause. isActive is false until reset
 * has run once, and afterwards only while shown.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.core.LoadMoreCallback

class ExposeTracker(private val listener: LoadMoreCallback?, private val autoNotify: Boolean = false) {

    private var attached: Boolean = false
    private var visible: Boolean = false
    private var pause: Boolean = false
    private var hasFirstLoad: Boolean = false
    private var loadCount:Int = 1

    fun reset() {
        this.attached = true
        this.visible = true
        this.pause = false
        this.hasFirstLoad = true
        this.loadCount = 1
        this.notifyLoad()
    }

    /**
     * Every true call triggers onLoadMore again, even if already visible.
     */
    fun setVisible(visible: Boolean) {
        if (visible) {
            this.onShown()
        } else {
            this.onHidden()
        }
    }

    private fun  onHidden() {
        this.visible = false
        this.pause = true
    }

    fun onShown() {
        this.visible = true
        this.pause = false

        this.notifyLoad()

    }

    private fun notifyLoad() {
        this.loadCount = this.loadCount.inc()
        this.listener?.onLoadMore()
    }

    fun isActive():Boolean {
        return this.hasFirstLoad && this.visible && !this.pause
    }

}
