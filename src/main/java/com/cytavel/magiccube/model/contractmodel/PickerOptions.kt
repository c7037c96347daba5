package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.property.StringProperty

/** The options of a date picker node. */
class PickerOptions {
    @StringProperty var startDate: String? = null
    @StringProperty var selectDate: String? = null
    @StringProperty var endDate: String? = null
    @StringProperty var textCenterColor: String? = null
    @StringProperty var textOuterColor: String? = null
    @StringProperty var pickerItemHeight: String? = null
    @StringProperty var itemVisibleCount: String? = null
    @StringProperty var fontSize: String? = null
}
