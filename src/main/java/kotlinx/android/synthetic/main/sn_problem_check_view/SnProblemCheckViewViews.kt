// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.sn_problem_check_view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R

val View.edit_wrapper get() = findViewById<View>(R.id.edit_wrapper)
val View.question_close_btn get() = findViewById<ImageView>(R.id.question_close_btn)
val View.question_submit_btn get() = findViewById<Button>(R.id.question_submit_btn)
val View.edit_question_view get() = findViewById<EditText>(R.id.edit_question_view)
val View.question_recycler get() = findViewById<RecyclerView>(R.id.question_recycler)
val View.questionview_title_tv get() = findViewById<TextView>(R.id.questionview_title_tv)
