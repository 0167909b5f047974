/*
 * Converts dates between strings, Date and Joda DateTime. It turns time-based UUIDs into a
 * medium-style local date and epoch milliseconds into a chosen pattern. It also turns ISO-8601
 * strings into a Date or formatted text, and a Date into the server's DATE_TIME_SERVER_FORMAT
 * form. The ISO methods use Joda's ISODateTimeFormat parser, which throws IllegalArgumentException
 * on text it cannot read.
 */
package com.dranorel.chromescast.movie.core.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

public final class DateUtil {

    public static final String DATE_TIME_SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Only time-based (version 1) UUIDs work here, since UUID.timestamp() throws
     * UnsupportedOperationException for other versions; fromString throws on malformed text.
     */
    public static String getDateFromUUID(String timeUuidString) {
        UUID timeUuid = UUID.fromString(timeUuidString);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        // The UUID clock counts from this Gregorian start rather than from the Unix epoch.
        calendar.set(1582, Calendar.OCTOBER, 15, 0, 0, 0);
        long fromGregorianToEpoch = calendar.getTime().getTime(); // offset from gregorian to unix epoch
        long fromUuidToUnix = timeUuid.timestamp() / 10000L; // 100 nano -> ms
        // The Gregorian start lies before 1970, so the offset is negative and the sum lands on the
        // Unix timeline that Date expects.
        long epochMilli = fromGregorianToEpoch + fromUuidToUnix;

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

        return dateFormat.format(new Date(epochMilli));
    }

    public static String toStringDate(long timestamp, String format) {
        SimpleDateFormat formatDate = new SimpleDateFormat(format, Locale.getDefault());
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(1970, Calendar.FEBRUARY, 1, 0, 0, 0);
        calendar.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        // The text shows the timestamp in the device's default time zone, because SimpleDateFormat
        // formats with its own zone and not the calendar's.
        calendar.setTimeInMillis(timestamp);

        return formatDate.format(calendar.getTime());
    }

    /**
     * Formats with the es-VE locale, so month and day names come out in Spanish whatever the
     * device language.
     */
    public static String getDate(Date date, String format) {
        Locale us = new Locale("es", "VE");
        SimpleDateFormat locale = new SimpleDateFormat(format, us);
        return locale.format(date);
    }

    /**
     * A parse failure prints the stack trace and returns the fixed text "0001-01-01" instead of
     * throwing, whatever the output pattern. Both patterns use the device's default locale and
     * zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatUI(String value, String input, String output) {
        try {
            return "" + new SimpleDateFormat(output).format(new SimpleDateFormat(input)
                    .parse(value));
        } catch (ParseException e) {
            e.printStackTrace();
            return "0001-01-01";
        }
    }

    /**
     * Parses ISO-8601 text and formats the resulting instant with the given pattern through
     * SimpleDateFormat.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDate(String date, String format) {
        DateTime dateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(date)
                .withZone(DateTimeZone.UTC);
        return new SimpleDateFormat(format).format(dateTime.toDate());
    }

    /**
     * Returns the parsed instant as a Date; the zone chosen here does not change the instant
     * itself.
     */
    public static Date getDate(String date) {
        return ISODateTimeFormat.dateTimeParser().parseDateTime(date)
                .withZone(DateTimeZone.getDefault()).toDate();
    }

    /**
     * Prints the date in the device's default zone without offset or milliseconds, using
     * DATE_TIME_SERVER_FORMAT.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateServer(Date date) {
        DateTime dateTime = new DateTime(date, DateTimeZone.getDefault());
        return DateTimeFormat.forPattern(DATE_TIME_SERVER_FORMAT).print(dateTime);
    }


    /**
     * Returns the parsed instant in UTC moved forward by the given minutes; a negative value moves
     * it back.
     */
    public static DateTime plusDate(String startDate, int minutes) {
        DateTime dateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(startDate)
                .withZone(DateTimeZone.UTC);
        return dateTime.plusMinutes(minutes);
    }
}
