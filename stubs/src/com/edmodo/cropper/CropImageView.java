// Stand-in for CropImageView of the edmodo cropper library (com.edmodo.cropper); its served AAR
// needs its own R class and resources at run time. Here it is a small working ImageView: the crop
// window is the largest centred rectangle of the image (a centred square once
// setFixedAspectRatio(true)), drawn over the image, and getCroppedImage() cuts the bitmap to it.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** Width : height of the crop window while the aspect ratio is fixed. */
    private static final int ASPECT_RATIO_X = 1;
    private static final int ASPECT_RATIO_Y = 1;

    private Bitmap mBitmap;
    private boolean mFixAspectRatio;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(3f);
        mShadePaint.setColor(0xB0000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
    }

    /** true: the crop window keeps the 1:1 ratio; false: it may take the whole image. */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        invalidate();
    }

    /** A new bitmap holding the pixels of the crop window, or null when no bitmap is set. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        Rect r = cropRect();
        return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
    }

    /** The crop window in bitmap pixels: centred, as large as the image allows. */
    private Rect cropRect() {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        if (!mFixAspectRatio) {
            return new Rect(0, 0, w, h);
        }
        int cw = w;
        int ch = (int) ((long) w * ASPECT_RATIO_Y / ASPECT_RATIO_X);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * ASPECT_RATIO_X / ASPECT_RATIO_Y);
        }
        cw = Math.max(1, cw);
        ch = Math.max(1, ch);
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    /** Shades the image outside the crop window and outlines the window. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF window = new RectF(cropRect());
        Matrix m = getImageMatrix();
        m.mapRect(image);
        m.mapRect(window);
        image.offset(getPaddingLeft(), getPaddingTop());
        window.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(image.left, image.top, image.right, window.top, mShadePaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, mShadePaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, mShadePaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, mShadePaint);
        canvas.drawRect(window, mBorderPaint);
    }
}
