package com.norvevia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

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
}
