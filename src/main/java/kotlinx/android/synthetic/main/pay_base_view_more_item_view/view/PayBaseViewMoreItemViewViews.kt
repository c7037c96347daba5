// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.pay_base_view_more_item_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R

val View.more_top_layer get() = findViewById<View>(R.id.more_top_layer)
val View.pay_type_more_tv get() = findViewById<TextView>(R.id.pay_type_more_tv)
val View.prompt_channel_tv get() = findViewById<TextView>(R.id.prompt_channel_tv)
val View.prompt_old_txt get() = findViewById<TextView>(R.id.prompt_old_txt)
val View.prompt_new_layer get() = findViewById<View>(R.id.prompt_new_layer)
val View.pay_type_more_red_point_iv get() = findViewById<ImageView>(R.id.pay_type_more_red_point_iv)
val View.more_content_layer get() = findViewById<View>(R.id.more_content_layer)
val View.prompt_channel_iv get() = findViewById<ImageView>(R.id.prompt_channel_iv)
val View.prompt_action_tv get() = findViewById<TextView>(R.id.prompt_action_tv)
