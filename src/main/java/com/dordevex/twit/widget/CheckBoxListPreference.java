/*
 * Preference that shows a list choice with a checkbox widget next to it. The checkbox reflects
 * whether the current value differs from a configured "unchecked" value. The widget layout is set
 * in the constructor, and the checkbox state is refreshed on every bind.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.dordevex.twit.R;
import com.dordevex.twit.StyleableIds;

public class CheckBoxListPreference extends ListPreference {
  /**
   * Null when the attribute is absent; the checkbox is then left untouched on bind.
   */
  private final String uncheckedValue;

  /**
   * @see android.preference.ListPreference#ListPreference(android.content.Context)
   */
  public CheckBoxListPreference(Context context) {
    this(context, null);
  }

  /**
   * @see android.preference.ListPreference#ListPreference(android.content.Context,
   *      android.util.AttributeSet)
   */
  public CheckBoxListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CheckBoxListPreference);
    this.uncheckedValue = a.getString(StyleableIds.CheckBoxListPreference_offValue);
    a.recycle();
    this.setWidgetLayoutResource(R.layout.preference_widget_checkbox);
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    if (this.uncheckedValue != null) {
      final CheckBox checked = (CheckBox) view.findViewById(R.id.checkbox);
      // For example, with uncheckedValue "off", a stored value "off" clears the box and any other
      // value, including null, checks it.
      checked.setChecked(!uncheckedValue.equals(this.getValue()));
    }
  }
}
