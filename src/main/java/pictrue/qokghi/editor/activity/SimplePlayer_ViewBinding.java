/*
 * Binds the top bar, video player and banner container of SimplePlayer from its layout, and clears
 * them again on unbind.
 */
package pictrue.qokghi.editor.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class SimplePlayer_ViewBinding implements Unbinder {
    private SimplePlayer target;

    /**
     * Fills the three fields that SimplePlayer reads in init and doOnBackPressed. Each id must
     * be present in the view passed in.
     */
    public SimplePlayer_ViewBinding(SimplePlayer simplePlayer, View view) {
        target = simplePlayer;
        simplePlayer.topBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        simplePlayer.videoPlayer = Utils.findRequiredViewAsType(view, R.id.video_player, "field 'videoPlayer'", NiceVideoPlayer.class);
        simplePlayer.bannerView = Utils.findRequiredViewAsType(view, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.videoPlayer = null;
        target.bannerView = null;
        target = null;
    }
}
