/*
 * Shows a drawable that the user drags with one finger and pinch-zooms with two, behind a fixed
 * crop window. onDraw lays out the rectangles once, then draws the image into cropRect, darkens
 * everything outside displayRect and draws a CropOverlay into displayRect. onTouchEvent moves or
 * rescales cropRect and invalidates. Lifting the last finger calls constrainCropRect, so the image
 * cannot slide entirely out of the view. Nothing is drawn until image is assigned.
 */
package com.prilavia.meet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.CropOverlay;

@SuppressLint("NewApi")
public class CropImageView extends View
{
    protected Drawable image;
    
    protected Context context;
    
    protected CropOverlay overlay;
    
    /**
     * Last single-finger position. It is updated on every move, so each move event pans by the
     * delta since the previous event.
     */
    private float touchDownX = 0;
    
    private float touchDownY = 0;
    
    /**
     * Pointer positions from the previous multi-touch event, used as the baseline for the next
     * zoom step.
     */
    private float firstPointerX = 0;
    
    private float firstPointerY = 0;
    
    private float secondPointerX = 0;
    
    private float secondPointerY = 0;
    
    /**
     * Touch states: NONE for zero or one finger, DOWN on the first multi-finger event, ZOOM from
     * the second multi-finger event onwards.
     */
    private final int STATE_NONE = 1;
    
    private final int STATE_DOWN = STATE_NONE + 1;
    
    private final int STATE_ZOOM = STATE_DOWN + 1;
    
    private int touchState = STATE_NONE;
    
    /**
     * Crop window size in dp, converted to pixels in layoutImage.
     */
    private final int maxWidth = 300;
    
    private final int maxHeight = 300;
    
    private int imageWidth = maxWidth;
    
    private int imageHeight = maxHeight;
    
    /**
     * Image width divided by height, set in layoutImage. Zooming uses it to keep cropRect in the
     * image's proportion.
     */
    protected float aspectRatio = 0;
    
    /**
     * Zoom limits, expressed as multiples of the baseRect width.
     */
    protected final float maxScale = 5f;
    
    protected final float minScale = 0.333333f;
    
    /**
     * baseRect is the initial fitted image rectangle, cropRect is where the image is currently
     * drawn, and displayRect is the fixed crop window.
     */
    protected Rect baseRect = new Rect();
    
    protected Rect cropRect = new Rect();
    
    protected Rect displayRect = new Rect();
    
