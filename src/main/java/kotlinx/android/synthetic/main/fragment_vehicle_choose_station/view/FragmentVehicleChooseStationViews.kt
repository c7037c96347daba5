// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.fragment_vehicle_choose_station.view

import android.view.View
import com.cytavel.mapcommon.ui.widget.chooseStationSpot.VehicleChooseStationSpotView
import com.cytavel.rentcar.R

val View.svChooseStationArea get() = findViewById<VehicleChooseStationSpotView>(R.id.svChooseStationArea)
