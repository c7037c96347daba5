// Stand-in for the banner library (its copy under this package), not served by a registry.
package com.cytavel.magiccube.widget.banner.indicator

import android.view.View
import com.cytavel.magiccube.widget.banner.listener.OnPageChangeListener

/** Shows which of a banner's pages is selected. */
interface Indicator<V : View> : OnPageChangeListener {
    fun getIndicatorView(): V

    /** The banner has [count] pages, [currentPosition] selected. */
    fun onPageChanged(count: Int, currentPosition: Int)
}
