package pictrue.qokghi.editor.util;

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
}
