// Stand-in for android-gif-drawable's GifDrawable (its native decoder does not load under
// Robolectric): only the members the app calls.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the GIF's first frame and keeps its timing: it runs from creation, and at the end of
 * each loop (the sum of the frame delays read from the file) tells its listeners, stopping after
 * the loop count (0 = forever).
 */
public class GifDrawable extends BitmapDrawable implements Animatable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final long loopDuration;
    private int loopCount, loopsDone;
    private boolean running;
    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            int loop = loopsDone++;
            if (loopCount != 0 && loopsDone >= loopCount) running = false;
            else handler.postDelayed(this, loopDuration);
            for (AnimationListener l : listeners) l.onAnimationCompleted(loop);
        }
    };

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, BitmapFactory.decodeResource(res, id));
        try (InputStream in = res.openRawResource(id)) {
            loopDuration = loopDuration(in);
        }
        start();
    }

    /** Sum of the frame delays (under 20 ms counts as 100 ms); 1 s if it is no GIF. */
    private static long loopDuration(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        byte[] b = bytes.toByteArray();
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') return 1000;
        int p = 13 + colorTable(b[10]);
        long total = 0;
        while (p + 9 < b.length) {
            int block = b[p++] & 0xff;
            if (block == 0x21) {
                if ((b[p++] & 0xff) == 0xF9) {
                    int delay = ((b[p + 2] & 0xff) | (b[p + 3] & 0xff) << 8) * 10;
                    total += delay < 20 ? 100 : delay;
                }
            } else if (block == 0x2C) {
                p += 9 + colorTable(b[p + 8]) + 1;
            } else {
                break;
            }
            while (p < b.length && b[p] != 0) p += (b[p] & 0xff) + 1;
            p++;
        }
        return total > 0 ? total : 1000;
    }

    private static int colorTable(byte flags) {
        return (flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        handler.postDelayed(loopEnd, loopDuration);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(loopEnd);
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
