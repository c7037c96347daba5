/*
 * Enforces a per-day display limit for adverts by keeping a show count and a last-shown time in
 * the "sp_cytavel_advert_tip" preferences, under keys the caller supplies. canShow decides whether
 * another display is allowed and rewrites the stored count, zeroing it when the last display was
 * on an earlier day. increaseCount then records a display, so both calls must get the same key
 * pair.
 */
package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.text.equals

object AdvertCountHelper {
    /**
     * 增加广告显示次数并记录显示时间
     */
    fun increaseCount(context:Context,countConfig:String,timeConfig:String){
        val count = SharedPrefsHelper.getInstance(context,"sp_cytavel_advert_tip")
            .getInt(countConfig,0)
        SharedPrefsHelper.getInstance(context,"sp_cytavel_advert_tip")
            .putInt2(countConfig,count +1)
            .putLong2(timeConfig,System.currentTimeMillis())
    }

    fun canShow(context:Context,countConfig:String,timeConfig:String,count:Int):Boolean{
        val countLocal = SharedPrefsHelper.getInstance(context,"sp_cytavel_advert_tip")
            .getInt(countConfig,0)
        val time = SharedPrefsHelper.getInstance(context,"sp_cytavel_advert_tip")
            .getLong(timeConfig,0)
        val currentTime = System.currentTimeMillis()
        var resultCount: Int
        if (time > 0){
            // Days are compared as yyyyMMdd strings in the default time zone, so a display at
            // 23:59 and a check at 00:01 fall on different days and the count restarts at 0.
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            if (simpleDateFormat.format(time).equals(simpleDateFormat.format(currentTime), ignoreCase = true)){
                //已达最大展示次数
                if (countLocal >= count){
                    return false
                }
                resultCount = countLocal
            }else{
                resultCount = 0
            }
        }else{
            resultCount = countLocal
        }
        //保存展示次数，跨天则清零
        SharedPrefsHelper.getInstance(context,"sp_cytavel_advert_tip")
            .putInt2(countConfig,resultCount)
        return true
    }
}
