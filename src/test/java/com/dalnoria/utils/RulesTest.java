/*
 * Robolectric tests that fix the rules two helpers must keep: the booking-date check of
 * TimerOutRange and the flattening of a LianLian pay reply by Json_lianlian. The date tests read
 * the real clock, so they derive what they expect from whether the local hour is before 12. The
 * second date test moves the default time zone to make it afternoon locally, and restores the zone
 * in finally.
 */
package com.dalnoria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

/** The rules the order and pay screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Returns today plus the given number of days, with the hour set to 10 and the minutes kept;
     * the tests compare only its day of year.
     */
    private static Calendar daysFromNow(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.set(Calendar.HOUR_OF_DAY, 10);
        return cal;
    }

    @Test
    public void bookingStartsTomorrowBeforeNoonAndTheDayAfterFromNoon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        TimerOutRange range = TimerOutRange.getInstance();

        // Today is refused, and the toast text tells which day is the first allowed one.
        assertFalse(range.isOut(activity, daysFromNow(0).getTime()));
        assertEquals(morning ? "只能发布明天的订单" : "只能发布明天以后的订单", ShadowToast.getTextOfLatestToast());
        // isOut gives true for an accepted date: tomorrow passes only before noon, and two days
        // ahead passes either way.
        assertEquals(morning, range.isOut(activity, daysFromNow(1).getTime()));
        assertTrue(range.isOut(activity, daysFromNow(2).getTime()));

        Calendar earliest = Calendar.getInstance();
        // getRange is the earliest bookable instant: it must fall on the first accepted day and
        // must itself pass isOut.
        earliest.setTime(range.getRange());
        Calendar day = daysFromNow(morning ? 1 : 2);
        assertEquals(day.get(Calendar.DAY_OF_YEAR), earliest.get(Calendar.DAY_OF_YEAR));
        assertTrue(range.isOut(activity, earliest.getTime()));
    }

    @Test
    public void fromNoonTheEarliestBookingIsMidnightTheDayAfterTomorrow() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Chooses an offset that makes local time 14:00: at 03:00 UTC it sets GMT+11:00, and at
        // 20:00 UTC it sets GMT-06:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - utcHour)));
        try {
            Calendar earliest = Calendar.getInstance();
            earliest.setTime(TimerOutRange.getInstance().getRange());
            assertEquals(daysFromNow(2).get(Calendar.DAY_OF_YEAR), earliest.get(Calendar.DAY_OF_YEAR));
            assertEquals(0, earliest.get(Calendar.HOUR_OF_DAY));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static final String LIANPAY = "{\"data\":{\"lianpay\":{\"oid_partner\":\"p\",\"busi_partner\":\"b\","
            + "\"sign_type\":\"RSA\",\"dt_order\":\"d\",\"no_order\":\"n\",\"money_order\":\"12.5\","
            + "\"notify_url\":\"u\",\"user_id\":\"7\",\"name_goods\":\"g\",\"sign\":\"s\",%s}}}";

    @Test
    public void lianPayDataIsFlattenedAndAMissingFieldGivesNull() {
        Map<String, String> map = Json_lianlian.jsonutils(String.format(LIANPAY,
                "\"risk_item\":{\"user_info_mercht_userno\":\"7\",\"user_info_dt_register\":\"r\",\"frms_ware_category\":\"c\"}")).get(0);
        assertEquals("12.5", map.get("money_order"));
        assertEquals("r", map.get("user_info_dt_register"));
        // The ten lianpay keys plus the three risk_item keys lifted to the top level; risk_item
        // itself is not an entry.
        assertEquals(13, map.size());

        // When two of the three risk_item keys are missing, the whole result is null rather than a
        // partial map.
        assertNull(Json_lianlian.jsonutils(String.format(LIANPAY, "\"risk_item\":{\"user_info_mercht_userno\":\"7\"}")));
    }
}
