package pictrue.qokghi.editor.entity;

import com.gmnzpni.haugieo.ahao.R;

import pictrue.qokghi.editor.App;

/**
 * The distribution channel the build was made for, sent to the config server.
 */
public class ChannelIdConfig {

    public static String getValue() {
        return App.getInstance().getString(R.string.channel);
    }
}
