package com.zenridor.databasereader.controller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are stored as milliseconds since the epoch and shown as "date time".
 */
public class DateController {

    public static long getThisDate() {
        return System.currentTimeMillis();
    }

    public static String transformLongToDate(long date) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(date));
    }
}
