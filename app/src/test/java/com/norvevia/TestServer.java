package com.norvevia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import stubserver.StubServer;
import unnamed.ApiClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in for tests: started once on a free port, ApiClient's setting pointed at it
 * before ApiClient loads. Also waits for answers and saves pictures of screens.
 */
public class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) fresh();
        return server;
    }

    /** A new server with only its seed data, on the same port (ApiClient reads its setting once). */
    public static synchronized StubServer fresh() {
        int port = server == null ? 0 : server.port();
        if (server != null) server.stop();
        try {
            server = new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.start();
        System.setProperty("norvevia.server", "http://localhost:" + server.port() + "/");
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** Lays the view out at 360x640 and saves it as target/screens/NAME.png. */
    public static File snap(View view, String name) throws IOException {
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Until closed (or the next test's application start), the app's calls to a path that ends
     * with one of these fail as with no network, or, if empty, get an empty 200 body; calls counts
     * the calls so answered.
     */
    public static Broken breakCalls(final boolean empty, final String... paths) {
        final Broken broken = new Broken();
        ApiClient.httpClient = broken.before.newBuilder().addInterceptor(chain -> {
            for (String path : paths) {
                if (!chain.request().url().encodedPath().endsWith(path)) continue;
                broken.calls.incrementAndGet();
                if (!empty) throw new IOException("offline");
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), "")).build();
            }
            return chain.proceed(chain.request());
        }).build();
        return broken;
    }

    public static final class Broken implements AutoCloseable {
        final OkHttpClient before = ApiClient.httpClient;
        public final AtomicInteger calls = new AtomicInteger();

        @Override
        public void close() {
            ApiClient.httpClient = before;
        }
    }
}
