/*
 * Reports whether the current user is assigned one fixed version of one A/B experiment. A null
 * context or any thrown error yields false.
 */
package com.cytavel.push.utils

import android.content.Context
import com.cytavel.abtest.core.AbTestManager

object AbTestChecker {

    @JvmStatic
    fun isAbTestVersionMatched(context: Context?):Boolean{
       return try {
            if(context== null){
                return false
            }
            val versionId = "202511251324293208"
            val strategyId = "202511251324293370"
            val conf = AbTestManager.getInstance().getExperiment(context, versionId, strategyId)
            // Only an exact match with this expected version id counts as matched.
            conf.versionID == "202511251324293388"
        }catch (t:Throwable){
          false
        }

    }

}
