// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_single_btn_double_title

import android.widget.Button
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.btPositiveSingleLong get() = FragmentViewFinder.find<Button>(this, R.id.btPositiveSingleLong)
