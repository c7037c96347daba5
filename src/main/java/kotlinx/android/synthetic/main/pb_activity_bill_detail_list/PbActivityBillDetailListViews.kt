// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.pb_activity_bill_detail_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.platform.balance.view.BillFilterView
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.refreshView get() = findViewById<SmartRefreshLayout>(R.id.refreshView)
val Activity.content_rv get() = findViewById<RecyclerView>(R.id.content_rv)
val Activity.title_bar get() = findViewById<HMUITopBarNew>(R.id.title_bar)
val Activity.filter_view get() = findViewById<BillFilterView>(R.id.filter_view)
val Activity.pinned_head_view get() = findViewById<MonthHeadView>(R.id.pinned_head_view)
val Activity.state_view get() = findViewById<HMUIStateView>(R.id.state_view)
