// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.view_magic_banner.view

import android.view.View
import android.widget.ViewFlipper
import com.cytavel.rentcar.R

val View.flipper get() = findViewById<ViewFlipper>(R.id.flipper)
