/*
 * Reports whether external storage is mounted; when it is not, it shows a short toast and returns
 * false, so callers only need to stop.
 */
package cn.ralmenex.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import cn.ralmenex.draw.R;

public class FileUtils {

    public static boolean isSdcardValid(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return true;
        Toast.makeText(context, R.string.sdcard_invalid, Toast.LENGTH_SHORT).show();
        return false;
    }
}
