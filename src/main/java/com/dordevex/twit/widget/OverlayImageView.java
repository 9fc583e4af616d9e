/*
 * ImageView that draws an overlay drawable centred over its image, and that can be told the
 * media's pixel size so its height follows the media's aspect ratio at the width it gets.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dordevex.twit.StyleableIds;

public class OverlayImageView extends ImageView {
    private Drawable overlay;
    /**
     * The media size stays 0 until setMediaSize is called, and while either value is 0 the normal
     * ImageView measuring is used.
     */
    private int mediaWidth;
    private int mediaHeight;

    public OverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.OverlayImageView);
        overlay = a.getDrawable(StyleableIds.OverlayImageView_overlayDrawable);
        a.recycle();
    }

    public final void setMediaSize(int width, int height) {
        mediaWidth = width;
        mediaHeight = height;
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
    }

    public final void setOverlay(int res) {
        setOverlay(getResources().getDrawable(res));
    }

    public final void setOverlay(Drawable drawable) {
        overlay = drawable;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width gives no usable size, so this mode also falls back to ImageView's
        // own measuring.
        if (mediaWidth > 0 && mediaHeight > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored and the height comes from integer division. For example,
            // width 720 with 1280 x 720 media gives 720 * 720 / 1280 = 405.
            setMeasuredDimension(width, width * mediaHeight / mediaWidth);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The overlay is drawn after the image so that it sits on top.
        super.onDraw(canvas);
        final Drawable d = overlay;
        if (d != null) {
            // A drawable with no intrinsic size fills the view. Each size is capped at the view's
            // size and then centred.
            final int w = Math.min(d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth(), getWidth());
            final int h = Math.min(d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight(), getHeight());
            final int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
            d.setBounds(left, top, left + w, top + h);
            d.draw(canvas);
        }
    }
}
