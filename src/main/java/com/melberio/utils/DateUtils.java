package com.melberio.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date conversions between the dd-MM-yyyy form shown and the yyyy-MM-dd form the server keeps,
 * and a date picker that hands its date to a SetDateTime.
 */
public class DateUtils {

    private static final String NORMAL = "dd-MM-yyyy";
    private static final String DATABASE = "yyyy-MM-dd";

    public interface SetDateTime {
        void setDate(String strDate);

        void setTime(String str);
    }

    private final Context context;
    private final SetDateTime setDateTime;

    public DateUtils(Context context, Activity activity, SetDateTime setDateTime) {
        this.context = activity != null ? activity : context;
        this.setDateTime = setDateTime;
    }

    /** Shows a date picker; the picked date goes to setDate in the given format. */
    public void getDate(final String format) {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, (view, year, month, day) -> {
            calendar.set(year, month, day);
            setDateTime.setDate(new SimpleDateFormat(format, Locale.ENGLISH).format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static String getDatabaseDateFormat(String normalDate) {
        return convert(normalDate, NORMAL, DATABASE);
    }

    public static String getNormalDateFormat(String databaseDate) {
        return convert(databaseDate, DATABASE, NORMAL);
    }

    /** The date in the other format, or "" when it does not parse. */
    private static String convert(String date, String from, String to) {
        try {
            SimpleDateFormat parser = new SimpleDateFormat(from, Locale.ENGLISH);
            parser.setLenient(false);
            return new SimpleDateFormat(to, Locale.ENGLISH).format(parser.parse(date));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
