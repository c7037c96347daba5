// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vip_activity_right_detail

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipTitleBar

val Activity.tabRecyclerView get() = findViewById<RecyclerView>(R.id.tabRecyclerView)
val Activity.viewPager get() = findViewById<ViewPager>(R.id.viewPager)
val Activity.topBar get() = findViewById<VipTitleBar>(R.id.topBar)
