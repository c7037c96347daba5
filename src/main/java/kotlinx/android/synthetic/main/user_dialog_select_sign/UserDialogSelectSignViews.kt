// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_dialog_select_sign

import android.app.Dialog
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R

val Dialog.channelList get() = findViewById<RecyclerView>(R.id.channelList)
val Dialog.ivClose get() = findViewById<ImageView>(R.id.ivClose)
