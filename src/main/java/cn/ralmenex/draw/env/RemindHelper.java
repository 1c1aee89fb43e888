/*
 * Drives the support reminder. A saved start counter decides when to prompt, and a saved supported
 * flag silences the prompt for good. The direct action and the notification both open the app's
 * store page through the same market intent.
 */
package cn.ralmenex.draw.env;

import android.app.*;
import android.content.*;
import android.net.Uri;

import cn.ralmenex.draw.R;

public class RemindHelper {

    private static final String PREFS = "remind";

    public static boolean goToSupportUs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int starts = prefs.getInt("starts", 0) + 1;
        prefs.edit().putInt("starts", starts).apply();
        // Every call is counted, even after support; the fifth, tenth and fifteenth calls return
        // true unless the supported flag is set.
        return !prefs.getBoolean("supported", false) && starts % 5 == 0;
    }

    public static void goToMarketScore(Activity activity) {
        // The flag is saved before launching, so the reminder stops even if no store app can open
        // the page.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("supported", true).apply();
        try {
            activity.startActivity(marketIntent(activity));
        } catch (Exception e) {
            // no market app available; ignore
        }
    }

    public static void showNotification(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        String name = context.getString(R.string.app_name);
        manager.createNotificationChannel(new NotificationChannel(PREFS, name, NotificationManager.IMPORTANCE_DEFAULT));
        // The id is fixed at 1, so a repeated notification replaces the earlier one instead of
        // stacking.
        manager.notify(1, new Notification.Builder(context, PREFS)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.goto_market_dialog_title))
                .setContentText(context.getString(R.string.goto_market_dialog_content, name))
                .setContentIntent(PendingIntent.getActivity(context, 0, marketIntent(context), PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    private static Intent marketIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }
}
