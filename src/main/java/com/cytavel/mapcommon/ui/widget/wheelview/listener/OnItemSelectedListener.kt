package com.cytavel.mapcommon.ui.widget.wheelview.listener

/** Hears the index a VehicleWheelView settles on (the wheel library's selection listener). */
fun interface OnItemSelectedListener : com.contrarywind.listener.OnItemSelectedListener
