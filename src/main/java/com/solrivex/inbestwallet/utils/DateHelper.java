/*
 * Parses ISO 8601 strings with Joda-Time and formats them as Russian day-month-year and/or "HH:mm"
 * text, and builds ISO strings for start-of-day dates. All string-based formatters go through
 * parse, so they share its fallbacks.
 */
package com.solrivex.inbestwallet.utils;

import android.support.annotation.NonNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateHelper {
    public static String TAG = DateHelper.class.getSimpleName();

    /**
     * Genitive month names, where index 0 is January. Callers with 1-based Joda months subtract
     * one first.
     */
    private static String[] MONTH_NAMES = {
            "января", "февраля", "марта",
            "апреля", "мая", "июня",
            "июля", "августа", "сентября",
            "октября", "ноября", "декабря"
    };

    /**
     * Парсим дату и приводим ее к часовому поясу Europe/Moscow (например 2016-03-04T16:03:08+03:00)
     */
    public static DateTime parse(@NonNull String dateTimeFormatted) {
        DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();
        DateTime dateTime;
        try {
            // The string is shifted to Moscow time. For example, "2016-03-04T13:03:08Z" becomes
            // 16:03 on the same day.
            dateTime = parser.parseDateTime(dateTimeFormatted)
                    .withZone(DateTimeZone.forID("Europe/Moscow"));
        } catch (Throwable err) {
            try {
                // Retried without the zone change, keeping the zone the parser yields.
                dateTime = parser.parseDateTime(dateTimeFormatted);
            } catch (Throwable err2) {
                // Unparseable input silently yields the current moment rather than an error.
                dateTime = DateTime.now();
            }
        }
        return dateTime;
    }

    public static String date(@NonNull String dateTimeFormatted) {
        DateTime dateTime = parse(dateTimeFormatted);
        return "" + dateTime.getDayOfMonth() + " " +
                MONTH_NAMES[dateTime.getMonthOfYear() - 1] + " " +
                dateTime.getYear();
    }

    public static String date(int year, int monthOfYear, int dayOfMonth) {
        // Here the month is zero-based, as no one is subtracted. date(2016, 2, 4) gives "4 марта
        // 2016".
        return "" + dayOfMonth + " " + MONTH_NAMES[monthOfYear] + " " + year;
    }

    public static String time(@NonNull String dateTimeFormatted) {
        DateTimeFormatter dtfOut = DateTimeFormat.forPattern("HH:mm");
        DateTime dateTime = parse(dateTimeFormatted);
        // For "2016-03-04T16:03:08+03:00", this prints "16:03".
        return dtfOut.print(dateTime);
    }

    public static String datetime(@NonNull String dateTimeFormatted) {
        DateTimeFormatter dtfOut = DateTimeFormat.forPattern("HH:mm");
        DateTime dateTime = parse(dateTimeFormatted);
        return dateTime.getDayOfMonth() + " " +
                MONTH_NAMES[dateTime.getMonthOfYear() - 1] + " " +
                dateTime.getYear() + " " +
                dtfOut.print(dateTime);
    }

    /**
     * Форматируем дату (начало дня) в формате ISO 8601
     */
    public static String dateFormat(int year, int month, int day) {
        // Unlike date(int,int,int), the month here is 1-based as Joda expects. The time is
        // midnight in the default zone, and the printed string includes milliseconds and the zone
        // offset.
        DateTime dateTime = new DateTime(year, month, day, 0, 0);
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        return fmt.print(dateTime);
    }

}
