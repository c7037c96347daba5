// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.dialog_sc_auto_share_pick_time

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.contrarywind.view.WheelView
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.startWheel get() = FragmentViewFinder.find<WheelView>(this, R.id.startWheel)
val Fragment.middleWheel get() = FragmentViewFinder.find<WheelView>(this, R.id.middleWheel)
val Fragment.endWheel get() = FragmentViewFinder.find<WheelView>(this, R.id.endWheel)
val Fragment.tvAdd get() = FragmentViewFinder.find<TextView>(this, R.id.tvAdd)
val Fragment.ivClose get() = FragmentViewFinder.find<ImageView>(this, R.id.ivClose)
