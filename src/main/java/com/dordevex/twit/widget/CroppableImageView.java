/*
 * Image view that overlays a crop rectangle on a MultiTouchImageView and dims everything outside
 * it. The crop size comes from cropToAspect, which fits the view's aspect against the image's and
 * then applies a shape rule. onLayout runs it again on every layout with the stored padding and
 * mode, so later size changes keep the crop fitted; after resetCropMode it fits the whole image in
 * the view instead and no overlay is drawn. getCroppedRect maps the on-screen crop rect
 * back through the inverse display matrix to give the selection in drawable coordinates.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dordevex.twit.AttrIds;
import com.dordevex.twit.ColorRes;
import com.dordevex.twit.StyleableIds;

public class CroppableImageView extends MultiTouchImageView {

  /**
   * Starts at 0 from initPaints, which cropToAspect treats as the half-height crop; -1, set by
   * resetCropMode, is the normal image view with no crop.
   */
  private int cropMode;

  private int cropPadding;

  private Paint shadePaint;
  private Paint borderPaint;

  /**
   * Reused by onDraw for the four shade strips so drawing allocates no rectangles.
   */
  private RectF scratchRect;

  /**
   * Initialize paints and flags.
   * 
   * @param outlineColor color of the crop outline
   * @param shadeColor color drawn outside the crop area
   */
  private void initPaints(int outlineColor, int shadeColor) {
    final Paint borderStroke = new Paint();
    borderStroke.setColor(outlineColor);
    borderStroke.setStyle(Paint.Style.STROKE);
    this.borderPaint = borderStroke;

    final Paint dimmer = new Paint();
    dimmer.setColor(shadeColor);
    this.shadePaint = dimmer;

    this.scratchRect = new RectF();

    this.cropMode = 0;
  }

  /**
   * Create a croppable image view with the default colors.
   * 
   * @see ImageView#ImageView(Context)
   */
  public CroppableImageView(Context context) {
    super(context);

    final Resources res = this.getResources();
    final int defaultOutlineColor = res.getColor(ColorRes.solid_white);
    final int defaultShadeColor = res.getColor(ColorRes.translucent_black);

    this.initPaints(defaultOutlineColor, defaultShadeColor);
  }

  /**
   * @see ImageView#ImageView(Context, AttributeSet)
   */
  public CroppableImageView(Context context, AttributeSet attrs) {
    this(context, attrs, AttrIds.croppableImageViewStyle);
  }

  /**
   * @see ImageView#ImageView(Context, AttributeSet, int)
   */
  public CroppableImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    final TypedArray a = context.obtainStyledAttributes(attrs,
        StyleableIds.CroppableImageView, defStyle, 0);
    final int padding = a.getDimensionPixelSize(StyleableIds.CroppableImageView_cropRectPadding, 0);
    // Only a positive attribute value is stored; otherwise the field keeps its default of 0.
    if (padding > 0) {
      this.cropPadding = padding;
    }
    final Resources res = this.getResources();
    final int outlineColor = a.getColor(StyleableIds.CroppableImageView_cropRectStrokeColor, res
        .getColor(ColorRes.solid_white));
    final int shadeColor = a.getColor(StyleableIds.CroppableImageView_cropShadowColor, res
        .getColor(ColorRes.translucent_black));
    a.recycle();

    this.initPaints(outlineColor, shadeColor);
  }

  /**
   * Change back to a normal image view mode
   * 
   * @param mode unused
   */
  public final void resetCropMode(int mode) {
    // Lays out again only when the mode actually changes. The argument is not read.
    if (this.cropMode != -1) {
      this.cropMode = -1;
      this.requestLayout();
    }
  }

  /**
   * Enable crop mode.
   * 
   * @param offset crop padding
   * @param cropMode half-height crop if 0, square crop if 2
   */
  public final void cropToAspect(int offset, int cropMode) {
    this.cropMode = cropMode;
    this.cropPadding = offset;
    final int w = this.getMeasuredWidth();
    final int h = this.getMeasuredHeight();

    final float ratio = this.imageWidth / this.imageHeight;

    // aspect of container
    float viewRatio = w / (float) h;
    int cropHeight, cropWidth;

    // When the view is wider than the image, the height is fitted to the view and the width
    // follows from the image's scale. Otherwise the width is fitted. For example, a 400x800 view
    // with an 800x400 image and offset 20 gives a width of 400 - 20 = 380, a scale of 800 / 400 =
    // 2, and a height of 400 / 2 - 20 / 2 = 190.
    if (viewRatio > ratio) {
      cropHeight = h - (int) (offset / ratio);
      float scale = this.imageHeight / h;
      int fittedWidth = (int) (this.imageWidth / scale);
      cropWidth = fittedWidth - offset;
    } else {
      cropWidth = w - offset;
      float scale = this.imageWidth / w;
      int fittedHeight = (int) (this.imageHeight / scale);
      cropHeight = fittedHeight - (int) (offset / ratio);
    }

    // Mode 0 sets the height to half the width, so 380 gives 190. Mode 2 makes a square from the
    // shorter side, so 380x190 gives 190x190. Any other mode keeps the fitted size.
    switch (cropMode) {
    case 0:
      cropHeight = cropWidth / 2;
      break;
    case 2:
      if (cropHeight < cropWidth) {
        cropWidth = cropHeight;
      } else {
        cropHeight = cropWidth;
      }
    }

    this.setCropArea(cropWidth, cropHeight, ScaleType.CENTER_CROP, false);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.cropMode == -1) {
      return;
    }

    // draw overlay bounds
    final RectF rect = this.cropRect;
    // The outline is drawn on top of the image first; the shade strips then cover only the area
    // outside it.
    canvas.drawRect(rect, borderPaint);

    final int width = canvas.getWidth(), height = canvas.getHeight();
    final Paint dim = this.shadePaint;

    final RectF temp = this.scratchRect;
    // dim is outside bounds for minimal overdraw
    // left
    temp.set(0, rect.top, rect.left, rect.bottom);
    canvas.drawRect(temp, dim);
    // top
    temp.set(0, 0, width, rect.top);
    canvas.drawRect(temp, dim);
    // right
    temp.set(rect.right, rect.top, width, rect.bottom);
    canvas.drawRect(temp, dim);
    // bottom
    temp.set(0, rect.bottom, width, height);
    canvas.drawRect(temp, dim);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Recomputed on every layout so the crop tracks the view's current measured size.
    if (this.cropMode == -1) {
      this.setCropArea(this.getMeasuredWidth(), this.getMeasuredHeight(), ScaleType.FIT_CENTER,
          false);
    } else {
      this.cropToAspect(this.cropPadding, this.cropMode);
    }
  }

  /**
   * @return drawable rect for selected crop area
   */
  public final RectF getCroppedRect() {
    // A copy, so inverting the mapping never alters the cropRect used for drawing.
    final RectF rect = new RectF(this.cropRect);
    final Matrix m = new Matrix();
    this.displayMatrix.invert(m);
    m.mapRect(rect);

    return rect;
  }
}
