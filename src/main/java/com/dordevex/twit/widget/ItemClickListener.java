/*
 * Reports a click on an item with its data object and position.
 */
package com.dordevex.twit.widget;

public interface ItemClickListener {
    
    void onItemClicked(Object data, int position);

}
