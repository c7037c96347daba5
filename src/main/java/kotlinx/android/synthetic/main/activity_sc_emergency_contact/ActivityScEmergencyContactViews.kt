// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.activity_sc_emergency_contact

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R

val Activity.rvContact get() = findViewById<RecyclerView>(R.id.rvContact)
