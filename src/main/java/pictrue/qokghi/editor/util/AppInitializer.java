package pictrue.qokghi.editor.util;

import android.app.Application;

import com.gmnzpni.haugieo.ahao.R;

/**
 * Sets up the libraries the app calls before its first screen: the HTTP client's server address.
 */
public class AppInitializer {

    public static void setup(Application app) {
        rxhttp.wrapper.param.RxHttp.setDomain(app.getString(R.string.server_url));
    }
}
