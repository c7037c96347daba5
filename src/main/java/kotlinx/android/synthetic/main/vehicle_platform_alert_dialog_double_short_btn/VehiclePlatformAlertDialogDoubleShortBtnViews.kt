// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_double_short_btn

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.btNegativeShort get() = FragmentViewFinder.find<Button>(this, R.id.btNegativeShort)
val Fragment.btPositiveShort get() = FragmentViewFinder.find<Button>(this, R.id.btPositiveShort)
val Fragment.llClick get() = FragmentViewFinder.find<LinearLayout>(this, R.id.llClick)
val Fragment.tvContent get() = FragmentViewFinder.find<TextView>(this, R.id.tvContent)
