/*
 * Small shared helpers: building snackbars, one of which has a "BUY" action that opens the
 * subscription screen. It also formats Unix seconds as dates, describes elapsed time, parses
 * server timestamps, and downloads an image synchronously. The date helpers use the device's
 * default time zone.
 */
package com.vellania.geet.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.subscription.SubscriptionActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * A short Snackbar with the message on the given view; the caller shows it.
     */
    public static Snackbar getSnackbar(Activity activity, View view, String message) {
        // A null message is shown as empty text instead of being passed to Snackbar.
        return Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_SHORT);
    }

    /**
     * A long Snackbar whose "BUY" action opens the package list.
     */
    public static Snackbar getSnackBarWithAction(final Activity activity, View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_LONG);
        snackbar.setAction("BUY", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action starts SubscriptionActivity from the given activity.
                activity.startActivity(new Intent(activity, SubscriptionActivity.class));
            }
        });
        return snackbar;
    }

    /**
     * Formats a Unix time in seconds as a date, e.g. "05 Mar 2020".
     */
    public static String changeDateFormatLong(int seconds) {
        // The English locale keeps month names such as "Mar" the same whatever the device
        // language.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // The multiplication is done in long: 1583400000 × 1000 would overflow an int and give a
        // wrong date.
        return format.format(new Date(seconds * 1000L));
    }

    /**
     * How long ago the given time was, without the word "ago": seconds, minutes or hours for a
     * time from today, and a number of days for anything before today.
     */
    public static String getTime(long millis) {
        long now = System.currentTimeMillis();
        // Midnight at the start of today in local time decides between counting days and counting
        // seconds, minutes or hours.
        Calendar startOfToday = Calendar.getInstance();
        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        startOfToday.set(Calendar.MILLISECOND, 0);
        // Anything before today's midnight counts in days, even if it was a few minutes ago: 23:59
        // yesterday, seen at 00:01, gives "1 day".
        if (millis < startOfToday.getTimeInMillis()) {
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(millis);
            then.set(Calendar.HOUR_OF_DAY, 0);
            then.set(Calendar.MINUTE, 0);
            then.set(Calendar.SECOND, 0);
            then.set(Calendar.MILLISECOND, 0);
            // Both times are cut to midnight and the difference is rounded. A day that is 23 or 25
            // hours long because of a clock change still counts as one: 23 h / 24 h = 0.96 rounds
            // to 1.
            long days = Math.round((startOfToday.getTimeInMillis() - then.getTimeInMillis()) / 86400000.0);
            if (days < 1) {
                days = 1;
            }
            return days == 1 ? "1 day" : days + " days";
        }
        // A time in the future gives a negative difference, which is clamped to "0 seconds".
        long seconds = Math.max(0, (now - millis) / 1000);
        if (seconds < 60) {
            return seconds == 1 ? "1 second" : seconds + " seconds";
        }
        // Whole units are truncated: 119 s is "1 minute" and 7,199 s is 119 minutes, which is "1
        // hour".
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes == 1 ? "1 minute" : minutes + " minutes";
        }
        long hours = minutes / 60;
        return hours == 1 ? "1 hour" : hours + " hours";
    }

    /**
     * Reads a server time such as "2020-03-05 14:20:00" (local time); 0 when it can't be read.
     */
    public static long convertDateToMillis(String date) {
        if (date == null) {
            return 0;
        }
        // A new formatter on each call, since SimpleDateFormat keeps mutable state and is not safe
        // to share across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            // Parsing starts at the beginning of the string and stops after the matched pattern.
            // Text that does not match throws ParseException, which gives 0.
            return format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Downloads and decodes an image; null when it fails. Blocks, so call it off the main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            // Any failure, from a malformed URL to a network error, lands in the catch block and
            // gives null.
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                // decodeStream itself returns null for data that is not a decodable image.
                return BitmapFactory.decodeStream(input);
            } finally {
                // The stream is closed and the connection released whether or not decoding
                // succeeds.
                input.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
