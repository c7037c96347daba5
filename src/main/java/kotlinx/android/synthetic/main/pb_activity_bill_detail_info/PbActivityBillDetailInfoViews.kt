// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.pb_activity_bill_detail_info

import android.app.Activity
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

val Activity.state_view get() = findViewById<HMUIStateView>(R.id.state_view)
val Activity.magic_view get() = findViewById<MagicBoxLayout>(R.id.magic_view)
val Activity.title_bar get() = findViewById<HMUITopBarNew>(R.id.title_bar)
