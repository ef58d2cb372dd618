/*
 * Holds process-wide static state shared across the app: playback and timer flags that other
 * classes read and write, plus an application context and package name stored by init. It also
 * offers helpers for resource lookup, status bar colouring, checking that a track file exists in
 * Downloads, and parsing an hours-and-minutes string. Call init before getContext or
 * getResourceId. Until then getContext returns null and getResourceId falls back to 0.
 */
package com.dravevio.quran.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppState implements Serializable {

    private static String packageName = "";
    private static Context appContext;
    public static Context uiContext;

    public static Boolean enabled = true;
    public static AlarmManager alarmManager;
    public static String appTitle = "Holy Quran - \u0627\u0644\u0642\u0631\u0622\u0646 \u0627\u0644\u0643\u0631\u064a\u0645";
    public static int audioOffset = -3;
    /**
     * Unlike the other flags it has no initial value, so it stays null until the timer receiver
     * sets it.
     */
    public static Boolean stoppedByTimer;
    public static Boolean timerActive = false;
    public static PendingIntent alarmIntent;


    public static Boolean playing = false;
    public static Boolean autoPlay = true;

    public static int surahCount = 114;
    public static int getResourceId(String pVariableName, String pResourceType) {
        try {
            // Any exception, including the null context before init, yields 0, the same value
            // getIdentifier gives for an unknown name.
            return getContext().getResources().getIdentifier(pVariableName, pResourceType, getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }
    //Removes all leading zeros
    public static String stripLeadingZeros( String value ) {
        // The lookahead keeps the last character, so "007" becomes "7" but "000" becomes "0".
        return value.replaceFirst("^0+(?!$)", "");
    }
    public static Context getContext() {
        return appContext;
    }

    public static void applyStatusBarColor(Activity activity, int color){
        // Colouring needs API 21, and older versions skip it. The system-bar flag must be set and
        // translucency cleared for the colour to show. The color argument is a resource id, not an
        // ARGB value.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(color));
        }
    }

    public static void init(Context zContext) {
        appContext = zContext;
        packageName = zContext.getPackageName();
    }

    public static boolean audioFileExists(int curPosition) {
        // Converts a zero-based position into the one-based, three-digit file number. For example,
        // position 6 checks 007.mp3 and position 113 checks 114.mp3.
        curPosition += 1;
        System.out.println("La position de ce fichier st: " + curPosition);
        File file = null;

        // File names are zero-padded to three digits
        if (curPosition < 10) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/DraveVio/Hodayfi/00" + curPosition + ".mp3");
        } else if (curPosition < 100 && curPosition >= 10) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/DraveVio/Hodayfi/0" + curPosition + ".mp3");
        } else {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/DraveVio/Hodayfi/" + curPosition + ".mp3");
        }
        return file.exists();
    }

    public static long parseTimeToMillis(String timeStr) {
        String hoursRegex;
        // This looks for a literal backslash before the colon, so a plain "7:30" takes the second
        // pattern. There the unescaped dot matches any character, so "7:30" and "7.30" both parse.
        if (timeStr.contains("\\:"))
            hoursRegex = "(\\d+):(\\d+)";
        else
            hoursRegex = "(\\d+).(\\d+)";

        Pattern timePattern = Pattern.compile(hoursRegex);
        Matcher matcher = timePattern.matcher(timeStr);

        // Input that does not match the whole pattern returns 0.
        if (!matcher.matches()) return 0;
        else {
            int hour = Integer.parseInt(matcher.group(1));
            int minute = Integer.parseInt(matcher.group(2));
            // For example, "1:30" gives 3,600,000 + 1,800,000 = 5,400,000 ms.
            return hour * 60L * 60L * 1000L + minute * 60 * 1000;
        }
    }

    public static String getPackageName() {
        return packageName;
    }
}
