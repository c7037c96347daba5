// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.poi_fragment_city_list

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.poi.business.search.city.view.HLPHPOICityLetterBarView
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.FragmentViewFinder

val Fragment.rvCityList get() = FragmentViewFinder.find<RecyclerView>(this, R.id.rvCityList)
val Fragment.letterBarView get() = FragmentViewFinder.find<HLPHPOICityLetterBarView>(this, R.id.letterBarView)
val Fragment.llException get() = FragmentViewFinder.find<LinearLayout>(this, R.id.llException)
val Fragment.ivExceptionIcon get() = FragmentViewFinder.find<ImageView>(this, R.id.ivExceptionIcon)
val Fragment.tvExceptionText get() = FragmentViewFinder.find<TextView>(this, R.id.tvExceptionText)
