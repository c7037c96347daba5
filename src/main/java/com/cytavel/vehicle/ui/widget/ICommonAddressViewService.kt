package com.cytavel.vehicle.ui.widget

/** What a common-address list view offers its host: the click listener and the row style. */
interface ICommonAddressViewService {
    fun setCommonAddressClickListener(listener: CommonItemClickListener?)

    fun setTextViewFont(fontSize: Float, fontColor: Int)

    fun setTextViewOfItemPadding(left: Int, top: Int, right: Int, bottom: Int)

    fun setTextViewShapeDrawable(fillColor: Int, radius: Int, strokeWidth: Int, strokeColor: Int)

    fun spacesItemDecoration(space: Int?)
}
