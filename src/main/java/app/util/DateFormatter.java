/*
 * Turns epoch-millisecond timestamps into display strings and parses one date string back into
 * milliseconds, all in the device's default time zone. Every method builds a new formatter from
 * DateFormat.getInstance(), casts it to SimpleDateFormat and puts in its own pattern, so no
 * formatter object is shared between calls. Several methods ask AppHelper.isNonChineseLocale()
 * and, when it is true, switch from a numeric pattern with literal suffix characters to one that
 * uses the default locale's abbreviated month name.
 */
package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatTime(long timestamp) {
        // The cast relies on getInstance() returning a SimpleDateFormat; applyPattern replaces
        // only the pattern and keeps the default locale's symbols and time zone.
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("HH:mm");
        return format.format(new Date(timestamp));
    }

    /**
     * Returns the millisecond value of local midnight for a yyyy-MM-dd string, or 0 when parsing
     * throws, and the exception is only printed. DateFormat.parse(String) reads from the start of
     * the text and may ignore trailing characters, and a lenient formatter rolls out-of-range
     * fields over rather than failing.
     */
    public static long parseDate(String datestr) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    public static String formatMonth(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("M月");
        // The first pattern is overwritten when the check is true, e.g. a March timestamp gives
        // "Mar" under an English default locale instead of the month number with its suffix.
        if (AppHelper.isNonChineseLocale()) {
            format.applyPattern("MMM");
        }
        return format.format(new Date(timestamp));
    }

    public static String formatMonthDayTime(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("MM月dd日 HH:mm");
        if (AppHelper.isNonChineseLocale()) {
            format.applyPattern("MMM dd HH:mm");
        }
        return format.format(new Date(timestamp));
    }

    public static String formatMonthDay(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("MM月dd日");
        if (AppHelper.isNonChineseLocale()) {
            format.applyPattern("MMM dd");
        }
        return format.format(new Date(timestamp));
    }

    public static String formatShortDate(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("MM/dd");
        return format.format(new Date(timestamp));
    }

    public static String formatYear(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("yyyy");
        return format.format(new Date(timestamp));
    }

    public static String formatYearMonth(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("yyyy-MM");
        return format.format(new Date(timestamp));
    }

    public static String formatDay(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        // A single "d" gives no zero padding, so the 5th prints as "5", while the "dd" patterns
        // elsewhere print "05".
        format.applyPattern("d");
        return format.format(new Date(timestamp));
    }

    public static String formatSeconds(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        // Only the seconds field of the time, 00 to 59, not a length of time.
        format.applyPattern("ss");
        return format.format(new Date(timestamp));
    }

    public static String formatYearMonthLocalized(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("yyyy-MM");
        if (AppHelper.isNonChineseLocale()) {
            format.applyPattern("MMM yyyy");
        }
        return format.format(new Date(timestamp));
    }

    /**
     * Produces the same string as formatYearMonth; unlike formatYearMonthLocalized it ignores the
     * locale check.
     */
    public static String formatYearMonthNumeric(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("yyyy-MM");
        return format.format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        // Both branches set a pattern, so the default pattern from getInstance() never reaches the
        // output.
        if (AppHelper.isNonChineseLocale()) {
            format.applyPattern("MMM dd/yyyy HH:mm");
        } else {
            format.applyPattern("yyyy-MM-dd HH:mm");
        }
        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so the
        // boxed long formats the same as new Date(timestamp) in the other methods.
        return format.format(timestamp);
    }

    public static String formatDateTimeSeconds(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        if (AppHelper.isNonChineseLocale()) {
            format.applyPattern("MMM dd/yyyy HH:mm:ss");
        } else {
            format.applyPattern("yyyy-MM-dd HH:mm:ss");
        }
        return format.format(new Date(timestamp));
    }

    public static String formatDate(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        if (AppHelper.isNonChineseLocale()) {
            format.applyPattern("MMM dd/yyyy");
        } else {
            format.applyPattern("yyyy-MM-dd");
        }
        return format.format(new Date(timestamp));
    }

    /**
     * Fixed ISO order whatever the locale, unlike formatDate.
     */
    public static String formatIsoDate(long timestamp) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("yyyy-MM-dd");
        return format.format(new Date(timestamp));
    }

    public static String formatYearDigits(long timestamp) {
        SimpleDateFormat yearFormat = (SimpleDateFormat) DateFormat.getInstance();
        yearFormat.applyPattern("yyyy");
        return yearFormat.format(new Date(timestamp));
    }
}
