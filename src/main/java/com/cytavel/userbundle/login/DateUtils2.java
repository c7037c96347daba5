/*
 * Counts calendar days from today to a timestamp by formatting both dates to yyyy-MM-dd and
 * parsing them back, which drops the time of day.
 */
package com.cytavel.userbundle.login;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

    public static int daysBetween(SimpleDateFormat sdf, long time) {
        int days = 0;
        try {
            Date smdate = new Date(time);
            // This changes the pattern of the caller's formatter.
            sdf.applyPattern("yyyy-MM-dd");
            smdate = sdf.parse(sdf.format(smdate));
            Date now = sdf.parse(sdf.format(new Date()));
            // Rounding absorbs 23- or 25-hour days; past times give negative counts, and a parse
            // failure returns 0.
            long between_days = Math.round((smdate.getTime() - now.getTime()) / (1000.0 * 60 * 60 * 24));
            days = (int) between_days;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }


}
