package pictrue.qokghi.editor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareUtil {

    /**
     * Tells whether the path exists, and whether it is a folder or a file, for the log.
     */
    public static String describePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return path + " (missing)";
        }
        return path + (file.isDirectory() ? " (folder)" : " (file, " + file.length() + " bytes)");
    }

    /**
     * Offers the saved picture to other apps through the system chooser.
     */
    public static void shareImage(Activity activity, String path) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }
}
