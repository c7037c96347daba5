// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.security_activity_take_video

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.middle.securitycenter.horizontal.widget.CameraMaskAnimation
import com.cytavel.middle.securitycenter.horizontal.widget.SeCameraMaskView
import com.cytavel.rentcar.R

val Activity.cameraMaskView get() = findViewById<SeCameraMaskView>(R.id.cameraMaskView)
val Activity.animation_view get() = findViewById<CameraMaskAnimation>(R.id.animation_view)
val Activity.camera_preview get() = findViewById<FrameLayout>(R.id.camera_preview)
val Activity.tips get() = findViewById<TextView>(R.id.tips)
val Activity.ivLight get() = findViewById<ImageView>(R.id.ivLight)
val Activity.ivCapture get() = findViewById<ImageView>(R.id.ivCapture)
val Activity.ivBack get() = findViewById<ImageView>(R.id.ivBack)
