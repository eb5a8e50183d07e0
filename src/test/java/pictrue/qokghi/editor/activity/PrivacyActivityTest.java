/*
 * Checks which page the privacy screen loads into its web view for each type, first with the
 * config server running, then without it.
 */
package pictrue.qokghi.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.gmnzpni.haugieo.ahao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pictrue.qokghi.editor.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Launches the screen for one type and waits until the web view has been given a URL. It also
     * requires the loading dialog to have closed by then, and returns that URL.
     */
    private String pageLoaded(int type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                .putExtra("type", type);
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        TestSupport.idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertFalse("加载中... closed", ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void loadsThePageTheServerNames() throws Exception {
        String server = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        // The config server runs only inside this block and is closed when the block exits.
        try (AutoCloseable ignored = TestSupport.startConfigServer()) {
            // Type 0 maps to the privacy policy and type 1 to the user agreement, both under the
            // configured server URL plus "m/".
            assertEquals(server + "m/privacy_policy.html", pageLoaded(0));
            assertEquals(server + "m/user_agreement.html", pageLoaded(1));
        }
    }

    @Test
    public void fallsBackToBundledPagesWhenServerIsDown() throws Exception {
        // With no server answering, the same types fall back to pages bundled in the app's assets.
        assertEquals("file:///android_asset/privacy_policy.html", pageLoaded(0));
        assertEquals("file:///android_asset/user_agreement.html", pageLoaded(1));
    }
}
