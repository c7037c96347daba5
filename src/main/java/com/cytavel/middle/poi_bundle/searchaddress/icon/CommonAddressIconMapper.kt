/*
 * Chooses the drawable resource id for a common-address type and selection state. A selected entry
 * gets the full-colour icon and an unselected one gets the gray variant.
 */
package com.cytavel.middle.poi_bundle.searchaddress.icon

import com.cytavel.middle.poi_bundle.searchaddress.model.CommonAddressType
import com.cytavel.rentcar.R

object CommonAddressIconMapper {
    fun iconFor(type: CommonAddressType, selected: Boolean): Int {
        return when (type) {
            CommonAddressType.Home -> {
                if (selected) R.drawable.poi_common_icon_home else R.drawable.poi_common_icon_home_gray
            }

            CommonAddressType.Company -> {
                if (selected) R.drawable.poi_common_icon_company else R.drawable.poi_common_icon_company_gray
            }

            // Star entries use the collect icon pair.
            CommonAddressType.Star -> {
                if (selected) R.drawable.poi_common_icon_collect else R.drawable.poi_common_icon_collect_gray
            }
        }
    }
}
