/*
 * Application subclass that records itself in a static field on creation, starts the database,
 * swipe-back, app-level and analytics libraries, and builds the cache and picture folder paths
 * that other code asks for. The cache path getters read the static instance, so they only work
 * after onCreate has run. Each getter logs or prints its path along with ShareUtil's description
 * of it.
 */
package pictrue.qokghi.editor;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;
import com.gmnzpni.haugieo.ahao.R;

import pictrue.qokghi.editor.ad.AdConfig;
import pictrue.qokghi.editor.util.AppInitializer;
import pictrue.qokghi.editor.util.ShareUtil;

public class App extends Application {

    private static final String TAG = App.class.getSimpleName();
    /**
     * Null until onCreate assigns it, so getInstance returns null before the application has been
     * created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * Joins the parts with no separator into one debug log line; null or empty parts give an empty
     * message.
     */
    private void logAll(final String... parts) {
        StringBuilder builder = new StringBuilder();
        if (null != parts && parts.length > 0) {
            for (String part : parts) {
                builder.append(part);
            }
        }
        Log.d(TAG, builder.toString());
    }

    public String getCachePath() {
        // Built from the package name under the app's private data folder rather than asked of the
        // Context.
        String path = "/data/data/" + instance.getPackageName() + "/cache";
        logAll("getCachePath(): ", path, ShareUtil.describePath(path));
        return path;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public String getCacheTempPath() {
        String path = "/data/data/" + instance.getPackageName() + "/cache/temp";
        logAll("getCacheTempPath(): ", path, ShareUtil.describePath(path));
        return path;
    }

    public String getPicturesPath() {
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/" + getText(R.string.app_name);
        System.out.println(ShareUtil.describePath(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library calls so that getInstance is already valid while they run.
        instance = this;
        LitePal.initialize(this);
        QMUISwipeBackActivityManager.init(this);
        AppInitializer.setup(this);
        UMConfigure.preInit(this, AdConfig.appKey,
                getString(R.string.channel));
    }
}
