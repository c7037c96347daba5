// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.activity_basic_navi

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.navi.view.NextTurnTipView
import com.amap.api.navi.view.ZoomButtonView
import com.cytavel.rentcar.R

val Activity.tvEndNotice get() = findViewById<TextView>(R.id.tvEndNotice)
val Activity.ivMode get() = findViewById<ImageView>(R.id.ivMode)
val Activity.brandIv get() = findViewById<ImageView>(R.id.brandIv)
val Activity.tvMapOptionMenu get() = findViewById<TextView>(R.id.tvMapOptionMenu)
val Activity.tvExit get() = findViewById<TextView>(R.id.tvExit)
val Activity.tvConfirmExit get() = findViewById<TextView>(R.id.tvConfirmExit)
val Activity.tvExitNotNow get() = findViewById<TextView>(R.id.tvExitNotNow)
val Activity.ivLeftBack get() = findViewById<ImageView>(R.id.ivLeftBack)
val Activity.flEndNaviContainer get() = findViewById<FrameLayout>(R.id.flEndNaviContainer)
val Activity.rlNavingContainer get() = findViewById<RelativeLayout>(R.id.rlNavingContainer)
val Activity.tvEndName get() = findViewById<TextView>(R.id.tvEndName)
val Activity.rlMapOptContainer get() = findViewById<RelativeLayout>(R.id.rlMapOptContainer)
val Activity.rlConfirmExit get() = findViewById<RelativeLayout>(R.id.rlConfirmExit)
val Activity.tvNoticeLeft get() = findViewById<TextView>(R.id.tvNoticeLeft)
val Activity.textRoadTop get() = findViewById<TextView>(R.id.textRoadTop)
val Activity.textRoadBelow get() = findViewById<TextView>(R.id.textRoadBelow)
val Activity.llNoticeRight get() = findViewById<LinearLayout>(R.id.llNoticeRight)
val Activity.nextTurnTipView get() = findViewById<NextTurnTipView>(R.id.nextTurnTipView)
val Activity.myZoomButtonView get() = findViewById<ZoomButtonView>(R.id.myZoomButtonView)
