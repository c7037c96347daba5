// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.dialog_sc_add_contacts_tips

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.ivClose get() = FragmentViewFinder.find<ImageView>(this, R.id.ivClose)
val Fragment.tvAdd get() = FragmentViewFinder.find<TextView>(this, R.id.tvAdd)
