/*
 * Keeps a per-day usage count in SharedPreferences and answers limit checks as one link of a
 * LimitBase chain. increment stores the count as "<yyyyMMdd>|<count>" under key and restarts it on
 * a new day or when the stored value is malformed. isExceeded reads the entry under key back
 * through PrefsUtil and compares the count with threshold. getLimit picks limit or fallbackLimit
 * and returns the larger of that value and the next limiter's. When
 * DeviceIdentifiers.getNetworkType reports 1, nothing is counted, isExceeded answers true and
 * getLimit uses the fallback.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DailyQuota extends LimitBase {
    private Context context;
    private boolean enabled;
    private int limit;
    private int threshold;
    private String key = "iKey";
    private int fallbackLimit = 0;

    public DailyQuota(Context context, boolean enabled, int limit, int threshold,
                      String key, int fallbackLimit) {
        super();
        configure(context, enabled, limit, threshold, key, fallbackLimit);
    }

    private void configure(Context context, boolean enabled, int limit, int threshold,
                           String key, int fallbackLimit) {
        this.context = context;
        this.enabled = enabled;
        this.limit = limit;
        this.threshold = threshold;
        this.key = key;
        this.fallbackLimit = fallbackLimit;
    }

    @Override
    public int getLimit() {
        int i;
        // A limit of zero or less switches to fallbackLimit, just as network type 1 does, and a
        // fallback of zero or less means unlimited. So limit 0 with fallbackLimit 0 yields
        // Integer.MAX_VALUE, and that value wins the max against any next limiter.
        if (DeviceIdentifiers.getNetworkType(context) == 1
                || limit <= 0) {
            i = fallbackLimit;
            if (i <= 0 || i >= Integer.MAX_VALUE) {
                i = Integer.MAX_VALUE;
            }
        } else {
            i = limit;
        }
        return next != null ? Math.max(i, next.getLimit()) : i;
    }

    @Override
    public void increment(int addValue) {
        if (DeviceIdentifiers.getNetworkType(context) == 1) return;
        String today = AppConstants.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        String cache = PrefsUtil.getString(context, key);
        int todayValue;
        if (!TextUtils.isEmpty(cache)) {
            String[] contentArr = cache.split("\\|");
            if (contentArr != null && contentArr.length >= 2) {
                // On the same day the stored count grows, so "<today>|3" plus 2 becomes
                // "<today>|5"; an entry from an older day restarts at addValue. A count that is
                // not a number makes parseInt throw before anything is written.
                if (today.equals(contentArr[0])) {
                    todayValue = Integer.parseInt(contentArr[1]);
                    todayValue = todayValue + addValue;
                } else {
                    todayValue = addValue;
                }
            } else {
                // A value with no '|' separator is removed, and counting restarts at addValue.
                SharedPreferences.Editor editor = context.getSharedPreferences("AMSKLG_CFG", Context.MODE_PRIVATE).edit();
                editor.remove(key);
                editor.apply();
                todayValue = addValue;
            }
        } else {
            todayValue = addValue;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("AMSKLG_CFG", Context.MODE_PRIVATE).edit();
        editor.putString(key, today + "|" + todayValue);
        editor.apply();
    }

    @Override
    protected boolean isExceeded() {
        if (DeviceIdentifiers.getNetworkType(context) == 1) {
            return true;
        }
        // A disabled quota reports false, unless network type 1 has already answered true above.
        if (!enabled) return false;
        String cache = PrefsUtil.getString(context, key);
        if (TextUtils.isEmpty(cache)) {
            return true;
        }
        String[] contentArr = cache.split("\\|");
        if (contentArr != null && contentArr.length >= 2) {
            String day = contentArr[0];
            if (!AppConstants.formatDate(System.currentTimeMillis(), "yyyyMMdd")
                    .equals(day)) {
                return true;
            }
            int tries = Integer.parseInt(contentArr[1]);
            // Returns true while today's count is below threshold and false once it reaches it:
            // with threshold 3, a count of 2 gives true and 3 gives false. A missing, stale or
            // malformed entry also gives true, and a malformed one is removed below.
            if (tries < threshold) {
                return true;
            }
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("AMSKLG_CFG", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();

        return true;
    }
}
