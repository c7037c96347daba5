// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.ad_dialog_home_page.view

import android.view.View
import android.widget.ImageView
import com.cytavel.rentcar.R

val View.actionDialogImage get() = findViewById<ImageView>(R.id.actionDialogImage)
val View.actionDialogClose get() = findViewById<ImageView>(R.id.actionDialogClose)
