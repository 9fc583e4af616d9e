/*
 * ListView that jumps its selection to the last row whenever its own size changes, so the newest
 * entry stays in view after a resize.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that selects its last item whenever its size changes.
 */
public class ConversationList extends ListView {
  /**
   * @see ListView#ListView(Context)
   */
  public ConversationList(Context context) {
    super(context);
  }

  /**
   * @see ListView#ListView(Context, AttributeSet)
   */
  public ConversationList(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * @see ListView#ListView(Context, AttributeSet, int)
   */
  public ConversationList(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Runs after every size change, including the first layout. With 20 items it selects position
    // 19; with no items it passes -1.
    this.setSelection(this.getCount() - 1);
  }
}
