/*
 * A one-row list that lays its adapter's items out from left to right and scrolls sideways by drag
 * and fling. Items share one width (the first measured child's); scrollOffset is how far the row
 * has moved. Each layout pass hands the current children to the ViewRecycler as scrap and builds
 * the visible positions again, reusing scrap or recycled views as convert views. A tap presses the
 * child (PressedStateRunnable, PressResetRunnable) and clicks it (ItemClickRunnable).
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.dordevex.twit.AttrIds;
import com.dordevex.twit.StyleableIds;

public class HorizontalListView extends AdapterView<ListAdapter> {
    /** -1 rest, 0 down, 1 tap, 2 pressed, 3 scrolling, 4 fling. */
    int touchMode = -1;
    int itemCount;
    ListAdapter adapter;
    boolean dataChanged;
    final ViewRecycler recycler = new ViewRecycler(this);
    int firstPosition;
    int motionPosition = -1;
    Drawable selector;

    private final HorizontalListDataObserver observer = new HorizontalListDataObserver(this);
    private final FlingRunnable flingRunnable = new FlingRunnable(this);
    private final PressedStateRunnable pressedRunnable = new PressedStateRunnable(this);
    private final ItemClickRunnable clickRunnable = new ItemClickRunnable(this);
    private final Drawable divider;
    private final int dividerWidth;
    private final int edgePadding;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private int scrollOffset;
    private int maxScroll;
    private int downX;
    private int lastX;

    public HorizontalListView(Context context) {
        // Uses the theme attribute horizontalListViewStyle as the default style, so attributes not
        // set in XML come from the theme.
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.horizontalListViewStyle);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the divider drawable, divider width and edge padding from the style, with 0 for
        // missing widths; the TypedArray is recycled once they are read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.HorizontalListView, defStyle, 0);
        divider = a.getDrawable(StyleableIds.HorizontalListView_divider);
        dividerWidth = a.getDimensionPixelSize(StyleableIds.HorizontalListView_dividerWidth, 0);
        edgePadding = a.getDimensionPixelSize(StyleableIds.HorizontalListView_edgePadding, 0);
        a.recycle();
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        selector = context.getResources().getDrawable(android.R.drawable.list_selector_background);
        // With this view as its callback, the selector's invalidations reach this view, and
        // verifyDrawable accepts them.
        selector.setCallback(this);
        setWillNotDraw(false);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        int scrapPosition;
        boolean recycled;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public void setListAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        // A null adapter gives a count of 0, so the next layout takes the empty branch and resets
        // the scroll.
        itemCount = listAdapter != null ? listAdapter.getCount() : 0;
        if (listAdapter != null) {
            listAdapter.registerDataSetObserver(observer);
        }
        // Views recycled for the old adapter are dropped, the scroll goes back to the start, and a
        // full layout is requested.
        recycler.clearRecycledViews();
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        setListAdapter(listAdapter);
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        View first = getChildAt(0);
        // The offset is position times the first child's width plus the divider, or 0 before any
        // child exists; for example width 100 and divider 2 put position 3 at 306, and
        // layoutChildren then clamps it to maxScroll.
        scrollOffset = first == null ? 0 : position * (first.getWidth() + dividerWidth);
        requestLayout();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    protected int getWindowAttachCount() {
        return super.getWindowAttachCount();
    }

    int getLeftScrollRange() {
        // How far the row can still move back toward its start.
        return scrollOffset;
    }

    int getRightScrollRange() {
        // How far the row can still move toward its end; with maxScroll 500 and scrollOffset 200
        // this is 300.
        return Math.max(0, maxScroll - scrollOffset);
    }

    /** Moves the row by delta pixels toward its end (negative: its start); false when an edge stopped it. */
    boolean trackMotionScroll(int delta, int incrementalDelta) {
        int target = scrollOffset + delta;
        // The offset is clamped to [0, maxScroll]; for example 480 + 50 with maxScroll 500 stops
        // at 500, so the method returns false.
        scrollOffset = Math.max(0, Math.min(target, maxScroll));
        layoutChildren();
        return scrollOffset == target;
    }

    void removeScrapView(View view, boolean animate) {
        removeDetachedView(view, animate);
    }

    void removeRecycledView(View view, boolean animate) {
        removeDetachedView(view, animate);
    }

    /** Puts the selector over the child at motionPosition. */
    void updateSelector() {
        // The child index is the adapter position minus firstPosition; getChildAt gives null
        // outside the visible range, and the selector is then left as it was.
        View child = getChildAt(motionPosition - firstPosition);
        if (selector != null && child != null) {
            selector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            selector.setState(getDrawableState());
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (selector != null) {
            selector.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == selector || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height, the height is the padding plus the first child's measured
            // height, or just the padding while there are no children.
            height = getPaddingTop() + getPaddingBottom() + (getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    private void layoutChildren() {
        // Every current child is handed to the recycler as scrap, keyed from firstPosition, before
        // all are detached; obtainView later reattaches whichever of them it reuses.
        recycler.fillScrapViews(firstPosition, getChildCount());
        detachAllViewsFromParent();
        int right = getWidth() - getPaddingRight();
        if (adapter != null && itemCount > 0 && right > getPaddingLeft()) {
            // firstPosition may point past the end after the data shrank, so it is clamped to the
            // last item.
            int pos = Math.min(firstPosition, itemCount - 1);
            View child = obtainView(pos);
            int step = child.getMeasuredWidth() + dividerWidth;
            // The content width is the two edge paddings plus one step per item, minus the last
            // divider; with edgePadding 10, 5 items 100 wide and divider 2, it is 528, so an inner
            // width of 300 gives maxScroll 228.
            maxScroll = Math.max(0, 2 * edgePadding + itemCount * step - dividerWidth - (right - getPaddingLeft()));
            scrollOffset = Math.min(scrollOffset, maxScroll);
            // The first visible item is the offset past the leading padding divided by the step:
            // offset 228 gives 218 / 102 = 2, capped at the last item; a zero step gives 0.
            int first = step > 0 ? Math.min(itemCount - 1, Math.max(0, scrollOffset - edgePadding) / step) : 0;
            // The child measured for the step is not the first visible one, so it goes to the
            // recycler and the right position is fetched.
            if (first != pos) {
                detachViewFromParent(child);
                recycler.addRecycledView(child, pos);
                pos = first;
                child = obtainView(pos);
            }
            firstPosition = pos;
            // Continuing the example, x = 10 + 2 * 102 - 228 = -14, so the first child is partly
            // off the left edge.
            int x = getPaddingLeft() + edgePadding + pos * step - scrollOffset;
            while (true) {
                child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                x += step;
                // Laying out stops after the last item or once the next child would start at or
                // past the inner right edge.
                if (++pos >= itemCount || x >= right) {
                    break;
                }
                child = obtainView(pos);
            }
        } else {
            maxScroll = 0;
            scrollOffset = 0;
            firstPosition = 0;
        }
        // Scrap views that this pass did not reuse are handed back to the recycler here.
        recycler.retireScrapViews();
        dataChanged = false;
        // Children have moved, so the selector is placed again over the pressed child.
        updateSelector();
        invalidate();
    }

    /** The adapter's view for position, attached and measured; scrap and recycled views are offered for reuse. */
    private View obtainView(int position) {
        // A scrap view of the same position is tried first, then a recycled view.
        View convert = recycler.getScrapView(position);
        if (convert == null) {
            convert = recycler.getRecycledView(position);
        }
        View child = adapter.getView(position, convert, this);
        ViewGroup.LayoutParams p = child.getLayoutParams();
        LayoutParams lp = p instanceof LayoutParams ? (LayoutParams) p
                : new LayoutParams(p != null ? p.width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.recycled = false;
        // A reused convert view is only reattached; otherwise the new view is added, and an unused
        // convert view, already detached, is removed for good.
        if (child == convert) {
            attachViewToParent(child, -1, lp);
        } else {
            if (convert != null) {
                removeDetachedView(convert, false);
            }
            addViewInLayout(child, -1, lp, true);
        }
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The width is exact when the params give one and unbounded otherwise; the height is the
        // inner height, or unbounded while the view has no height yet.
        child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                innerHeight > 0 ? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return child;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider != null && dividerWidth > 0) {
            // A divider is drawn after every child but the last, dividerWidth wide, starting at
            // that child's right edge.
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + dividerWidth, child.getBottom());
                divider.draw(canvas);
            }
        }
        // The selector is drawn only while the view is pressed and the touched child is on screen.
        if (selector != null && isPressed() && getChildAt(motionPosition - firstPosition) != null) {
            selector.draw(canvas);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    private int pointToPosition(int x) {
        // Gives the adapter position of the child whose [left, right) holds x, or -1 over
        // dividers, edge padding or empty space.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return firstPosition + i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker is obtained per gesture and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        int x = (int) ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                // A touch during a fling stops it and goes straight to scrolling, so the finger
                // drags the row and no tap is recorded.
                if (touchMode == 4) {
                    flingRunnable.endFling();
                    touchMode = 3;
                } else {
                    touchMode = 0;
                    motionPosition = pointToPosition(x);
                    // The touched child is shown pressed only after the tap timeout, so a quick
                    // drag never lights it.
                    postDelayed(pressedRunnable, ViewConfiguration.getTapTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A touch that is not yet scrolling becomes a scroll once it moves more than
                // touchSlop sideways, and the parent is asked not to take the gesture.
                if (touchMode >= 0 && touchMode <= 2 && Math.abs(x - downX) > touchSlop) {
                    clearPress();
                    touchMode = 3;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (touchMode == 3) {
                    // The delta is the previous x minus the current one, so a finger moving 20
                    // pixels left scrolls the row 20 pixels toward its end.
                    trackMotionScroll(lastX - x, lastX - x);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                View child = getChildAt(motionPosition - firstPosition);
                // A tap counts only if no scroll began, the touched child is on screen, and that
                // child holds no focusable views.
                if (touchMode >= 0 && touchMode <= 2 && child != null && !child.hasFocusable()) {
                    removeCallbacks(pressedRunnable);
                    // The click position and window attach count are stored, the child is shown
                    // pressed, and clickRunnable is handed to a PressResetRunnable posted after
                    // the pressed-state duration.
                    clickRunnable.position = motionPosition;
                    clickRunnable.recordWindowAttachCount();
                    touchMode = 1;
                    child.setPressed(true);
                    setPressed(true);
                    updateSelector();
                    postDelayed(new PressResetRunnable(this, child, clickRunnable), ViewConfiguration.getPressedStateDuration());
                } else if (touchMode == 3) {
                    // Units of 1000 give the velocity in pixels per second; only a speed above the
                    // minimum fling velocity starts a fling.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        flingRunnable.fling(velocity);
                    } else {
                        touchMode = -1;
                    }
                } else {
                    clearPress();
                    touchMode = -1;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPress();
                touchMode = -1;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Every event is consumed, so this view receives the whole gesture after its down.
        return true;
    }

    private void clearPress() {
        removeCallbacks(pressedRunnable);
        View child = getChildAt(motionPosition - firstPosition);
        if (child != null) {
            child.setPressed(false);
        }
        setPressed(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running fling and a pending press so neither runs after the view has left the
        // window.
        flingRunnable.endFling();
        removeCallbacks(pressedRunnable);
    }
}
