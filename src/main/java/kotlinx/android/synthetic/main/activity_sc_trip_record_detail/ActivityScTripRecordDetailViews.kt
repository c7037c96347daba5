// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.activity_sc_trip_record_detail

import android.app.Activity
import android.webkit.WebView
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.rentcar.R

val Activity.record_detail_content get() = findViewById<WebView>(R.id.record_detail_content)
val Activity.topBar get() = findViewById<TopBar>(R.id.top_bar)
val Activity.record_detail_title get() = findViewById<TextView>(R.id.record_detail_title)
val Activity.record_detail_subtitle get() = findViewById<TextView>(R.id.record_detail_subtitle)
val Activity.record_detail_url_desc get() = findViewById<TextView>(R.id.record_detail_url_desc)
val Activity.record_detail_switch get() = findViewById<SwitchButton>(R.id.record_detail_switch)
val Activity.layoutException get() = findViewById<LinearLayout>(R.id.layoutException)
val Activity.view_chronometer get() = findViewById<Chronometer>(R.id.view_chronometer)
val Activity.layout_audio_recording get() = findViewById<LinearLayout>(R.id.layout_audio_recording)
