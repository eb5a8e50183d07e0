/*
 * Plays a video whose source and title come from the "rawId" and "title" intent extras. It uses a
 * NiceVideoPlayer with a TxVideoPlayerController that also shows the title. Playback starts as
 * soon as init runs, and the top-left button finishes the screen. The shared player is released
 * through NiceVideoPlayerManager when the activity is destroyed.
 */
package pictrue.qokghi.editor.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import pictrue.qokghi.editor.ad.AdActivity;

public class SimplePlayer extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_play;
    }

    @Override
    protected void init() {
        setupPlayer();
    }

    private void setupPlayer() {
        // A missing extra gives a null title and a null source, and both are passed on unchanged.
        String title = getIntent().getStringExtra("title");
        String rawId = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn)
                .setOnClickListener(this::onBackClick);
        // The player type, source and controller are all set before start, which begins playback
        // at once. setUp receives the extra as its source and no headers.
        videoPlayer.setPlayerType(222);
        videoPlayer.setUp(rawId, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        videoPlayer.start();
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void doOnBackPressed() {
        // While videoPlayer.isFullScreen() is true, back goes to the player. Only otherwise does the screen
        // handle it. The null check covers a back press before binding has filled the field.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
        } else {
            super.doOnBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The manager's current player is released before super.onDestroy, so playback does not
        // outlive this screen.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }
}
