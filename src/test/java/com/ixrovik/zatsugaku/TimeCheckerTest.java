/*
 * Checks TimeChecker.isExpired against a limit of 60: a time 10 minutes old is inside it, 120
 * minutes is past it, and an empty string counts as expired.
 */
package com.ixrovik.zatsugaku;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrovik.zatsugaku.utility.TimeChecker;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeCheckerTest {
    /**
     * Formats a time the given number of minutes ago in the "yyyy-MM-dd HH:mm:ss" pattern, using
     * the default time zone.
     */
    private static String minutesAgo(long minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutes * 60 * 1000));
    }

    @Test
    public void emptyDateIsExpired() {
        assertTrue(TimeChecker.getInstance().isExpired("", 60));
    }

    @Test
    public void dateInsideTheLimitIsNotExpired() {
        assertFalse(TimeChecker.getInstance().isExpired(minutesAgo(10), 60));
    }

    @Test
    public void datePastTheLimitIsExpired() {
        assertTrue(TimeChecker.getInstance().isExpired(minutesAgo(120), 60));
    }
}
