// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_activity_order_list

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R
import com.google.android.material.tabs.TabLayout

val Activity.tabLayout get() = findViewById<TabLayout>(R.id.tabLayout)
val Activity.tvInvoice get() = findViewById<TextView>(R.id.tvInvoice)
val Activity.tvHelp get() = findViewById<TextView>(R.id.tvHelp)
val Activity.ivBack get() = findViewById<ImageView>(R.id.ivBack)
