// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_fragment_order_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.recyclerView get() = FragmentViewFinder.find<RecyclerView>(this, R.id.recyclerView)
val Fragment.emptyView get() = FragmentViewFinder.find<HMUIStateView>(this, R.id.emptyView)
val Fragment.refreshLayout get() = FragmentViewFinder.find<SmartRefreshLayout>(this, R.id.refreshLayout)
