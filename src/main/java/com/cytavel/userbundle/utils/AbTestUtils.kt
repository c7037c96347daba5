package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.abtest.core.AbTestManager

object AbTestUtils {

    /** Whether the user's version of the experiment is versionID (defaultVersionID when none is given). */
    fun isHitVersion(context: Context?, experimentId: String, defaultVersionID: String, versionID: String): Boolean {
        return versionID == AbTestManager.getInstance().getExperiment(context, experimentId, defaultVersionID).versionID
    }
}