    protected boolean needsLayout = true;
    
    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupContext(context);
    }
    
    public CropImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupContext(context);
    }
    
    private void setupContext(Context context)
    {
        this.context = context;
        
        try
        {
            // setLayerType exists from API 11 onwards. This call forces software rendering for the
            // view.
            if (Build.VERSION.SDK_INT >= 11)
            {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        overlay = new CropOverlay(context);
    }
    
/**
 * to handle the touch event 
 * @param event 
 * @return 
 * @see android.view.View#onTouchEvent(android.view.MotionEvent) 
 */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getPointerCount() > 1)
        {
            // The first multi-finger event only records a baseline. Zooming starts on the next
            // one, so the first pinch step is measured from real positions.
            if (touchState == STATE_NONE)
            {
                touchState = STATE_DOWN;
                firstPointerX = event.getX(0);
                firstPointerY = event.getY(0);
                secondPointerX = event.getX(1);
                secondPointerY = event.getY(1);
            }
            else if (touchState == STATE_DOWN)
            {
                touchState = STATE_ZOOM;
            }
        }
        else
        {
            // When a pinch ends, the pan anchor is reset to the remaining finger. Otherwise the
            // next move would jump by the distance from the old anchor.
            if (touchState == STATE_DOWN || touchState == STATE_ZOOM)
            {
                firstPointerX = 0;
                firstPointerY = 0;
                secondPointerX = 0;
                secondPointerY = 0;
                touchDownX = event.getX();
                touchDownY = event.getY();
            }
            touchState = STATE_NONE;
        }
        switch (event.getAction())
        {
            //ACTION_DOWN ：首次按下事件 
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            //ACTION_UP ：最后一次松开事件 
            case MotionEvent.ACTION_UP:
                constrainCropRect();
                break;
            //ACTION_MOVE ：按下移动事件 
            case MotionEvent.ACTION_MOVE:
                if (touchState == STATE_ZOOM)
                {
                    float currentFirstPointerX = event.getX(0);
                    float currentFirstPointerY = event.getY(0);
                    float currentSecondPointerX = event.getX(1);
                    float currentSecondPointerY = event.getY(1);
                    
                    // Scale follows whichever axis changed more. For example, finger spacing going
                    // from 100 to 120 px horizontally, with little vertical change, gives 1.2. A
                    // 200 px wide cropRect then becomes 240 px wide and 240/aspectRatio high.
                    float previousDistanceX = Math.abs(secondPointerX - firstPointerX);
                    float previousDistanceY = Math.abs(secondPointerY - firstPointerY);
                    float currentDistanceX = Math.abs(currentSecondPointerX - currentFirstPointerX);
                    float currentDistanceY = Math.abs(currentSecondPointerY - currentFirstPointerY);
                    
                    boolean moreVertical = Math.abs(currentDistanceY - previousDistanceY) > Math.abs(currentDistanceX - previousDistanceX);
                    
                    float scale = moreVertical ? currentDistanceY / previousDistanceY : currentDistanceX / previousDistanceX;
                    
                    int oldCenterX = cropRect.centerX();
                    int oldCenterY = cropRect.centerY();
                    int newWidth = (int)(cropRect.width() * scale);
                    int newHeight = (int)(newWidth / aspectRatio);
                    
                    // The new width is clamped against baseRect. With a base width of 300, widths
                    // of 1500 or more become 1500, widths at or below the minimum become 99, and
                    // the height is recomputed from the aspect ratio.
                    float cropScale = (float)newWidth / baseRect.width();
                    if (cropScale >= maxScale)
                    {
                        newWidth = (int)(baseRect.width() * maxScale);
                        newHeight = (int)(newWidth / aspectRatio);
                    }
                    else if (cropScale <= minScale)
                    {
                        newWidth = (int)(baseRect.width() * minScale);
                        newHeight = (int)(newWidth / aspectRatio);
                    }
                    
                    // The rect is rebuilt around its old center, so the zoom is centered on the
                    // image rather than on the fingers.
                    cropRect.set(oldCenterX - newWidth / 2, oldCenterY - newHeight / 2, oldCenterX + newWidth / 2, oldCenterY + newHeight / 2);
                    
                    this.invalidate();
                    
                    // Storing this event's positions makes the next scale relative to this step,
                    // not cumulative.
                    firstPointerX = currentFirstPointerX;
                    firstPointerY = currentFirstPointerY;
                    secondPointerX = currentSecondPointerX;
                    secondPointerY = currentSecondPointerY;
                }
                else if (touchState == STATE_NONE)
                {
                    // Offsets are truncated to whole pixels before being applied.
                    int offsetX = (int)(event.getX() - touchDownX);
                    int offsetY = (int)(event.getY() - touchDownY);
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    
                    if (offsetX != 0 || offsetY != 0)
                    {
                        cropRect.offset(offsetX, offsetY);
                        this.invalidate();
                    }
                }
                break;
        }
        return true;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Drawing is skipped when no image is set or the image reports a zero intrinsic size,
        // which would also leave aspectRatio undefined.
        if (image != null && image.getIntrinsicWidth() != 0 && image.getIntrinsicHeight() != 0)
        {
            layoutImage();
            image.draw(canvas);
            
            // The DIFFERENCE clip limits the dark fill to the area outside displayRect. save and
            // restore drop that clip before the overlay is drawn.
            canvas.save();
            canvas.clipRect(displayRect, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.parseColor("#a0000000"));
            canvas.restore();
            
            overlay.draw(canvas);
        }
    }
    
    /**
     * The rectangles are computed only while needsLayout is true, so later draws keep the user's
     * cropRect. The bounds are reapplied on every draw.
     */
    protected void layoutImage()
    {
        if (this.needsLayout)
        {
            aspectRatio = image.getIntrinsicWidth() / (float)image.getIntrinsicHeight();
            
            final float density = context.getResources().getDisplayMetrics().density;
            // The image width is its intrinsic width scaled by screen density, capped at the view
            // width, and the image is centered. For example, intrinsic 400 at density 2 in a 720
            // wide view gives 720, not 800.
            int width = Math.min(this.getWidth(), (int)(image.getIntrinsicWidth() * density + 0.5f));
            int height = (int)(width / aspectRatio);
            int left = (this.getWidth() - width) / 2;
            int top = (this.getHeight() - height) / 2;
            
            baseRect.set(left, top, left + width, top + height);
            cropRect.set(baseRect);
            
            int displayWidth = dpToPx(context, imageWidth);
            int displayHeight = dpToPx(context, imageHeight);
            
            // Fits the 300x300 dp window inside the view while keeping its proportion. At density
            // 2 the window is 600 px, so a 480 wide view gives 480x480.
            if (displayWidth > this.getWidth())
            {
                displayWidth = this.getWidth();
                displayHeight = imageHeight * displayWidth / imageWidth;
            }
            if (displayHeight > this.getHeight())
            {
                displayHeight = this.getHeight();
                displayWidth = imageWidth * displayHeight / imageHeight;
            }
            
            int displayLeft = (this.getWidth() - displayWidth) / 2;
            int displayTop = (this.getHeight() - displayHeight) / 2;
            
            displayRect.set(displayLeft, displayTop, displayLeft + displayWidth, displayTop + displayHeight);
            
            needsLayout = false;
        }
        
        image.setBounds(cropRect);
        overlay.setBounds(displayRect);
    }
    
    /**
     * Pulls cropRect back so it still at least touches the view edges. For example, with width 200
     * and left -250, left moves to -200. Only the position changes, never the size.
     */
    protected void constrainCropRect()
    {
        boolean needsDraw = false;
        int newLeft = cropRect.left;
        int newTop = cropRect.top;
        if (cropRect.left < -cropRect.width())
        {
            newLeft = -cropRect.width();
            needsDraw = true;
        }
        if (cropRect.top < -cropRect.height())
        {
            newTop = -cropRect.height();
            needsDraw = true;
        }
        if (cropRect.left > this.getWidth())
        {
            newLeft = this.getWidth();
            needsDraw = true;
        }
        if (cropRect.top > this.getHeight())
        {
            newTop = this.getHeight();
            needsDraw = true;
        }
        cropRect.offsetTo(newLeft, newTop);

        if (needsDraw)
        {
            this.invalidate();
        }
        this.invalidate();
    }
    
    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncating.
     */
    public int dpToPx(Context context, float dp)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }
}
