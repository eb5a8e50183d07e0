package pictrue.qokghi.editor;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.gmnzpni.haugieo.ahao.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/** What many tests need: the config server of stubs/server, and waiting for the main looper. */
public final class TestSupport {

    /** Starts stubs/server on the port of the app's server setting; close() stops it. */
    public static AutoCloseable startConfigServer() throws Exception {
        String port = String.valueOf(Uri.parse(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url)).getPort());
        File root = new File(System.getProperty("user.dir")).getParentFile();
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/ConfigServer.java", port).directory(root).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("config server on")) {
        }
        if (line == null) {
            throw new IllegalStateException("config server did not start");
        }
        return process::destroy;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
