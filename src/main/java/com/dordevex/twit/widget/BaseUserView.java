/*
 * Row view that shows one user inside a CardRowView card: avatar, display name, @screen name,
 * protected and verified icons, an optional extra line and an optional promoted badge. Styled
 * attributes supply a fallback avatar and two badge icons. onFinishInflate caches the child views.
 * The setters then fill them in, so inflation must finish before any setter is called. The
 * promoted object rides on the badge view's tag, which lets getPromoted return exactly what
 * setPromoted stored.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.IdRes;
import com.dordevex.twit.StyleableIds;

public class BaseUserView extends CardRowView {
  /**
   * Protected so subclasses can attach their own click handling to the button.
   */
  protected ImageButton actionButton;

  protected long userId;

  private TextView screenNameView;

  private ImageView protectedIcon;

  private ImageView verifiedIcon;

  private TextView nameView;

  private ImageView avatarView;

  private TextView extraInfoView;

  private TextView promotedView;

  /**
   * Shown by setAvatar whenever no bitmap is available, so a recycled row never keeps the previous
   * user's image.
   */
  private Drawable defaultAvatar;

  /**
   * Resource ids, 0 when the style omits them; setPromoted picks one of the two as the badge's
   * left compound drawable.
   */
  private int promotedDrawableRes;

  private int politicalDrawableRes;

  public BaseUserView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The TypedArray is recycled right after the three reads, so it must not be kept or reused.
    final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.UserView);

    this.defaultAvatar = a.getDrawable(StyleableIds.UserView_defaultProfileImageDrawable);
    this.promotedDrawableRes = a.getResourceId(StyleableIds.UserView_promotedDrawable, 0);
    this.politicalDrawableRes = a.getResourceId(StyleableIds.UserView_politicalDrawable, 0);
    a.recycle();
  }

  @Override
  protected void onFinishInflate() {
    // Every later setter dereferences these fields without null checks, so the inflated layout
    // must contain all eight ids.
    this.actionButton = (ImageButton) this.findViewById(IdRes.action_button);
    this.screenNameView = (TextView) this.findViewById(IdRes.screenname_item);
    this.protectedIcon = (ImageView) this.findViewById(IdRes.protected_item);
    this.verifiedIcon = (ImageView) this.findViewById(IdRes.verified_item);
    this.nameView = (TextView) this.findViewById(IdRes.name_item);
    this.avatarView = (ImageView) this.findViewById(IdRes.user_image);
    this.extraInfoView = (TextView) this.findViewById(IdRes.extra_info);
    this.promotedView = (TextView) this.findViewById(IdRes.promoted);
  }

  public final void setUserId(long id) {
    this.userId = id;
  }

  public final void setAvatar(Bitmap bmp) {
    final ImageView avatar = this.avatarView;
    if (bmp != null) {
      avatar.setImageBitmap(bmp);
    } else {
      avatar.setImageDrawable(this.defaultAvatar);
    }
  }

  public final void setUserNames(String screenname, String name) {
    if (TextUtils.isEmpty(name)) {
      this.nameView.setText(screenname);
    } else {
      this.nameView.setText(name);
    }
    this.screenNameView.setText("@" + screenname);
  }

  public final void setProtected(boolean isProtected) {
    if (isProtected) {
      this.protectedIcon.setVisibility(View.VISIBLE);
    } else {
      this.protectedIcon.setVisibility(View.GONE);
    }
  }

  public final void setVerified(boolean isVerified) {
    if (isVerified) {
      this.verifiedIcon.setVisibility(View.VISIBLE);
    } else {
      this.verifiedIcon.setVisibility(View.GONE);
    }
  }

  /**
   * Null or empty text hides the line entirely (GONE) rather than leaving a blank row.
   */
  public final void setExtraInfo(String extraInfo) {
    if (TextUtils.isEmpty(extraInfo)) {
      this.extraInfoView.setVisibility(View.GONE);
    } else {
      this.extraInfoView.setText(extraInfo);
      this.extraInfoView.setVisibility(View.VISIBLE);
    }
  }

  public final void setPromoted(PromotedContent promoted) {
    final TextView view = this.promotedView;
    // Clearing the tag here keeps getPromoted consistent with what is shown: it returns null
    // whenever the badge is hidden.
    if (promoted == null || promoted.isBadgeHidden()) {
      view.setVisibility(View.GONE);
      view.setTag(null);
    } else {
      if (promoted.isPolitical()) {
        view.setCompoundDrawablesWithIntrinsicBounds(this.politicalDrawableRes, 0, 0, 0);
      } else {
        view.setCompoundDrawablesWithIntrinsicBounds(this.promotedDrawableRes, 0, 0, 0);
      }
      view.setVisibility(View.VISIBLE);
      view.setTag(promoted);
    }
  }

  /**
   * @return the userId
   */
  public final long getUserId() {
    return this.userId;
  }

  /**
   * @return the screenName
   */
  public final CharSequence getScreenName() {
    // Includes the "@" prefix added by setUserNames.
    return this.screenNameView.getText();
  }

  /**
   * @return promoted data object
   */
  public final PromotedContent getPromoted() {
    return (PromotedContent) this.promotedView.getTag();
  }
}
