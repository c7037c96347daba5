package com.cytavel.userbundle.business.credit.util

import android.content.Context

/** A record's points as shown: "+n" when added (scoreType 1), "-n" when deducted. */
object CreditScoreFormatter {

    const val SCORE_TYPE_ADD = 1

    @JvmStatic
    fun format(context: Context, score: Int, scoreType: Int): String =
        (if (scoreType == SCORE_TYPE_ADD) "+" else "-") + Math.abs(score)
}
