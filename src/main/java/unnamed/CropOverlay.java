/*
 * Draws a white frame on the drawable's bounds: first a 1 dp outline, then eight 3 dp strokes, two
 * at each corner, each running 16 dp along an edge. The stroke style is set once in the
 * constructor and only the width changes during draw, so the alpha and color filter set by the
 * host carry over between draws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The crop frame that view.CropImageView draws over its clear area: a thin white border with a
 * thick mark at each corner.
 */
public class CropOverlay extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, read once so that line widths and mark lengths scale with the screen.
     */
    private final float density;

    public CropOverlay(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        paint.setStrokeWidth(density);
        canvas.drawRect(r, paint);
        float n = 16 * density;
        paint.setStrokeWidth(3 * density);
        // Each group of four numbers is one segment (x0, y0, x1, y1), one horizontal and one
        // vertical per corner; at density 2, n is 32 px, so the top-left mark runs from (left,
        // top) to (left+32, top) and to (left, top+32).
        canvas.drawLines(new float[] {
                r.left, r.top, r.left + n, r.top, r.left, r.top, r.left, r.top + n,
                r.right, r.top, r.right - n, r.top, r.right, r.top, r.right, r.top + n,
                r.left, r.bottom, r.left + n, r.bottom, r.left, r.bottom, r.left, r.bottom - n,
                r.right, r.bottom, r.right - n, r.bottom, r.right, r.bottom, r.right, r.bottom - n }, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the frame leaves its inside undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
