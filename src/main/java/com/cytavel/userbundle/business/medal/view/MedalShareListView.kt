package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cytavel.rentcar.R

/** The share card's list form: the user (head, nickname, medal count, city place) over the medals' rows (llMedalListContainer). */
class MedalShareListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.user_view_medal_share_list, this)
    }
}
