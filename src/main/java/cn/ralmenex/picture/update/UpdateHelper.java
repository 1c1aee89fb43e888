/*
 * Reads a remote properties file on a background thread and compares its version code with the
 * installed one. On the UI thread it then either offers a dialog whose install button queues the
 * APK download or, unless quiet, shows a toast that nothing is newer. The update.url system
 * property can override where the file is read from.
 */
package cn.ralmenex.picture.update;

import android.app.*;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import cn.ralmenex.draw.R;

public class UpdateHelper {

    private final Activity mActivity;

    public UpdateHelper(Activity activity) {
        mActivity = activity;
    }

    public void checkUpdate() {
        update(true);
    }

    public void update(boolean quiet) {
        new Thread(() -> {
            String apkUrl = null;
            // Any failure, including a missing or non-numeric versionCode, lands in the catch and
            // leaves apkUrl null, which counts as no update.
            try (InputStream in = new URL(System.getProperty("update.url", "https://files.example/update.properties")).openStream()) {
                Properties newest = new Properties();
                newest.load(in);
                // The test is strictly greater: a remote 5 against an installed 5 offers nothing.
                if (Long.parseLong(newest.getProperty("versionCode"))
                        > mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).getLongVersionCode()) apkUrl = newest.getProperty("apkUrl");
            } catch (Exception e) {
                // unreadable: nothing newer
            }
            // This copy is needed because the lambda cannot capture apkUrl, which is reassigned.
            String url = apkUrl;
            mActivity.runOnUiThread(() -> {
                if (url != null) {
                    new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.menu_update)
                    .setPositiveButton(R.string.install_now, (dialog, which) -> downloadApk(mActivity, url, mActivity.getString(R.string.app_name)))
                    .show();
                } else if (!quiet) {
                    Toast.makeText(mActivity, R.string.update_none, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Queues the file for the public Downloads folder as name plus .apk, with a notification shown
     * while downloading and after completion.
     */
    public static void downloadApk(Context context, String url, String name) {
        context.getSystemService(DownloadManager.class).enqueue(new DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".apk")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
    }
}
