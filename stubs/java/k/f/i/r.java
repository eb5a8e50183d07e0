// Stands in for RxHttp's request base (obfuscated k.f.i.r): default domain, path and form params.
package k.f.i;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class r {
    private static volatile String domain = "";
    private final String path;
    private final Map<String, String> form = new LinkedHashMap<>();

    protected r(String path) { this.path = path; }

    public static void setDomain(String baseUrl) { domain = baseUrl == null ? "" : baseUrl; }

    protected void add(String key, Object value) { form.put(key, value == null ? "" : String.valueOf(value)); }

    public Map<String, String> params() { return new LinkedHashMap<>(form); }

    public String url() {
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        String base = domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    public <T> Call<T> b(Class<T> type) { return new Call<>(this, type); }

    public static final class Call<T> {
        public final r request;
        public final Class<T> type;

        Call(r request, Class<T> type) { this.request = request; this.type = type; }

        public <R> R g(Function<? super Call<T>, R> converter) { return converter.apply(this); }
    }
}
