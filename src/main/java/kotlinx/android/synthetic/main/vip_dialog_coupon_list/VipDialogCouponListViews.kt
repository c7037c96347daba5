// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vip_dialog_coupon_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.cardCountTv get() = FragmentViewFinder.find<TextView>(this, R.id.cardCountTv)
val Fragment.bottomImage get() = FragmentViewFinder.find<ImageView>(this, R.id.bottomImage)
val Fragment.recyclerView get() = FragmentViewFinder.find<RecyclerView>(this, R.id.recyclerView)
val Fragment.checkEquityView get() = FragmentViewFinder.find<View>(this, R.id.checkEquityView)
val Fragment.dismissIv get() = FragmentViewFinder.find<ImageView>(this, R.id.dismissIv)
