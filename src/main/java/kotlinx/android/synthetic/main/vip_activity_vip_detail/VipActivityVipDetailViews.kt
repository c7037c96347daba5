// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vip_activity_vip_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipTitleBar
import com.cytavel.userbundle.business.vip.refactory.vipdetail.widget.GrowthProgressBar
import com.google.android.material.tabs.TabLayout

val Activity.topBar get() = findViewById<VipTitleBar>(R.id.topBar)
val Activity.viewPager get() = findViewById<ViewPager>(R.id.viewPager)
val Activity.tabLayout get() = findViewById<TabLayout>(R.id.tabLayout)
val Activity.growCountTv get() = findViewById<TextView>(R.id.growCountTv)
val Activity.levelTv get() = findViewById<TextView>(R.id.levelTv)
val Activity.levelIv get() = findViewById<ImageView>(R.id.levelIv)
val Activity.keepLevelText get() = findViewById<TextView>(R.id.keepLevelText)
val Activity.progressBar get() = findViewById<GrowthProgressBar>(R.id.progressBar)
val Activity.upgradeLevelText get() = findViewById<TextView>(R.id.upgradeLevelText)
val Activity.descTv get() = findViewById<TextView>(R.id.descTv)
val Activity.validityTv get() = findViewById<TextView>(R.id.validityTv)
val Activity.nextWeekTv get() = findViewById<TextView>(R.id.nextWeekTv)
