// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vip_fragment_recycler.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R

val View.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
