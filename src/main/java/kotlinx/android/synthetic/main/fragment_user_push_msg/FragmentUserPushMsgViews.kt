// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.fragment_user_push_msg

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.tvReloadView get() = FragmentViewFinder.find<TextView>(this, R.id.tvReloadView)
val Fragment.mRefreshLayout get() = FragmentViewFinder.find<SmartRefreshLayout>(this, R.id.mRefreshLayout)
val Fragment.mRv get() = FragmentViewFinder.find<RecyclerView>(this, R.id.mRv)
val Fragment.loadingMessageView get() = FragmentViewFinder.find<View>(this, R.id.loadingMessageView)
val Fragment.loading_img get() = FragmentViewFinder.find<ImageView>(this, R.id.loading_img)
val Fragment.errorLayout get() = FragmentViewFinder.find<View>(this, R.id.errorLayout)
