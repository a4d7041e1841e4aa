/*
 * Static helpers that convert between date text and milliseconds. Each conversion builds its own
 * SimpleDateFormat. Formats for server text are set to UTC, and formats for local text use the
 * device's default zone. When a parse and a format use different zones, the time shifts by the
 * zone offset.
 */
package in.nortavan.sharefood.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Date text conversions. The server keeps times as "yyyy-MM-dd HH:mm:ss" in UTC; screens show
 * local time.
 */
public class DateTime {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * A new instance is made on each call because SimpleDateFormat keeps mutable state and is not
     * thread-safe.
     */
    private static SimpleDateFormat format(String pattern, TimeZone timeZone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat;
    }

    /**
     * Reads a UTC time in inPattern and writes it in local time in outPattern.
     */
    public static String getDateFromUTC(String utcTime, String inPattern, String outPattern) throws ParseException {
        // Parsed as UTC and formatted in the device zone. With the device at UTC+05:30, 10:00:00
        // becomes 15:30:00.
        return format(outPattern, TimeZone.getDefault()).format(format(inPattern, UTC).parse(utcTime));
    }

    /**
     * Re-formats a time from inPattern to outPattern without a time-zone shift.
     */
    public static String getDateTime(String time, String inPattern, String outPattern) throws ParseException {
        // Parse and format both use the default zone, so wall-clock fields pass through unchanged;
        // for example, 10:00 stays 10:00 in any zone.
        return new SimpleDateFormat(outPattern).format(new SimpleDateFormat(inPattern).parse(time));
    }

    /**
     * A local "yyyy-MM-dd HH:mm:ss" time in milliseconds.
     */
    public static long getInMillis(String time) throws ParseException {
        return getInMillis(time, DEFAULT_PATTERN);
    }

    public static long getInMillis(String time, String pattern) throws ParseException {
        // Parsed in the device's default zone, so the same text gives different milliseconds on
        // devices in different zones. Text that does not match the pattern throws ParseException.
        return new SimpleDateFormat(pattern).parse(time).getTime();
    }

    /**
     * A UTC "yyyy-MM-dd HH:mm:ss" time in milliseconds.
     */
    public static long getInMillisFromUTC(String utcTime) throws ParseException {
        return format(DEFAULT_PATTERN, UTC).parse(utcTime).getTime();
    }

    /**
     * Milliseconds as local time in the pattern.
     */
    public static String getFromMillis(long millis, String pattern) {
        // format(Object) takes the long as a Number of epoch milliseconds.
        return new SimpleDateFormat(pattern).format(millis);
    }

    /**
     * Milliseconds as UTC "yyyy-MM-dd HH:mm:ss".
     */
    public static String getFromMillisInUTC(long millis) {
        return getFromMillisInUTC(millis, DEFAULT_PATTERN);
    }

    public static String getFromMillisInUTC(long millis, String pattern) {
        return format(pattern, UTC).format(millis);
    }

    /**
     * The current time as UTC "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowInUTC() {
        return getFromMillisInUTC(System.currentTimeMillis());
    }
}
