/*
 * An ImageView drawn through displayMatrix (image to view) around a crop box, cropRect. setCropArea
 * centres the box and fits the image to it; one finger pans and two fingers zoom, and with the
 * CENTER_CROP fit the image is kept covering the box (zoom up to eight times that fit).
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class MultiTouchImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    /** The drawable's size; floats, so ratios need no zero check before an image is set. */
    protected float imageWidth;
    protected float imageHeight;
    protected RectF cropRect = new RectF();
    protected Matrix displayMatrix = new Matrix();
    private boolean cover = true;
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public MultiTouchImageView(Context context) {
        super(context);
        init(context);
    }

    public MultiTouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        imageWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
        imageHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;
        // The fields are still unset while ImageView's constructor sets a drawable.
        if (displayMatrix != null) {
            fit();
        }
    }

    /**
     * Centres a width x height crop box in the view; CENTER_CROP makes the image cover it, any other
     * type fits the image inside it. keepImage keeps the current pan and zoom (still made to cover).
     */
    public void setCropArea(int width, int height, ScaleType type, boolean keepImage) {
        float left = (getMeasuredWidth() - width) / 2f, top = (getMeasuredHeight() - height) / 2f;
        cropRect.set(left, top, left + width, top + height);
        cover = type == ScaleType.CENTER_CROP;
        if (keepImage) {
            applyMatrix();
        } else {
            fit();
        }
        invalidate();
    }

    private void fit() {
        displayMatrix.reset();
        if (imageWidth > 0 && imageHeight > 0 && !cropRect.isEmpty()) {
            float sx = cropRect.width() / imageWidth, sy = cropRect.height() / imageHeight;
            float scale = cover ? Math.max(sx, sy) : Math.min(sx, sy);
            displayMatrix.postScale(scale, scale);
            displayMatrix.postTranslate(cropRect.centerX() - imageWidth * scale / 2, cropRect.centerY() - imageHeight * scale / 2);
        }
        setImageMatrix(displayMatrix);
    }

    /** Keeps the zoom within one to eight times the covering fit and the image over the crop box. */
    private void applyMatrix() {
        if (cover && imageWidth > 0 && imageHeight > 0 && !cropRect.isEmpty()) {
            RectF bounds = new RectF(0, 0, imageWidth, imageHeight);
            displayMatrix.mapRect(bounds);
            float min = Math.max(cropRect.width() / imageWidth, cropRect.height() / imageHeight);
            float scale = bounds.width() / imageWidth;
            float wanted = Math.max(min, Math.min(scale, min * 8));
            if (wanted != scale) {
                displayMatrix.postScale(wanted / scale, wanted / scale, cropRect.centerX(), cropRect.centerY());
                bounds.set(0, 0, imageWidth, imageHeight);
                displayMatrix.mapRect(bounds);
            }
            float dx = bounds.left > cropRect.left ? cropRect.left - bounds.left
                    : bounds.right < cropRect.right ? cropRect.right - bounds.right : 0;
            float dy = bounds.top > cropRect.top ? cropRect.top - bounds.top
                    : bounds.bottom < cropRect.bottom ? cropRect.bottom - bounds.bottom : 0;
            displayMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(displayMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                displayMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                applyMatrix();
            }
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(remaining);
            lastY = event.getY(remaining);
            break;
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        displayMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        applyMatrix();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
