// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_wallet_dsl_topenter_card.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R

val View.user_wallet_dsl_topenter_card_rv get() = findViewById<RecyclerView>(R.id.user_wallet_dsl_topenter_card_rv)
