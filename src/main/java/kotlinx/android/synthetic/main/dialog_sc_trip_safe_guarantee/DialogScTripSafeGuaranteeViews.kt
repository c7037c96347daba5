// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.dialog_sc_trip_safe_guarantee

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.recyclerViewTop get() = FragmentViewFinder.find<RecyclerView>(this, R.id.recyclerViewTop)
val Fragment.recyclerViewTips get() = FragmentViewFinder.find<RecyclerView>(this, R.id.recyclerViewTips)
val Fragment.tvClose get() = FragmentViewFinder.find<TextView>(this, R.id.tvClose)
val Fragment.tvTopTitle get() = FragmentViewFinder.find<TextView>(this, R.id.tvTopTitle)
val Fragment.tvTipsTitle get() = FragmentViewFinder.find<TextView>(this, R.id.tvTipsTitle)
