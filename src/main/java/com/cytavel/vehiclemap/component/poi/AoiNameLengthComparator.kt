/*
 * Orders AMap AoiItem results by the character length of their aoiName, shorter names first.
 */
package com.cytavel.vehiclemap.component.poi

import com.amap.api.services.geocoder.AoiItem

class AoiNameLengthComparator<T> : Comparator<AoiItem> {
    override fun compare(o1: AoiItem, o2: AoiItem): Int {
        return o1.aoiName.length.compareTo(
            o2.aoiName.length
        )
    }
}
