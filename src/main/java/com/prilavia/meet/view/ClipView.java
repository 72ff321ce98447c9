/*
 * Draws a semi-transparent dark mask over the whole view and leaves a clear window in its center.
 * The window is either a rectangle of the size given to setClipSize, outlined in white, or a
 * circle whose diameter is the clip width when circular is set. With no clip size, the rectangular
 * mode leaves a centered square one third of the view height on a side. The view is not clickable,
 * so touches reach the views beneath it. The window is recomputed from the current view size on
 * every draw.
 */
package com.prilavia.meet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extending View class to implement clipping region
 * 剪切区域处理，不可点击，只负责图片剪切区域的蒙版遮罩处理
 */
public class ClipView extends View
{
    
    /**
     * When true, onDraw draws no mask at all.
     */
    private boolean hidden = false;
    
    /**
     * Clip window size in pixels. A 0 in either dimension makes the rectangular mode fall back to
     * the thirds square.
     */
    private int clipWidth = 0;
    
    private int clipHeight = 0;
    
    /**
     * Also set through setCircular. It selects the circular mask and skips the white frame.
     */
    public boolean circular = false;
    
    public ClipView(Context context)
    {
        super(context);
        this.setClickable(false);
    }
    
    public ClipView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setClickable(false);
    }
    
    public ClipView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setClickable(false);
    }
    
    public void setClipSize(int w, int h)
    {
        clipWidth = w;
        clipHeight = h;
    }
    
    public void setCircular(boolean isCircular)
    {
        this.circular = isCircular;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (!hidden)
        {
            int width = this.getWidth();
            int height = this.getHeight();
            // Mask colour is black with alpha 0xaa, which is about two thirds opaque.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xaa000000);
            if (circular)
            {
                drawCircleOverlay(canvas, height, paint);
            }
            else
            {
                drawOverlay(canvas, width, height, paint);
                drawClipFrame(canvas, width, height);
            }
        }
    }
    
    private void drawOverlay(Canvas canvas, int width, int height, Paint paint)
    {
        if (clipWidth > 0 && clipHeight > 0)
        {
            drawClipOutside(canvas, width, height, paint);
        }
        else
        {
            drawThirdsOverlay(canvas, width, height, paint);
        }
    }
    
    /**
     * The four strips tile the area outside the centered clip rectangle. For example, a 720x1280
     * view with a 600x400 clip gives: top y 0..440; left x 0..60 and right x 660..720, both over y
     * 440..840; bottom y 840..1280. Integer division can shift odd sizes by a pixel.
     */
    private void drawClipOutside(Canvas canvas, int width, int height, Paint paint)
    {
        canvas.drawRect(0, 0, width, (height - clipHeight) / 2, paint);// top overlay
        canvas.drawRect(0, (height - clipHeight) / 2, (width - clipWidth) / 2, (height + clipHeight) / 2, paint);// left overlay
        canvas.drawRect((width + clipWidth) / 2, (height - clipHeight) / 2, width, (height + clipHeight) / 2, paint);// right overlay
        canvas.drawRect(0, (height + clipHeight) / 2, width, height, paint);// bottom overlay
    }
    
    /**
     * The window is a square of side height/3, centered horizontally in the middle third. For a
     * 720x900 view it spans x 210..510 and y 300..600.
     */
    private void drawThirdsOverlay(Canvas canvas, int width, int height, Paint paint)
    {
        canvas.drawRect(0, 0, width, height / 3, paint);// top overlay
        canvas.drawRect(0, height / 3, (width - height / 3) / 2, (height * 2) / 3, paint);// left overlay
        canvas.drawRect((width + height / 3) / 2, height / 3, width, (height * 2) / 3, paint);// right overlay
        canvas.drawRect(0, (height * 2) / 3, width, height, paint);// bottom overlay
    }
    
    /**
     * The frame follows clipWidth and clipHeight, not the thirds square. The right line is drawn
     * one pixel to the left so it stays inside the window.
     */
    private void drawClipFrame(Canvas canvas, int width, int height)
    {
        Paint paint = new Paint();
        paint.setTextSize(22f);
        paint.setColor(0xffffffff);
        canvas.drawLine((width - clipWidth) / 2, (height - clipHeight) / 2, (width + clipWidth) / 2, (height - clipHeight) / 2, paint);
        canvas.drawLine((width - clipWidth) / 2, (height - clipHeight) / 2, (width - clipWidth) / 2, (height + clipHeight) / 2, paint);
        canvas.drawLine((width + clipWidth) / 2 - 1, (height - clipHeight) / 2, (width + clipWidth) / 2 - 1, (height + clipHeight) / 2, paint);
        canvas.drawLine((width - clipWidth) / 2, (height + clipHeight) / 2, (width + clipWidth) / 2, (height + clipHeight) / 2, paint);
    }
    
    /**
     * The path traces the full view rectangle from the origin and then adds the circle. EVEN_ODD
     * fill counts the overlap as outside, so the circle becomes a transparent hole. The height
     * argument is not read; the center comes from getWidth and getHeight. The radius is
     * clipWidth/2 using integer division, so a clipWidth of 0 masks the whole view.
     */
    private void drawCircleOverlay(Canvas canvas, int height, Paint paint)
    {
        float x = this.getWidth() / 2;
        float y = this.getHeight() / 2;
        float radius = clipWidth / 2;
        Path path = new Path();
        // 全屏
        path.lineTo(this.getWidth(), 0);
        path.lineTo(this.getWidth(), this.getHeight());
        path.lineTo(0, this.getHeight());
        path.lineTo(0, 0);
        // 圆型区域
        path.addCircle(x, y, radius, Path.Direction.CCW);
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(path, paint);
    }
}
