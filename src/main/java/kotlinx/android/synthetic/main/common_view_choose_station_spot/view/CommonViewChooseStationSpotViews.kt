// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.common_view_choose_station_spot.view

import android.view.View
import android.widget.TextView
import com.cytavel.mapcommon.ui.widget.wheelview.view.VehicleWheelView
import com.cytavel.rentcar.R

val View.stationSpotWheelView get() = findViewById<VehicleWheelView>(R.id.stationSpotWheelView)
val View.tvClose get() = findViewById<TextView>(R.id.tvClose)
val View.tvCancel get() = findViewById<TextView>(R.id.tvCancel)
val View.tvConfirm get() = findViewById<TextView>(R.id.tvConfirm)
val View.tvMainTitle get() = findViewById<TextView>(R.id.tvMainTitle)
