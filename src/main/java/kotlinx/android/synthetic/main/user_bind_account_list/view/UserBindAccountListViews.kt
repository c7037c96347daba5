// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_bind_account_list.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R

val View.closeIv get() = findViewById<ImageView>(R.id.closeIv)
val View.mRv get() = findViewById<RecyclerView>(R.id.mRv)
