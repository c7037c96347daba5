// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.app_disaster_recovery.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R

val View.crashReportTv get() = findViewById<TextView>(R.id.crashReportTv)
val View.updateTv get() = findViewById<TextView>(R.id.updateTv)
val View.crashStatusIv get() = findViewById<ImageView>(R.id.crashStatusIv)
val View.crashTitleTv get() = findViewById<TextView>(R.id.crashTitleTv)
val View.crashDescTv get() = findViewById<TextView>(R.id.crashDescTv)
val View.crashActionTv get() = findViewById<TextView>(R.id.crashActionTv)
val View.notDoRecover get() = findViewById<TextView>(R.id.notDoRecover)
