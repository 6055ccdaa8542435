// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the served library
// decodes with Android-only native code, which the JVM cannot load. This one hands decoding on to
// Glide's pure-Java GIF decoder (com.bumptech.glide.gifdecoder) and animates on the main looper.
// Only the members the app calls. Java, because callers use both setLoopCount(1) and loopCount.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable, Runnable {
    private final StandardGifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private Bitmap frame;
    private boolean playing;
    private int loopCount;      // 0: forever
    private int loopsDone;
    private float speed = 1f;

    public GifDrawable(String filePath) throws IOException {
        this(new FileInputStream(filePath));
    }

    public GifDrawable(Resources res, int id) throws IOException {
        this(res.openRawResource(id));
    }

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(assets.open(assetName));
    }

    private GifDrawable(InputStream in) throws IOException {
        byte[] data;
        try {
            data = in.readAllBytes();
        } finally {
            in.close();
        }
        decoder = new StandardGifDecoder(new Provider());
        if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a readable GIF");
        }
        int n = decoder.getNetscapeLoopCount();
        loopCount = n < 0 ? 1 : n;  // as the library: 1 without a loop block
        nextFrame();
        playing = true;
        schedule();
    }

    private void nextFrame() {
        decoder.advance();
        Bitmap b = decoder.getNextFrame();
        if (b != null) frame = b;
        invalidateSelf();
    }

    private void schedule() {
        handler.removeCallbacks(this);
        int delay = Math.max(decoder.getNextDelay(), 10);
        handler.postAtTime(this, SystemClock.uptimeMillis() + (long) (delay / speed));
    }

    @Override
    public void run() {
        if (!playing) return;
        if (decoder.getCurrentFrameIndex() == decoder.getFrameCount() - 1) {
            int done = loopsDone++;
            for (AnimationListener l : listeners) l.onAnimationCompleted(done);
            if (loopCount != 0 && loopsDone >= loopCount) {
                playing = false;    // stays on the last frame, as the library does
                return;
            }
        }
        nextFrame();
        schedule();
    }

    @Override
    public void start() {
        if (playing) return;
        playing = true;
        if (loopCount != 0 && loopsDone >= loopCount) loopsDone = 0;
        schedule();
    }

    @Override
    public void stop() {
        playing = false;
        handler.removeCallbacks(this);
    }

    @Override
    public boolean isRunning() {
        return playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Starts over from the first frame. */
    public void reset() {
        loopsDone = 0;
        decoder.resetFrameIndex();
        nextFrame();
        if (playing) schedule();
    }

    /** Shows the given frame (beyond the last one: the last one). */
    public void seekToFrame(int frameIndex) {
        if (frameIndex < 0) throw new IndexOutOfBoundsException("frameIndex < 0");
        int target = Math.min(frameIndex, decoder.getFrameCount() - 1);
        if (target < decoder.getCurrentFrameIndex()) decoder.resetFrameIndex();
        while (decoder.getCurrentFrameIndex() < target) nextFrame();
        if (playing) schedule();
    }

    public int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    public int getFrameByteCount() {
        return decoder.getWidth() * decoder.getHeight() * 4;
    }

    public void setSpeed(float factor) {
        if (factor <= 0f) throw new IllegalArgumentException("Speed factor is not positive");
        speed = factor;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Plain allocations for Glide's decoder. */
    private static final class Provider implements GifDecoder.BitmapProvider {
        @Override public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }
        @Override public void release(Bitmap bitmap) { }
        @Override public byte[] obtainByteArray(int size) { return new byte[size]; }
        @Override public void release(byte[] bytes) { }
        @Override public int[] obtainIntArray(int size) { return new int[size]; }
        @Override public void release(int[] array) { }
    }
}
