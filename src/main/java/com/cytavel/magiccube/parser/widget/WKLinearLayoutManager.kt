package com.cytavel.magiccube.parser.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A card list's layout manager: a row or a column of its items. */
internal class WKLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
