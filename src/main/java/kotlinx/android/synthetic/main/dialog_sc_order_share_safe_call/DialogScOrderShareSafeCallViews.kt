// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.dialog_sc_order_share_safe_call

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.tvClose get() = FragmentViewFinder.find<TextView>(this, R.id.tvClose)
