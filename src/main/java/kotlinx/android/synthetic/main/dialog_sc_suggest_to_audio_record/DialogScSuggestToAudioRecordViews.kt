// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.dialog_sc_suggest_to_audio_record

import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.suggest_title get() = FragmentViewFinder.find<TextView>(this, R.id.suggest_title)
val Fragment.suggest_content get() = FragmentViewFinder.find<WebView>(this, R.id.suggest_content)
val Fragment.suggest_bottom_btn_layer get() = FragmentViewFinder.find<LinearLayout>(this, R.id.suggest_bottom_btn_layer)
val Fragment.suggest_content_negative_txt get() = FragmentViewFinder.find<TextView>(this, R.id.suggest_content_negative_txt)
val Fragment.suggest_content_positive_txt get() = FragmentViewFinder.find<TextView>(this, R.id.suggest_content_positive_txt)
val Fragment.rootContainer get() = FragmentViewFinder.find<FrameLayout>(this, R.id.rootContainer)
