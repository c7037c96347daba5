// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.pb_activity_bank_type_select

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

val Activity.band_rv get() = findViewById<RecyclerView>(R.id.band_rv)
val Activity.search_iv get() = findViewById<ImageView>(R.id.search_iv)
val Activity.title_bar get() = findViewById<HMUITopBarNew>(R.id.title_bar)
val Activity.state_view get() = findViewById<HMUIStateView>(R.id.state_view)
val Activity.search_et get() = findViewById<EditText>(R.id.search_et)
val Activity.content_layer get() = findViewById<LinearLayout>(R.id.content_layer)
