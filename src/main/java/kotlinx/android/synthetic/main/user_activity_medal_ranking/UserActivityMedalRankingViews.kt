// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_activity_medal_ranking

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.medal.view.MedalNetErrorView

val Activity.rvRankingList get() = findViewById<RecyclerView>(R.id.rvRankingList)
val Activity.netErrorView get() = findViewById<MedalNetErrorView>(R.id.netErrorView)
val Activity.locationView get() = findViewById<View>(R.id.locationView)
