// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vip_view_head_info.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipLevelArcView

val View.rightRecyclerView get() = findViewById<RecyclerView>(R.id.rightRecyclerView)
val View.userNameTv get() = findViewById<TextView>(R.id.userNameTv)
val View.avatarIv get() = findViewById<ImageView>(R.id.avatarIv)
val View.keepLevelText get() = findViewById<TextView>(R.id.keepLevelText)
val View.upgradeLevelText get() = findViewById<TextView>(R.id.upgradeLevelText)
val View.progress get() = findViewById<VipLevelArcView>(R.id.progress)
val View.bgView get() = findViewById<ImageView>(R.id.bgView)
val View.cardTv get() = findViewById<TextView>(R.id.cardTv)
val View.contentTv get() = findViewById<TextView>(R.id.contentTv)
val View.growCountTv get() = findViewById<TextView>(R.id.growCountTv)
val View.expireTv get() = findViewById<TextView>(R.id.expireTv)
val View.cardLayout get() = findViewById<View>(R.id.cardLayout)
val View.growLayout get() = findViewById<View>(R.id.growLayout)
