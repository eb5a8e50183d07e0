// Stands in for RxLife's lifecycle-bound observable (obfuscated com.rxjava.rxlife.f_2): real form POST, Gson, main-thread delivery.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import k.f.i.r;

public final class f_2<T> {
    private static final Gson GSON = new Gson();
    private static final ExecutorService IO = Executors.newCachedThreadPool(job -> {
        Thread t = new Thread(job, "rxhttp-stub");
        t.setDaemon(true);
        return t;
    });
    private final r.Call<T> call;
    private final LifecycleOwner owner;

    public f_2(r.Call<T> call, LifecycleOwner owner) { this.call = call; this.owner = owner; }

    public void a(h.a.a.g.a<T> observer) {
        if (destroyed()) return;
        Handler main = new Handler(Looper.getMainLooper());
        IO.execute(() -> {
            T value = null;
            Exception error = null;
            try {
                value = GSON.fromJson(post(), call.type);
                if (value == null) throw new IOException("empty response from " + call.request.url());
            } catch (Exception e) {
                error = e;
            }
            T result = value;
            Exception failure = error;
            main.post(() -> {
                if (destroyed()) return;
                if (failure != null) {
                    observer.d(failure);
                } else {
                    observer.e(result);
                    observer.onComplete();
                }
            });
        });
    }

    private boolean destroyed() { return owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED; }

    private String post() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : call.request.params().entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(call.request.url()).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) { out.write(bytes); }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) throw new IOException("HTTP " + code + " from " + call.request.url());
            try (InputStream in = conn.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        } finally {
            conn.disconnect();
        }
    }
}
