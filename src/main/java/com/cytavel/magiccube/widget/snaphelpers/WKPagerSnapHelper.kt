package com.cytavel.magiccube.widget.snaphelpers

import androidx.recyclerview.widget.PagerSnapHelper

/** The card pagers' snap helper: RecyclerView's PagerSnapHelper, one page a fling. */
typealias WKPagerSnapHelper = PagerSnapHelper
