package net.fenvaro.android.xmlparser.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Draws the loading animation of a {@link ZLoadingDrawable}: a five-pointed star that turns.
 */
public class StarBuilder {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Path star = new Path();
    final int size;

    public StarBuilder(Context context) {
        size = (int) (48 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFB300);
        // Ten corners on a unit square, alternating between the outer and the inner radius.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? 0.5f : 0.2f;
            float x = (float) (radius * Math.cos(angle));
            float y = (float) (radius * Math.sin(angle));
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }

    /**
     * Draws the star in the bounds, turned by the fraction of a full turn.
     */
    void draw(Canvas canvas, Rect bounds, float fraction) {
        float scale = Math.min(bounds.width(), bounds.height());
        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        canvas.rotate(360 * fraction);
        canvas.scale(scale, scale);
        canvas.drawPath(star, paint);
        canvas.restore();
    }
}
