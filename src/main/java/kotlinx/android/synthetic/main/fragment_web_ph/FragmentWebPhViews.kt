// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.fragment_web_ph

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.loading.HMLoadingLayout
import com.cytavel.vehicle.ui.navi.HMUITopBar
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.phWebLayout get() = FragmentViewFinder.find<RelativeLayout>(this, R.id.phWebLayout)
val Fragment.webTopBar get() = FragmentViewFinder.find<HMUITopBar>(this, R.id.webTopBar)
val Fragment.topContainer get() = FragmentViewFinder.find<LinearLayout>(this, R.id.topContainer)
val Fragment.phLoadingContainer get() = FragmentViewFinder.find<FrameLayout>(this, R.id.phLoadingContainer)
val Fragment.loadingLayout get() = FragmentViewFinder.find<HMLoadingLayout>(this, R.id.loadingLayout)
val Fragment.webLoadError get() = FragmentViewFinder.find<LinearLayout>(this, R.id.webLoadError)
val Fragment.tvRefresh get() = FragmentViewFinder.find<TextView>(this, R.id.tvRefresh)
val Fragment.progressView get() = FragmentViewFinder.find<View>(this, R.id.progressView)
