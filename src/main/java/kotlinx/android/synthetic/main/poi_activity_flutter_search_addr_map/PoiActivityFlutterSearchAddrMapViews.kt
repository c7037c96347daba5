// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.poi_activity_flutter_search_addr_map

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.MapView
import com.cytavel.middle.poi_bundle.searchaddress.view.MapTargetCenterView
import com.cytavel.rentcar.R

val Activity.mapView get() = findViewById<MapView>(R.id.mapView)
val Activity.targetCenterView get() = findViewById<MapTargetCenterView>(R.id.targetCenterView)
val Activity.mCityTv get() = findViewById<TextView>(R.id.mCityTv)
val Activity.confirmTv get() = findViewById<TextView>(R.id.confirmTv)
val Activity.mHintTv get() = findViewById<TextView>(R.id.mHintTv)
val Activity.searchCancelTv get() = findViewById<TextView>(R.id.searchCancelTv)
val Activity.curPosIv get() = findViewById<ImageView>(R.id.curPosIv)
val Activity.search_bar get() = findViewById<LinearLayout>(R.id.search_bar)
val Activity.hlMapView get() = findViewById<FrameLayout>(R.id.hlMapView)
val Activity.areaTipsImage get() = findViewById<ImageView>(R.id.areaTipsImage)
