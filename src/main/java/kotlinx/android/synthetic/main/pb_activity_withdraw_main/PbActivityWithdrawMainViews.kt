// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.pb_activity_withdraw_main

import android.app.Activity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.titleBar get() = findViewById<HMUITopBarNew>(R.id.titleBar)
val Activity.lego_rv get() = findViewById<LegoRecyclerView>(R.id.lego_rv)
val Activity.refreshView get() = findViewById<SmartRefreshLayout>(R.id.refreshView)
val Activity.state_view get() = findViewById<HMUIStateView>(R.id.state_view)
