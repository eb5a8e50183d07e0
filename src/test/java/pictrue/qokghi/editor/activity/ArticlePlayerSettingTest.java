/*
 * Robolectric tests for ArticleDetailActivity, SimplePlayer and SettingActivity. article builds
 * the detail screen for an ArticleModel whose filePath names an HTML file. It then waits until
 * either a dialog other than the one shown at setup appears or the WebView has received data,
 * which covers both the loaded and the missing-file outcome. The tests check that the HTML is
 * rewritten before it is shown, that back leaves full screen before it finishes the player, and
 * which type extra each settings entry sends.
 */
package pictrue.qokghi.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import pictrue.qokghi.editor.TestSupport;
import pictrue.qokghi.editor.entity.ArticleModel;

@RunWith(RobolectricTestRunner.class)
public class ArticlePlayerSettingTest {

    private ArticleDetailActivity article(String path) throws Exception {
        ArticleModel model = new ArticleModel();
        model.title = "Light";
        model.filePath = path;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("model", model);
        ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // The dialog showing right after setup is taken as the loading one. A different latest
        // dialog later means the load ended in a tip.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // The wait ends on either outcome, so the same helper serves both the real file and the
        // missing one.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != loading
                || shadowOf((android.webkit.WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        return screen;
    }

    @Test
    public void articleShowsTheCleanedHtmlOrTheErrorTip() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.html");
        // The sample holds an inline style, a link and a reply-read block, and the loaded page
        // must lose each of them while keeping the text.
        Files.write(file.toPath(), ("<p>Hi</p><img style='width:10px' src='x.png'><a href='http://x'>link</a>"
                + "<div class='reply-read'>more</div>").getBytes());
        ArticleDetailActivity screen = article(file.getPath());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((android.webkit.WebView) screen.findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("width=\"100%\""));
        assertFalse(page.data.contains("style="));
        assertFalse(page.data.contains("href"));
        assertFalse(page.data.contains("reply-read"));
        assertTrue(page.data.contains("Hi"));

        // A missing file loads nothing into the WebView and ends with a tip dialog.
        screen = article(new File(file.getParent(), "missing.html").getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf((android.webkit.WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);
    }

    @Test
    public void playerStartsTheSourceAndBackLeavesFullScreenFirst() {
        // rawId carries a resource URI string, which the player starts playing during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimplePlayer.class)
                .putExtra("title", "Tips").putExtra("rawId", "android.resource://x/1");
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, intent).setup().get();
        NiceVideoPlayer video = player.findViewById(R.id.video_player);
        assertTrue(video.isPlaying());
        // clickText searches the player's own view tree, so both labels must be shown inside its
        // controller.
        TestSupport.clickText(video, "Tips");
        TestSupport.clickText(video, "全屏");
        assertTrue(video.isFullScreen());
        // The first back only leaves full screen and keeps the activity open. The second back
        // finishes it.
        player.onBackPressed();
        assertFalse(video.isFullScreen());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void settingsOpenFeedbackAndBothPolicyPages() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The looper is drained between clicks, so each getNextStartedActivity call returns the
        // intent started by the click just before it.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.policy).performClick();
        assertEquals(1, shadowOf(settings).getNextStartedActivity().getIntExtra("type", -1));
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.layoutPrivacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(settings).getNextStartedActivity().getIntExtra("type", -1));
    }
}
