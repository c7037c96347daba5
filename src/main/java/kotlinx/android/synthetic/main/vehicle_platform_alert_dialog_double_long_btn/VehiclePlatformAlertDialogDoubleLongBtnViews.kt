// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_double_long_btn

import android.widget.Button
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.btNegativeLong get() = FragmentViewFinder.find<Button>(this, R.id.btNegativeLong)
