/*
 * Animates a shape by redrawing it through its StarBuilder at a rotation fraction read from the
 * uptime clock, so the angle follows the time, not the number of frames drawn. start() sets
 * running and calls run(), which invalidates the drawable and reschedules itself every FRAME ms
 * until stop() clears the flag and unschedules it. Intrinsic size, alpha and color filter all go
 * to the builder's size and Paint.
 */
package net.fenvaro.android.xmlparser.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A loading animation: redraws what its builder draws, one turn a second, between start and stop.
 */
public class ZLoadingDrawable extends Drawable implements Animatable, Runnable {
    private static final long FRAME = 16;
    final StarBuilder builder;
    boolean running;

    public ZLoadingDrawable(StarBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void draw(Canvas canvas) {
        // The remainder over 1000 maps the clock into [0, 1): at uptime 12,345 ms the fraction is
        // 0.345, about 124 degrees.
        builder.draw(canvas, getBounds(), SystemClock.uptimeMillis() % 1000 / 1000f);
    }

    @Override
    public void start() {
        // The guard stops a second start() from adding a second self-rescheduling chain; the flag
        // is set before run() so that run() schedules the next frame.
        if (!running) {
            running = true;
            run();
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Draws the next frame and, while running, schedules the one after.
     */
    @Override
    public void run() {
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return builder.size;
    }

    @Override
    public int getIntrinsicHeight() {
        return builder.size;
    }

    @Override
    public void setAlpha(int alpha) {
        builder.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        builder.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
