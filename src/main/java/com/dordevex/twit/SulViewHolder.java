/*
 * Caches a row's name view and image container, found once at construction. The name field is not
 * set here and stays null until assigned.
 */
package com.dordevex.twit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SulViewHolder {
   public String name;
   public TextView nameView;
   public LinearLayout imagesContainer;

   public SulViewHolder(View view) {
      this.nameView = (TextView)view.findViewById(R.id.sul_name);
      this.imagesContainer = (LinearLayout)view.findViewById(R.id.user_images_container);
   }
}
