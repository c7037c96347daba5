// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vip_fragment_right_detail

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.recyclerView get() = FragmentViewFinder.find<RecyclerView>(this, R.id.recyclerView)
val Fragment.lockMsgView get() = FragmentViewFinder.find<View>(this, R.id.lockMsgView)
val Fragment.contentTv get() = FragmentViewFinder.find<TextView>(this, R.id.contentTv)
