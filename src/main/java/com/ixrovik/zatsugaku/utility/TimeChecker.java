/*
 * Decides whether a stored timestamp lies more than a given number of minutes in the past.
 */
package com.ixrovik.zatsugaku.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeChecker {
    private static TimeChecker instance = new TimeChecker();
    private long minutesBetween(Date t1, Date t2) {
        return (t1.getTime() - t2.getTime()) / (60 * 1000);
    }

    public static TimeChecker getInstance() { return instance; }

    /**
     * Parses limitDate in the default time zone and counts whole minutes by truncation. Example: a
     * stamp 90 seconds old gives diff 1, not expired for expiredMinutes 1; at 120 seconds diff is
     * 2, expired.
     */
    public boolean isExpired(String limitDate, long expiredMinutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (limitDate.equals("")) {
            return true;
        }
        Date now = new Date();
        Date expired_date = null;
        try {
            expired_date = format.parse(limitDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = minutesBetween(now, expired_date);
        if (diff > expiredMinutes) {
            return true;
        }
        return false;
    }
}
