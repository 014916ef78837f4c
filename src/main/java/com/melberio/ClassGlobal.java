/*
 * Holds app-wide constants and static helpers used across screens: backend URLs, preference and
 * format names, storage permission checks and requests, reverse geocoding, number rounding and
 * formatting, file sharing through a FileProvider, keyboard hiding, and toasts for exceptions and
 * network failures. Some static fields also carry mutable state. getOnPouseBackground records when
 * the app went to the background in strPauseTime and strPausestatusIs, and getOnResumeBackground
 * later reads them, so the pause call has to come first for the resume check to do anything.
 * isInPunched reads an attendance flag and date from the shared preferences file named by
 * PREFERENCES.
 */
package com.melberio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.melberio.making.Activity.ActHome;
import com.melberio.utils.DateTimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClassGlobal {

    /**
     * Uses a 12-hour clock with an am/pm marker, so an evening time shows as "09:05 PM" rather
     * than "21:05".
     */
    public static final String timeFormat = "hh:mm aa";
    /**
     * This is a static, mutable reference to an app bar view, shared by whatever code assigns it,
     * and it stays null until set.
     */
    public static AppBarLayout ll_appbar;
    public static final String dateFormat = "yyyy-MM-dd";
    public static String Base_Url = "https://backend.example/app/mobileapi/Mobile_app/";
    public static String IMAGE_URL = "https://backend.example/app/uploads/";
    public static String PDF_URL = "https://backend.example/app/uploads/pdf/";
    public static final String DF_DD_MM_YYYY = "dd-MM-yyyy";
    public static String GREENDAO="db_melberio";
    public static final String APP_NAME = "melbeRio";
    //shared preference
    public final static String PREFERENCES = "melbeRio";
    public static String DIRECTORY_NAME = "melbeRio";
    public static final int EXPENSE_IMAGES = 1001;
    public static String BROADCAST_NAME = "com.melberio.ON_LOCATION_CHANGED";

    /**
     * getOnPouseBackground sets these two and getOnResumeBackground reads them. The shown methods
     * set both together, so the initial "null" text is not parsed by them.
     */
    public static String strPauseTime = "null",strPausestatusIs = "No";
    public static String SIGNATURE_IMAGE_NAME ="";
    public static int CHEQUE_IMAGE_NAME =1000;
    public static int ORDER_IMAGE_REQUEST_CODE =1001;

    /**
     * Collects only the storage permissions not yet granted and asks for them in one dialog with
     * request code 1. If both are already granted, no request is made. The answer arrives later in
     * the activity's permission-result callback, so this returns before the user decides.
     */
    public static void AllowPermissions(Activity activity) {
        int STORAGE_Permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_Permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (STORAGE_Permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (WRITE_Permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), 1);
        }
    }

    /**
     * Returns true only when both read and write storage permissions are granted, and it never
     * prompts the user.
     */
    public static boolean checkPermissions(Context c) {
        int result2 = ActivityCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ActivityCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Returns the first address line of at most one match for the coordinates. It returns "No
     * Address Found" when the geocoder gives no match or throws.
     */
    public static String getGeoAddress(Context context, double lat, double lon) {
        String address = "No Address Found";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                address=addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace(); // getFromLocation() may sometimes fail
        }
        return address;
    }
    /**
     * Scales by 10^places, rounds to the nearest long and divides back. For example, 3.14159 with
     * places 2 becomes 314.159, then 314, then 3.14. Negative places throw
     * IllegalArgumentException.
     */
    public static double roundFromString(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    /**
     * FileProvider.getUriForFile needs a provider declared under the authority packageName +
     * ".provider" that covers the file's folder, otherwise it throws IllegalArgumentException. The
     * MIME type is guessed from the file name's extension. The read-URI flag lets the app chosen
     * in the chooser open the content URI.
     */
    public static void shareFile(File file, Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(URLConnection.guessContentTypeFromName(file.getName()));
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share File"));
    }
    /**
     * Computes the same way as roundFromString, and halves go toward positive infinity through
     * Math.round. For example, 2.5 with places 0 gives 3.0, while -2.5 gives -2.0.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    /**
     * Formats value with exactly places decimals through a "%.Nf" pattern, so 2.5 with places 2
     * gives "2.50". It uses the default locale, so the decimal separator may be a comma. If
     * String.format throws, "0.00" is returned.
     */
    public static String roundTarget(double value, int places) {
        String str="0.00";
        try {
            String format = "%." + places + "f";
             str = String.format(format, value);
             return str;
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }
    /**
     * When nothing has focus, a new unattached View stands in so there is a view to ask for a
     * window token. Any exception is only printed.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the whole stack trace of e, as raw text, in a long toast.
     */
    public static void showTryCatchResponse(Activity activity,Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        Toast.makeText(activity,sw.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * SocketTimeoutException is tested before IOException because it is a subclass of IOException.
     * Reversing the two checks would show the disconnect message for timeouts. Any other throwable
     * is printed and shown with its localized message.
     */
    public static void showConnectionTimeoutResponse(Activity activity, Throwable t){
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(activity,
                    "Poor internet connectivity.Please check your internet connectivity...!Response not received..!",
                    Toast.LENGTH_LONG).show();
        } else if (t instanceof IOException) {
            Toast.makeText(activity,
                    "Internet got disconnected/failed...!Response not received..!",
                    Toast.LENGTH_LONG).show();
        } else {
                                                                        /* Error Due to Some
                                                                        Other Reason*/
            System.out.println("Network Error :: "+
                                                                t.getLocalizedMessage());
            Toast.makeText(activity,
                    "Network Error :: "+t.getLocalizedMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only if "isAttend" is set and "attend_date" equals today's date in dd-MM-yyyy.
     * A flag saved on an earlier day reads as false, so the punched-in state lapses at midnight
     * without being cleared. A missing flag defaults to false.
     */
    public static boolean isInPunched(Context context){
        boolean isAttend;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        isAttend=pref.getBoolean("isAttend",false);
        String date=pref.getString("attend_date","");

        String currentDate = DateTimeUtils.getCurrentDate(DF_DD_MM_YYYY);

        return isAttend && currentDate.equals(date);
    }

    /**
     * Acts only after getOnPouseBackground has set strPausestatusIs to "Yes". Both times are
     * formatted with the same pattern, which drops seconds, so the gap is measured in whole
     * minutes.
     */
    public static void getOnResumeBackground(Context context){
        if(strPausestatusIs.equals("Yes")) {
            SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd MM yyyy, HH:mm a");
            SimpleDateFormat myDateFormat = new SimpleDateFormat("dd MM yyyy, HH:mm a");
            String mytime = currentDateFormat.format(Calendar.getInstance().getTime());

            Date currentTime = null;
            try {
                // Whole dates, so a pause across midnight or over days counts in full.
                currentTime = myDateFormat.parse(mytime);
                Date pauseTime = myDateFormat.parse(strPauseTime);

                // return to the home screen after more than 30 minutes in background
                if (currentTime.after(pauseTime)) {
                    // Integer division drops partial minutes. Paused at 09:10 and resumed at 09:41
                    // on the same day gives 31, which opens ActHome, while exactly 30 does not.
                    int minutes = (int) ((currentTime.getTime() - pauseTime.getTime()) / (60 * 1000));
                    if (minutes > 30) {
                        Intent homeIntent = new Intent(context, ActHome.class);
                        // Clears the activities above an existing ActHome in the task, so the user
                        // lands on it instead of on another copy stacked on top.
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(homeIntent);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the moment the app went to the background, to the minute, for getOnResumeBackground.
     * Calling it again overwrites the earlier time.
     */
    public static void getOnPouseBackground(){
        strPausestatusIs = "Yes";

        SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd MM yyyy, HH:mm a");
        String mytime = currentDateFormat.format(Calendar.getInstance().getTime());

        strPauseTime = mytime;
    }
}
