/*
 * Custom ViewGroup that wraps exactly one child in a card, drawing a shadow shape, optional
 * rounded corners, a divider and a clip or mask around the child. cornerMode picks which part of a
 * grouped card this row is: 0 is none, 1 is first, 2 is middle and 3 is last. allCorners makes the
 * row a fully rounded card on its own. cornerPosition marks group rows, and setGroupPosition sets
 * it to 2 or 3 for a middle or last item. onMeasure computes contentBounds and shadowBounds from
 * these values. onLayout builds background and mask shapes from those bounds, and draw paints
 * them. The setters request a new layout whenever a value changes, because the bounds and shapes
 * are only rebuilt in that pass.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dordevex.twit.AttrIds;
import com.dordevex.twit.StyleableIds;
import com.dordevex.twit.util.ImageDecoder;

public class CardRowView extends ViewGroup {
  /**
   * Static, so one paint is shared by every instance. Each constructor that reads a positive
   * shadow layer radius replaces the shadow layer for all cards, and draw recolors the paint
   * before each use.
   */
  private static final Paint shadowPaint;
  /**
   * Shared too; draw sets a transfer mode on it while masking and clears it again afterwards so
   * the next card starts from a plain paint.
   */
  private static final Paint maskPaint;
  static {
    shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  }

  private final float cornerRadius;
  private final float strokeWidth;
  private final int dividerHeight;
  private final int dividerColor;
  private final int strokeColor;
  private final int marginLeft;
  private final int marginTop;
  private final int marginRight;
  private final int marginBottom;

  private RectShape backgroundShape;
  private RectShape maskShape;
  // part behind the child view
  private RectF contentBounds;
  // entire card
  private RectF shadowBounds;
  /**
   * 0 means no card unless allCorners is set, 1 is the top of a group, 2 the middle and 3 the
   * bottom, matching updateCornerMode.
   */
  private int cornerMode;
  private boolean allCorners;
  /**
   * Only values 2 and 3 affect measuring: they replace the top margin with the rounded-up stroke
   * width.
   */
  private int cornerPosition;

  public CardRowView(Context context) {
    this(context, null);
  }

  public CardRowView(Context context, AttributeSet attrs) {
    this(context, attrs, AttrIds.cardRowViewStyle);
  }

  @SuppressWarnings("deprecation")
  public CardRowView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CardRowView,
        defStyle, 0);
    this.cornerMode = a.getInt(StyleableIds.CardRowView_cardStyle, 0);
    this.cornerRadius = a.getDimension(StyleableIds.CardRowView_cornerRadius, 0);
    this.dividerHeight = a.getDimensionPixelSize(StyleableIds.CardRowView_dividerHeight, 0);
    this.dividerColor = a.getColor(StyleableIds.CardRowView_dividerColor, Color.LTGRAY);
    this.strokeWidth = a.getDimension(StyleableIds.CardRowView_strokeWidth, 0);
    {
      final Paint shadow = shadowPaint;
      final float radius = a.getDimension(StyleableIds.CardRowView_shadowRadius, 0);
      if (radius > 0) {
        // With a shadow layer present, the card fill defaults to the layer's color. The
        // strokeColor attribute can override it only when strokeWidth is also positive.
        final int shadowColor = a.getColor(StyleableIds.CardRowView_shadowColor, Color.DKGRAY);
        final float dx = a.getDimension(StyleableIds.CardRowView_shadowDx, 0);
        final float dy = a.getDimension(StyleableIds.CardRowView_shadowDy, 0);
        shadow.setShadowLayer(radius, dx, dy, shadowColor);
        if (this.strokeWidth <= 0) {
          this.strokeColor = shadowColor;
        } else {
          this.strokeColor = a.getColor(StyleableIds.CardRowView_strokeColor, shadowColor);
        }
      } else {
        this.strokeColor = a.getColor(StyleableIds.CardRowView_strokeColor, Color.DKGRAY);
      }
    }

    // Each side margin falls back to this shared value when its own attribute is absent.
    final int defaultMargin = a.getDimensionPixelOffset(StyleableIds.CardRowView_inset, 0);
    this.marginLeft = a.getDimensionPixelOffset(StyleableIds.CardRowView_insetLeft, defaultMargin);
    this.marginTop = a.getDimensionPixelOffset(StyleableIds.CardRowView_insetTop, defaultMargin);
    this.marginRight = a.getDimensionPixelOffset(StyleableIds.CardRowView_insetRight, defaultMargin);
    this.marginBottom = a.getDimensionPixelOffset(StyleableIds.CardRowView_insetBottom, defaultMargin);

    // Setting a background keeps the view's own background pass from drawing nothing or an
    // unexpected default under the card.
    if (this.getBackground() == null) {
      this.setBackgroundColor(Color.TRANSPARENT);
    }

    this.allCorners = a.getBoolean(StyleableIds.CardRowView_single, false);
    // Calls super directly because the override below ignores padding; the card margins take the
    // place of padding.
    super.setPadding(0, 0, 0, 0);
    a.recycle();
  }

  @Override
  public void addView(View child) {
    // All addView overloads end in the four-argument version, so the single-child check there
    // covers every path.
    this.addView(child, this.getChildCount());
  }

  @Override
  public void addView(View child, int index) {
    this.addView(child, index, child.getLayoutParams() != null ? child.getLayoutParams()
        : this.generateDefaultLayoutParams());
  }

  @Override
  public void addView(View child, LayoutParams params) {
    this.addView(child, this.getChildCount(), params);
  }

  @Override
  public void addView(View child, int index, LayoutParams params) {
    // Measuring, layout and drawing all read only getChildAt(0), so a second child is refused
    // outright.
    if (this.getChildCount() > 0) {
      throw new IllegalStateException("CardRowView can only hold a " + "single child view.");
    }
    super.addView(child, index, params);
  }

  @Override
  public void setPadding(int left, int top, int right, int bottom) {
    // no-op
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final View child = this.getChildAt(0);
    // A missing or GONE child collapses the card to 0x0. contentBounds then keeps its old value,
    // and draw may still use it.
    if (child == null || child.getVisibility() == GONE) {
      this.setMeasuredDimension(0, 0);
      return;
    }
    final int cornerMode = this.cornerMode;
    final boolean allCorners = this.allCorners;
    // Mode 0 without allCorners is a plain wrapper: the view takes the child's size and draw skips
    // all card painting.
    if (cornerMode == 0 && !allCorners) {
      // no card: wrap the child
      this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
      final int childWidth = child.getMeasuredWidth();
      final int childHeight = child.getMeasuredHeight();
      this.contentBounds = new RectF(0, 0, childWidth, childHeight);
      this.setMeasuredDimension(childWidth, childHeight);
      return;
    }
    int marginTop = this.marginTop;
    int marginBottom = this.marginBottom;
    final int marginLeft = this.marginLeft;
    final int marginRight = this.marginRight;
    final int dividerHeight = this.dividerHeight;
    final int horizontalMargins = marginLeft + marginRight;

    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);

    // Without an exact width, the card uses the suggested minimum width, capped by the AT_MOST
    // size. It does not use the child's width.
    if (widthMode != MeasureSpec.EXACTLY) {
      final int minWidth = getSuggestedMinimumWidth();
      if (widthMode == MeasureSpec.AT_MOST) {
        widthSize = Math.min(minWidth, widthSize);
      } else {
        widthSize = minWidth;
      }
    }

    final LayoutParams childParams = child.getLayoutParams();
    // The child's width spec is reduced by both side margins, so the child fits between
    // contentBounds.left and right.
    this.measureChild(child, getChildMeasureSpec(widthMeasureSpec, horizontalMargins
        + getPaddingLeft() + getPaddingRight(), childParams.width), heightMeasureSpec);

    int height = child.getMeasuredHeight();
    final int right = widthSize - marginRight;
    final float strokeWidth = this.strokeWidth;
    final int position = this.cornerPosition;
    // For a standalone rounded card the mode only trims margins. For example, mode 2 with top and
    // bottom margins of 10 and a 50 px child gives 5 + 5 + 50 = 60 px of height.
    if (allCorners) {
      switch (cornerMode) {
        case 0:
          if (position == 2 || position == 3) {
            marginTop = Math.max(0, (int) Math.ceil(strokeWidth));
          }
          break;
        case 1:
          if (position == 2 || position == 3) {
            marginTop = Math.max(0, (int) Math.ceil(strokeWidth));
          }
          marginBottom /= 2;
          break;
        case 2:
          marginTop /= 2;
          marginBottom /= 2;
          break;
        case 3:
          marginTop /= 2;
          break;
        default:
          break;
      }
      // contentRect sits inside the margins. The shadow rect is the same rect grown by the stroke
      // width on every side.
      height = marginTop + marginBottom + height;
      final RectF contentRect = new RectF(marginLeft, marginTop, right, height - marginBottom);
      this.shadowBounds = new RectF(contentRect);
      expandRect(this.shadowBounds, strokeWidth, strokeWidth);
      this.contentBounds = contentRect;
    } else {
      // The middle and last group positions replace the top margin with the stroke width rounded
      // up, for example 3.2 becomes 4.
      if (position == 2 || position == 3) {
        marginTop = Math.max(0, (int) Math.ceil(strokeWidth));
      }
      switch (cornerMode) {
        // For the first row of a group, the shadow rect runs 8 px below the content so the card
        // continues into the next row. Height adds the divider below the content.
        case 1: {
          final int bottom = height + marginTop;
          final RectF contentRect = new RectF(marginLeft, marginTop, right, bottom);
          // expand shadow bottom edge
          this.shadowBounds = new RectF(contentRect.left, contentRect.top, contentRect.right,
              contentRect.bottom + 8);
          expandRect(this.shadowBounds, strokeWidth, strokeWidth);
          this.contentBounds = contentRect;
          height = bottom + dividerHeight;
          break;
        }
        // Middle rows start at y = 0 with no top margin. The shadow extends 8 px past both edges
        // so adjacent rows join into one card.
        case 2: {
          final RectF contentRect = new RectF(marginLeft, 0, right, height);
          // expand shadow top and bottom edges
          this.shadowBounds = new RectF(contentRect.left, contentRect.top - 8, contentRect.right,
              contentRect.bottom + 8);
          expandRect(this.shadowBounds, strokeWidth, strokeWidth);
          this.contentBounds = contentRect;
          height += dividerHeight;
          break;
        }
        // The last row gets the bottom margin below its content and a shadow extending only upward
        // to meet the row above.
        case 3: {
          final RectF contentRect = new RectF(marginLeft, 0, right, height);
          // expand shadow top edge
          this.shadowBounds = new RectF(contentRect.left, contentRect.top - 8, contentRect.right,
              contentRect.bottom);
          expandRect(this.shadowBounds, strokeWidth, strokeWidth);
          this.contentBounds = contentRect;
          height += marginBottom;
          break;
        }
        // Any other mode leaves contentBounds and shadowBounds from an earlier pass untouched.
        default:
          break;
      }
    }
    this.setMeasuredDimension(widthSize, height);
  }

  /**
   * A null corner array leaves the previous mask in place. The mask is sized to the content rect,
   * not the shadow rect, so it clips the child exactly.
   */
  private void updateMaskShape(float[] corners, RectF contentRect) {
    if (corners == null) {
      return;
    }
    final RoundRectShape shape = new RoundRectShape(corners, null, null);
    shape.resize(contentRect.width(), contentRect.height());
    this.maskShape = shape;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    final View child = this.getChildAt(0);
    if (child == null || child.getVisibility() == GONE) {
      return;
    }
    // An INVISIBLE child is not repositioned but still gets card shapes, so the card keeps its
    // space and outline.
    if (child.getVisibility() == VISIBLE) {
      final RectF bounds = contentBounds;
      child.layout((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    }
    final RectF shadow;
    final int mode = cornerMode;
    final boolean allCorners = this.allCorners;
    final float radius = this.cornerRadius;

    // For standalone cards all eight radii are equal. The background fills the shadow rect and the
    // mask covers the content rect.
    if (allCorners) {
      // RoundRectShape is both background and mask
      final RectF contentRect = contentBounds;
      final float[] corners = { radius, radius, radius, radius, radius, radius, radius, radius };
      final RectF shadowRect = shadowBounds;
      final RoundRectShape shape = new RoundRectShape(corners, null, null);
      shape.resize(shadowRect.width(), shadowRect.height());
      backgroundShape = shape;
      this.updateMaskShape(corners, contentRect);
    } else {
      switch (mode) {
        // The first row rounds only its top corners; the array lists x/y radius pairs for
        // top-left, top-right, bottom-right and bottom-left.
        case 1: {
          final RectF contentRect = contentBounds;
          final float z = 0;
          final float[] corners = { radius, radius, radius, radius, z, z, z, z };
          final RectF shadowRect = this.shadowBounds;
          final RoundRectShape shape = new RoundRectShape(corners, null, null);
          shape.resize(shadowRect.width(), shadowRect.height());
          this.backgroundShape = shape;
          this.updateMaskShape(corners, contentRect);
          break;
        }
        // Middle rows have square corners, so no mask is needed and draw falls back to a
        // rectangular clip.
        case 2:
          shadow = shadowBounds;
          final RectShape rect = new RectShape();
          rect.resize(shadow.width(), shadow.height());
          this.backgroundShape = rect;
          this.maskShape = null;
          break;
        // The last row rounds only its bottom corners, mirroring mode 1.
        case 3: {
          final RectF contentRect = contentBounds;
          final float z = 0;
          final float[] corners = { z, z, z, z, radius, radius, radius, radius };
          final RectF shadowRect = this.shadowBounds;
          final RoundRectShape shape = new RoundRectShape(corners, null, null);
          shape.resize(shadowRect.width(), shadowRect.height());
          this.backgroundShape = shape;
          this.updateMaskShape(corners, contentRect);
          break;
        }
        default:
          break;
      }
    }
  }

  @Override
  public void draw(Canvas canvas) {
    final RectF sourceContentBounds = this.contentBounds;
    final int cornerMode = this.cornerMode;
    final boolean allCorners = this.allCorners;
    // contentBounds stays null until a card mode has been measured once, so the early draw goes
    // through unchanged.
    if (cornerMode == 0 && !allCorners || sourceContentBounds == null) {
      super.draw(canvas);
      return;
    }

    final Paint paint = shadowPaint;

    // draw background shadow shape
    {
      // Shapes draw from the origin, so the canvas is moved to the shadow rect's corner and
      // restored right after.
      final int count = canvas.save(Canvas.MATRIX_SAVE_FLAG);
      canvas.translate(shadowBounds.left, shadowBounds.top);
      paint.setColor(this.strokeColor);
      this.backgroundShape.draw(canvas, paint);
      canvas.restoreToCount(count);
    }
    // draw separator
    if (!allCorners && (cornerMode == 1 || cornerMode == 2)) {
      paint.setColor(this.dividerColor);
      canvas.drawRect(sourceContentBounds.left, sourceContentBounds.bottom,
          sourceContentBounds.right, sourceContentBounds.bottom + this.dividerHeight, paint);
    }

    final RectShape maskShape = this.maskShape;

    if (maskShape != null) {
      final Paint maskPaint = CardRowView.maskPaint;
      final RectF b = sourceContentBounds;
      int saveCount;
      // The outer layer confines everything to the content rect. The mask shape is painted into it
      // first, and the child is then drawn into an inner layer.
      saveCount = canvas.saveLayer(b, maskPaint,
          Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

      {
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.translate(b.left, b.top);
        maskShape.draw(canvas, maskPaint);
        canvas.restore();
        // Set only after the mask itself is drawn. The inner layer below uses this paint, so on
        // restore the child's pixels are combined with the mask using ImageDecoder.MASK_XFERMODE.
        maskPaint.setXfermode(ImageDecoder.MASK_XFERMODE);

        final int childSaveCount = canvas.saveLayer(b, maskPaint, Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // draw child
        super.draw(canvas);
        // The inner layer must be restored before the outer one, otherwise the child is never
        // combined with the mask.
        canvas.restoreToCount(childSaveCount);
      }

      canvas.restoreToCount(saveCount);
      maskPaint.setXfermode(null);
    } else {
      // Without a mask the child is simply clipped to the square content rect.
      final int saveCount = canvas.save();
      canvas.clipRect(sourceContentBounds);
      super.draw(canvas);
      canvas.restoreToCount(saveCount);
    }
  }

  private static void expandRect(RectF r, float dX, float dY) {
    r.set(r.left - dX, r.top - dY, r.right + dX, r.bottom + dY);
  }

  /**
   * Set the position of this view among a set; all corners are used when
   * the set holds at most one item.
   * 
   * @param itemIndex index of the item among its group
   * @param count number of items in group in set
   */
  public final void setListPosition(int itemIndex, int count) {
    // A list of one item gets allCorners and, from updateCornerMode, mode 0: a lone rounded card.
    this.setAllCorners(count <= 1);
    this.updateCornerMode(itemIndex, count);
  }

  /**
   * Set the position of this view among a set, with all corners used.
   * 
   * @param topIndex index of the parent item
   * @param topCount number of topItems
   */
  public final void setStandalonePosition(int topIndex, int topCount) {
    this.setAllCorners(true);
    this.updateCornerMode(topIndex, topCount);
  }

  /**
   * Maps an index within a group to a mode. For example, with a count of 3, index 0 gives 1, index
   * 2 gives 3 and index 1 gives 2. A count of 1 or less gives 0.
   */
  private void updateCornerMode(int topIndex, int topCount) {
    final int mode;
    if (topCount > 1) {
      if (topIndex == 0) {
        mode = 1;
      } else if (topIndex == topCount - 1) {
        mode = 3;
      } else {
        mode = 2;
      }
    } else {
      mode = 0;
    }
    this.setCornerMode(mode);
  }

  public final void setAllCorners(boolean all) {
    // Turning allCorners on also resets the mode to 0. An unchanged value only redraws, because no
    // bounds need rebuilding.
    if (all != allCorners) {
      this.allCorners = all;
      if (all) {
        cornerMode = 0;
      }
      this.requestLayout();
    } else {
      this.invalidate();
    }
  }

  public final void setCornerMode(int mode) {
    if (mode != cornerMode) {
      this.cornerMode = mode;
      this.requestLayout();
    } else {
      this.invalidate();
    }
  }

  /**
   * Unselected rows get 1, 2 or 3 for first, middle and last. Selected rows get 3 more: 4, 5 or 6.
   * A count of 0 gives 0. With a count of 1, index 0 takes the first-row branch.
   */
  public final void setGroupPosition(int topIndex, int topCount, boolean selected) {
    final int position;
    if (topCount > 0) {
      if (topIndex == 0) {
        if (selected) {
          position = 4;
        } else {
          position = 1;
        }
      } else if (topIndex == topCount - 1) {
        if (selected) {
          position = 6;
        } else {
          position = 3;
        }
      } else {
        if (selected) {
          position = 5;
        } else {
          position = 2;
        }
      }
    } else {
      position = 0;
    }
    this.setCornerPosition(position);
  }

  public final void setCornerPosition(int position) {
    // A change needs a new layout because positions 2 and 3 alter the measured top margin.
    if (position != cornerPosition) {
      this.cornerPosition = position;
      this.requestLayout();
    } else {
      this.invalidate();
    }
  }
}
