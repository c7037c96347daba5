// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.dialog_version_update_progress

import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.downloadProgressBar get() = FragmentViewFinder.find<ProgressBar>(this, R.id.downloadProgressBar)
val Fragment.downloadProgressTv get() = FragmentViewFinder.find<TextView>(this, R.id.downloadProgressTv)
