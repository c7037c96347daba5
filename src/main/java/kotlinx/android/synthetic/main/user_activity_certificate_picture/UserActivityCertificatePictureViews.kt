// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_activity_certificate_picture

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R

val Activity.upload_click_mid get() = findViewById<TextView>(R.id.upload_click_mid)
val Activity.id_card_number get() = findViewById<TextView>(R.id.id_card_number)
val Activity.id_card_infornation_group get() = findViewById<View>(R.id.id_card_infornation_group)
val Activity.upload_exprss get() = findViewById<View>(R.id.upload_exprss)
val Activity.submit_success get() = findViewById<View>(R.id.submit_success)
val Activity.upload_click get() = findViewById<TextView>(R.id.upload_click)
val Activity.upload_click_end get() = findViewById<TextView>(R.id.upload_click_end)
val Activity.autonym_confirm_tv get() = findViewById<TextView>(R.id.autonym_confirm_tv)
val Activity.ok_tv get() = findViewById<TextView>(R.id.ok_tv)
val Activity.id_card_warm_tip get() = findViewById<View>(R.id.id_card_warm_tip)
val Activity.id_card_warm_tip_words get() = findViewById<TextView>(R.id.id_card_warm_tip_words)
val Activity.id_nation_camera_edit get() = findViewById<View>(R.id.id_nation_camera_edit)
val Activity.id_picture_camera_edit get() = findViewById<View>(R.id.id_picture_camera_edit)
val Activity.id_picture_card_warning get() = findViewById<View>(R.id.id_picture_card_warning)
val Activity.id_card_warning get() = findViewById<View>(R.id.id_card_warning)
val Activity.id_double_lang_help get() = findViewById<View>(R.id.id_double_lang_help)
val Activity.id_card_people get() = findViewById<View>(R.id.id_card_people)
val Activity.id_card_nation get() = findViewById<View>(R.id.id_card_nation)
val Activity.id_card_people_group_bottom get() = findViewById<View>(R.id.id_card_people_group_bottom)
val Activity.id_picture_camera get() = findViewById<ImageView>(R.id.id_picture_camera)
val Activity.id_card_nation_group_bottom get() = findViewById<View>(R.id.id_card_nation_group_bottom)
val Activity.id_nation_camera get() = findViewById<ImageView>(R.id.id_nation_camera)
val Activity.id_picture_people get() = findViewById<ImageView>(R.id.id_picture_people)
val Activity.id_picture_nation get() = findViewById<ImageView>(R.id.id_picture_nation)
