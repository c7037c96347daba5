// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.activity_sc_before_trip_security_center_main

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R

val Activity.tvToolTitle get() = findViewById<TextView>(R.id.tvToolTitle)
val Activity.viewStatusBarTop get() = findViewById<View>(R.id.viewStatusBarTop)
val Activity.ivBack get() = findViewById<ImageView>(R.id.ivBack)
val Activity.viewToolbarBG get() = findViewById<View>(R.id.viewToolbarBG)
val Activity.layoutColumn get() = findViewById<LinearLayout>(R.id.layoutColumn)
val Activity.tvColumnTitle get() = findViewById<TextView>(R.id.tvColumnTitle)
val Activity.rvColumn get() = findViewById<RecyclerView>(R.id.rvColumn)
val Activity.layoutSettings get() = findViewById<LinearLayout>(R.id.layoutSettings)
val Activity.tvSettingsTitle get() = findViewById<TextView>(R.id.tvSettingsTitle)
val Activity.llTip1 get() = findViewById<LinearLayout>(R.id.llTip1)
val Activity.llTip2 get() = findViewById<LinearLayout>(R.id.llTip2)
val Activity.tvTip1 get() = findViewById<TextView>(R.id.tvTip1)
val Activity.tvTip2 get() = findViewById<TextView>(R.id.tvTip2)
val Activity.ivTip1 get() = findViewById<ImageView>(R.id.ivTip1)
val Activity.ivTip2 get() = findViewById<ImageView>(R.id.ivTip2)
val Activity.layoutException get() = findViewById<LinearLayout>(R.id.layoutException)
val Activity.layoutContent get() = findViewById<LinearLayout>(R.id.layoutContent)
val Activity.scrollView get() = findViewById<NestedScrollView>(R.id.scrollView)
val Activity.layoutToolbar get() = findViewById<FrameLayout>(R.id.layoutToolbar)
val Activity.rvSettings get() = findViewById<RecyclerView>(R.id.rvSettings)
val Activity.llShareOrder get() = findViewById<LinearLayout>(R.id.llShareOrder)
val Activity.llColumnAll get() = findViewById<LinearLayout>(R.id.llColumnAll)
val Activity.llCallPolice get() = findViewById<LinearLayout>(R.id.llCallPolice)
