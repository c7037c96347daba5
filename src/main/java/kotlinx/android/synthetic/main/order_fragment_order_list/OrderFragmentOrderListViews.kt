// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.order_fragment_order_list

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.recyclerView get() = FragmentViewFinder.find<RecyclerView>(this, R.id.recyclerView)
val Fragment.errorLayout get() = FragmentViewFinder.find<LinearLayout>(this, R.id.errorLayout)
val Fragment.tvGoTravel get() = FragmentViewFinder.find<TextView>(this, R.id.tvGoTravel)
val Fragment.llTipContainer get() = FragmentViewFinder.find<LinearLayout>(this, R.id.llTipContainer)
val Fragment.tvTips get() = FragmentViewFinder.find<TextView>(this, R.id.tvTips)
val Fragment.ivTips get() = FragmentViewFinder.find<ImageView>(this, R.id.ivTips)
val Fragment.llEmptyView get() = FragmentViewFinder.find<LinearLayout>(this, R.id.llEmptyView)
val Fragment.tvEmptyStart get() = FragmentViewFinder.find<TextView>(this, R.id.tvEmptyStart)
val Fragment.refreshLayout get() = FragmentViewFinder.find<SmartRefreshLayout>(this, R.id.refreshLayout)
