/*
 * A preference row showing a user's avatar, name and @screen name with a checkbox. setUser and
 * setProfileBitmap store their data and call notifyChanged so the row is rebound. onCreateView
 * caches the child views and onBindView takes them again from the row it binds, which a list may
 * have created for another row, and fills them, so a user must be set before binding. A click
 * flips the checked state only if the change listener accepts it.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevex.twit.R;
import com.dordevex.twit.api.User;

public class UserCheckBoxPreference extends Preference {
    private ImageView profileImage;
    private TextView nameText;
    private TextView screenNameText;
    private CheckBox checkBox;

    private Bitmap profileBitmap;
    /**
     * Held only in memory; nothing here reads or writes a persisted value.
     */
    private boolean checked;
    private User user;

    public UserCheckBoxPreference(Context context) {
        super(context);
    }

    public final void setUser(User user) {
        this.user = user;
        notifyChanged();
    }

    public final User getUser() {
        return user;
    }

    public final void setProfileBitmap(Bitmap bitmap) {
        this.profileBitmap = bitmap;
        notifyChanged();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view is created but discarded; the custom layout is returned instead.
        super.onCreateView(parent);
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_checkbox_preference,
                parent, false);

        profileImage = (ImageView)rootView.findViewById(R.id.profile_image);
        nameText = (TextView)rootView.findViewById(R.id.name);
        screenNameText = (TextView)rootView.findViewById(R.id.screen_name);
        checkBox = (CheckBox)rootView.findViewById(R.id.checkbox);

        return rootView;
    }

    @Override
    protected void onBindView(View targetView) {
        super.onBindView(targetView);
        profileImage = (ImageView)targetView.findViewById(R.id.profile_image);
        nameText = (TextView)targetView.findViewById(R.id.name);
        screenNameText = (TextView)targetView.findViewById(R.id.screen_name);
        checkBox = (CheckBox)targetView.findViewById(R.id.checkbox);

        if (profileBitmap != null) {
            profileImage.setImageBitmap(profileBitmap);
        } else {
            profileImage.setImageResource(R.drawable.ic_no_profile_photo_md);
        }

        User user = this.user;
        // onBindView reads the user without a null check, so setUser must come first.
        nameText.setText(user.name);
        screenNameText.setText("@" + user.screenName);
        checkBox.setChecked(checked);
    }

    @Override
    protected void onClick() {
        super.onClick();

        final boolean newValue = !checked;

        // callChangeListener can veto the change, in which case checked stays as it was.
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The initial value comes only from defaultValue, which must be a Boolean, and null means
        // false.
        if (defaultValue != null) {
            setChecked(((Boolean)defaultValue).booleanValue());
        } else {
            setChecked(false);
        }
    }

    private void setChecked(boolean checked) {
        // Notifications are sent only on a real change, so setting the same value twice does not
        // rebind or update dependents.
        if (checked != this.checked) {
            this.checked = checked;
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }
}
