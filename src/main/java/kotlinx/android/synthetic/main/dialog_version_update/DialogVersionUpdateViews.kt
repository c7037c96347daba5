// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.dialog_version_update

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.versionCloseIv get() = FragmentViewFinder.find<ImageView>(this, R.id.versionCloseIv)
val Fragment.versionUpdateTv get() = FragmentViewFinder.find<TextView>(this, R.id.versionUpdateTv)
val Fragment.versionTopIv get() = FragmentViewFinder.find<ImageView>(this, R.id.versionTopIv)
val Fragment.versionMsgTv get() = FragmentViewFinder.find<TextView>(this, R.id.versionMsgTv)
val Fragment.versionTitleTv get() = FragmentViewFinder.find<TextView>(this, R.id.versionTitleTv)
val Fragment.versionUpdateRl get() = FragmentViewFinder.find<RelativeLayout>(this, R.id.versionUpdateRl)
val Fragment.versionContentScro get() = FragmentViewFinder.find<ScrollView>(this, R.id.versionContentScro)
