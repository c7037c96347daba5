// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vehicle_platform_alert_dialog_default

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.btPositiveLong get() = FragmentViewFinder.find<Button>(this, R.id.btPositiveLong)
val Fragment.ivClose get() = FragmentViewFinder.find<ImageView>(this, R.id.ivClose)
val Fragment.tvMainTitle get() = FragmentViewFinder.find<TextView>(this, R.id.tvMainTitle)
