// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_activity_coupon_sort_rule

import android.app.Activity
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.rentcar.R

val Activity.topBar get() = findViewById<TopBar>(R.id.topBar)
val Activity.operateSwitch get() = findViewById<Switch>(R.id.operateSwitch)
val Activity.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val Activity.tv_title get() = findViewById<TextView>(R.id.tv_title)
val Activity.tv_tips get() = findViewById<TextView>(R.id.tv_tips)
