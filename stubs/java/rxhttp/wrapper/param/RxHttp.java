// Stands in for RxHttp's request class: default domain, path and form params; asClass posts the form and reads the answer with Gson.
package rxhttp.wrapper.param;

import com.google.gson.Gson;
import io.reactivex.rxjava3.core.Observable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RxHttp {
    private static final Gson GSON = new Gson();
    private static volatile String domain = "";
    private final String path;
    protected final Map<String, String> form = new LinkedHashMap<>();

    protected RxHttp(String path) { this.path = path; }

    public static void setDomain(String baseUrl) { domain = baseUrl == null ? "" : baseUrl; }

    public static RxHttpFormParam postForm(String path) { return new RxHttpFormParam(path); }

    private String url() {
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        String base = domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    public <T> Observable<T> asClass(Class<T> type) {
        // This runs the request on whichever thread subscribes, because no scheduler is chosen
        // here; RxHttp itself subscribes requests on an IO scheduler by default.
        return Observable.fromCallable(() -> {
            T value = GSON.fromJson(post(), type);
            if (value == null) throw new IOException("empty response from " + url());
            return value;
        });
    }

    private String post() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url()).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) { out.write(bytes); }
            int code = conn.getResponseCode();
            // Non-2xx answers become a plain IOException here, where RxHttp raises
            // HttpStatusCodeException.
            if (code < 200 || code > 299) throw new IOException("HTTP " + code + " from " + url());
            try (InputStream in = conn.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        } finally {
            conn.disconnect();
        }
    }
}
