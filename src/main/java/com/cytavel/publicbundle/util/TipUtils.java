/*
 * Caps how often a tip is shown per calendar day, using a show count and a last-shown time stored
 * under caller-given keys in the sp_hellbike_tip file. shouldShowTip decides and resets the count
 * on a new day. recordTip must follow an actual showing to bump the count and timestamp. clearTip
 * deletes both keys.
 */
package com.cytavel.publicbundle.util;

import android.content.Context;

import com.cytavel.publicbundle.sp.SharedPrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TipUtils {

    /**
     * 记录tip弹框的显示次数，累加次数并记录本次显示的时间
     *
     * @param context
     * @param tipKey
     * @param lastShowTipTimeKey
     */
    public static void recordTip(Context context, String tipKey, String lastShowTipTimeKey) {
        /**
         * 记录弹出的数据 区分
         */
        int countAD = SharedPrefsHelper.getInstance(context, "sp_hellbike_tip").getInt(tipKey, 0);
        // Count and time go through two separate applied edits.
        SharedPrefsHelper.getInstance(context, "sp_hellbike_tip")
                .putInt(tipKey, countAD + 1).putLong(
                lastShowTipTimeKey,
                System.currentTimeMillis()
        );
    }

    /**
     * 每天每个tip最多弹多少次
     *
     * @param context
     * @param tipKey                本tip在sp中存储的key
     * @param lastShowTipTimeKey    上一次显示的时间，如果不是同一天则重置
     * @param per_day_tip_max_times 每天弹次数
     * @return
     */
    public static boolean shouldShowTip(Context context, String tipKey, String lastShowTipTimeKey, int per_day_tip_max_times) {
        int count = SharedPrefsHelper.getInstance(context, "sp_hellbike_tip").getInt(tipKey, 0);
        long lastTime = SharedPrefsHelper.getInstance(context, "sp_hellbike_tip").getLong(lastShowTipTimeKey, 0);

        // With no time stored yet, no daily limit applies and the method returns true.
        if (lastTime > 0) {
            long now = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            // Days are compared as yyyyMMdd in the default time zone. A tip shown at 23:59 and
            // checked at 00:01 counts as a new day.
            if (sdf.format(lastTime).equalsIgnoreCase(sdf.format(now))) {
                // With a cap of 3 and a count of 3 today, the tip is refused until the date
                // changes.
                if (count >= per_day_tip_max_times) {
                    return false;
                }
            } else {
                // On a new day the count goes back to 0, and the line below stores it so the next
                // recordTip writes 1.
                count = 0;
            }
        }
        SharedPrefsHelper.getInstance(context, "sp_hellbike_tip").putInt(tipKey, count);
        return true;
    }

    public static void clearTip(Context context, String tipKey, String lastShowTipTimeKey) {
        SharedPrefsHelper.getInstance(context, "sp_hellbike_tip").remove(tipKey);
        SharedPrefsHelper.getInstance(context, "sp_hellbike_tip").remove(lastShowTipTimeKey);
    }
}
