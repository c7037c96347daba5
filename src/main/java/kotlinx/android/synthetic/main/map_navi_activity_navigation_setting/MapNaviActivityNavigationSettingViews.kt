// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.map_navi_activity_navigation_setting

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.business.setting.widget.NavigationMultipleSelectView
import com.cytavel.vehiclemap.business.setting.widget.NavigationSettingSwitchLayout

val Activity.navigationSelectView get() = findViewById<LinearLayout>(R.id.navigationSelectView)
val Activity.tvNavigationTitle get() = findViewById<TextView>(R.id.tvNavigationTitle)
val Activity.navigationSettingSwitchLayout get() = findViewById<NavigationSettingSwitchLayout>(R.id.navigationSettingSwitchLayout)
val Activity.navigationMultipleSelectView get() = findViewById<NavigationMultipleSelectView>(R.id.navigationMultipleSelectView)
val Activity.tvNaviTips get() = findViewById<TextView>(R.id.tvNaviTips)
