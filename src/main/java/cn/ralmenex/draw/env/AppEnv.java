/*
 * Holds the display's pixel width and height in static fields, which initScreen fills from an
 * Activity's metrics; they stay 0 until that call.
 */
package cn.ralmenex.draw.env;

import android.app.Activity;

public class AppEnv {

    public static int screenWidth, screenHeight;

    public static void initScreen(Activity activity) {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    }
}
