/*
 * Fills the date picker's option templates after the base bindings: start, selected and end dates,
 * the two text colors, item height, visible item count and font size. When options is null, only
 * the base bindings run.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.DatePickerModel

class DatePickerTemplate(private val datePickerModel: DatePickerModel) :
    ViewTemplate(datePickerModel) {

    override fun bind() {
        super.bind()
        datePickerModel.options?.let { options ->
            fillTemplate(options.startDate)
            fillTemplate(options.selectDate)
            fillTemplate(options.textCenterColor)
            fillTemplate(options.textOuterColor)
            fillTemplate(options.pickerItemHeight)
            fillTemplate(options.endDate)
            fillTemplate(options.itemVisibleCount)
            fillTemplate(options.fontSize)
        }
    }
}
