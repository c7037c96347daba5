package com.cytavel.vehiclemap.business.setting.helper

import com.cytavel.vehiclemap.component.navi.NaviCategory

/** The navigation type of a chosen navigator (NaviCategory.naviType: 1 the app's own), null for none. */
object NaviTypeMapper {
    fun toNaviType(category: NaviCategory?): Int? = category?.naviType()
}
