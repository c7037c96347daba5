/*
 * Runs a block on the main thread by delegating to AppHelper.
 */
package unnamed

import com.cytavel.magiccube.utils.AppHelper

fun runBlock(block: () -> Unit) {
    AppHelper.runOnMainThread(block)
}
