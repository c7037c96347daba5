// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.sn_service_survey_view.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.rentatix.sinan.view.common.SNExtraInputView
import com.rentatix.sinan.view.servicservey.ServiceRateView

val View.snExtraInputView get() = findViewById<SNExtraInputView>(R.id.snExtraInputView)
val View.rate_bad_view get() = findViewById<ServiceRateView>(R.id.rate_bad_view)
val View.rate_good_view get() = findViewById<ServiceRateView>(R.id.rate_good_view)
val View.rate_normal_view get() = findViewById<ServiceRateView>(R.id.rate_normal_view)
val View.service_survey_option_recycler get() = findViewById<RecyclerView>(R.id.service_survey_option_recycler)
val View.question_submit_btn get() = findViewById<Button>(R.id.question_submit_btn)
val View.btn_close get() = findViewById<ImageView>(R.id.btn_close)
val View.tv_title get() = findViewById<TextView>(R.id.tv_title)
