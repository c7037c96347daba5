/*
 * Subclass of VehicleAnchor that adds nothing; it only forwards the three view constructors, so it
 * behaves exactly like VehicleAnchor.
 */
package com.cytavel.vehiclemap.component.anchor

import android.content.Context
import android.util.AttributeSet

class VehicleAnchorEco: VehicleAnchor {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
