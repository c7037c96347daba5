// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_resouce_red_packet_banner.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.redpacket.sourceview.BannerIndicator

val View.bannerIndicator get() = findViewById<BannerIndicator>(R.id.bannerIndicator)
val View.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
