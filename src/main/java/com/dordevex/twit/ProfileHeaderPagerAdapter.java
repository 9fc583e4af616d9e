/*
 * Supplies the pages of a profile header pager: page 0 holds image, name, screen name, follows-you
 * label and icon, and page 1 holds bio, location and URL. Each new page stores its views in
 * ProfileFragment fields and calls the fragment's update methods, so the fragment fills the views
 * while the adapter only builds and removes them. getCount and getItemPosition both read the
 * fragment's bio, url and location, so once all three are empty a notifyDataSetChanged drops page
 * 1.
 */
package com.dordevex.twit;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class ProfileHeaderPagerAdapter extends PagerAdapter {
    final ProfileFragment profileFragment;
    /**
     * Page 1's view, kept so getItemPosition can recognise it by identity.
     */
    private View moreHeaderView;
    private final LayoutInflater inflater;

    ProfileHeaderPagerAdapter(ProfileFragment fragment, LayoutInflater inflater) {
        profileFragment = fragment;
        this.inflater = inflater;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            // Inflated with no parent and added to the container here; each view is stored in the
            // fragment before its related update call runs.
            view = inflater.inflate(R.layout.user_profile_header_main, null);
            profileFragment.profileImageView = (ImageView) view.findViewById(R.id.profile_image);
            profileFragment.updateProfileImage();
            profileFragment.nameView = (TextView) view.findViewById(R.id.name);
            profileFragment.updateName();
            profileFragment.screenNameView = (TextView) view.findViewById(R.id.user_name);
            profileFragment.followsYouView = (TextView) view.findViewById(R.id.follows_you);
            profileFragment.updateScreenName();
            profileFragment.updateFollowsYou();
            profileFragment.iconView = (ImageView) view.findViewById(R.id.icon);
            profileFragment.updateIcon();
            container.addView(view);
        } else if (position == 1) {
            view = inflater.inflate(R.layout.user_profile_header_more, null);
            profileFragment.bioView = (TextView) view.findViewById(R.id.user_bio);
            profileFragment.updateBio();
            profileFragment.locationView = (TextView) view.findViewById(R.id.user_location);
            profileFragment.updateLocation();
            profileFragment.urlView = (TextView) view.findViewById(R.id.user_url);
            profileFragment.updateUrl();
            container.addView(view);
            moreHeaderView = view;
        } else {
            // Positions above 1 never occur while getCount returns at most 2.
            throw new IllegalStateException("Number of items is not supported");
        }
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        // Two pages when any of bio, url or location has text: empty bio and location with a url
        // set gives 2, and all three empty gives 1.
        return TextUtils.isEmpty(profileFragment.bio) && TextUtils.isEmpty(profileFragment.url) && TextUtils.isEmpty(profileFragment.location) ? 1 : 2;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy that page; page 0 always keeps its position.
        int position = POSITION_UNCHANGED;
        // The second page is dropped once the user has no bio, url or location left.
        if (object == moreHeaderView && TextUtils.isEmpty(profileFragment.bio) && TextUtils.isEmpty(profileFragment.url) && TextUtils.isEmpty(profileFragment.location))
            position = POSITION_NONE;
        return position;
    }
}
