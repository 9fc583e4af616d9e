/*
 * Wraps a ListAdapter and adds up to three extra rows: a header, a footer and a loading row that,
 * while shown, takes the place of the wrapped items and the footer. Every per-position call first
 * tests for the header, loading and footer cases. Otherwise it moves the position down by one when
 * a header exists and hands the call to the wrapped adapter. Change notices from the wrapped
 * adapter arrive through a WrapperDataObserver, and setLoadingVisible triggers the same refresh.
 * Subclasses supply the header view, the footer item and the footer view.
 */
package com.dordevex.twit.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dordevex.twit.R;

/**
 * "Wrapper" adapter class for extra view styles, i.e. header, loading, footer.
 * Header is always position 0. Footer is always last position (determined with
 * flags). Loading is last position if footer is not visible.
 */
public abstract class ExtraRowsAdapter extends BaseAdapter {
    
    /**
     * The flags are bit values combined with OR; FLAG_FOOTER is 2 and FLAG_LOADING is 4.
     */
    public static final int FLAG_HEADER = 1;

    public static final int FLAG_FOOTER = FLAG_HEADER << 1;

    public static final int FLAG_LOADING = FLAG_FOOTER << 1;

    protected final ListAdapter wrappedAdapter;
    private final int flags;
    /**
     * Number of view types of the wrapped adapter, read once; the three extra row types are
     * numbered right after it.
     */
    private final int viewTypeCount;
    private boolean loadingVisible;

    /**
     * @param wrapped Wrapped list adapter.
     */
    protected ExtraRowsAdapter(ListAdapter wrapped, int flags) {
        super();
        wrappedAdapter = wrapped;
        // The wrapped adapter must already report its final view type count, because it is read
        // only here.
        viewTypeCount = wrappedAdapter.getViewTypeCount();
        this.flags = flags;
        // An adapter created with FLAG_LOADING starts with the loading row showing.
        loadingVisible = hasLoading();
        wrappedAdapter.registerDataSetObserver(new WrapperDataObserver(this));
    }

    public final ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getCount() {
        // Worked example: with header and footer flags and 5 wrapped items there are 7 rows, the
        // header at 0, items at 1..5 and the footer at 6. With loading visible the count is 2, the
        // header plus the loading row.
        int count;
        if (this.hasLoading() && loadingVisible) {
            count = 1;
            if (this.hasHeader()) {
                count++;
            }
        } else {
            count = wrappedAdapter.getCount();
            // An empty wrapped adapter yields no rows at all, so the header and footer are hidden
            // too.
            if (count == 0) {
                return 0;
            }
            if (this.hasHeader()) {
                count++;
            }
            if (this.hasFooter()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Header and loading rows carry no data item.
        if (isHeaderPosition(position) || isLoadingPosition(position)) {
            return null;
        } else if (isFooterPosition(position)) {
            return getFooterItem();
        } else {
            return getWrappedItem(toWrappedPosition(position));
        }
    }

    protected Object getWrappedItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderPosition(position) || isLoadingPosition(position)
                || isFooterPosition(position)) {
            // All extra rows report id 0.
            return 0;
        } else {
            return wrappedAdapter.getItemId(toWrappedPosition(position));
        }
    }

    public final void setLoadingVisible(boolean visible) {
        // Notifies only on a real change, so repeated calls with the same value cause no refresh.
        if (loadingVisible != visible) {
            loadingVisible = visible;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        if (isHeaderPosition(position)) {
            result = getHeaderView(convertView, parent);
        } else {
            // The loading row reuses any convertView passed in. Its own view type keeps the list
            // from passing in views of other types.
            if (isLoadingPosition(position)) {
                result = convertView;
                if (result == null) {
                    result = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.loading_row_view, parent, false);
                }
            } else if (isFooterPosition(position)) {
                result = getFooterView(convertView, parent);
            } else {
                result = wrappedAdapter.getView(toWrappedPosition(position),
                        convertView, parent);
            }
        }
        // flag 8: every row is a card row that needs its list position
        if ((flags & 8) != 0) {
            ((CardRowView) result)
                    .setListPosition(position, this.getCount());
        }
        return result;
    }

    /**
     * The header uses viewTypeCount, the footer viewTypeCount + 1 and loading viewTypeCount + 2. A
     * wrapped adapter with 2 types gives 5 types in all.
     */
    @Override
    public int getViewTypeCount() {
        return viewTypeCount + 3;
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        if (isHeaderPosition(position)) {
            result = viewTypeCount;
        } else if (isLoadingPosition(position)) {
            result = viewTypeCount + 2;
        } else if (isFooterPosition(position)) {
            result = viewTypeCount + 1;
        } else {
            result = wrappedAdapter.getItemViewType(toWrappedPosition(position));
        }
        return result;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean enabled;
        if (isHeaderPosition(position) || isLoadingPosition(position)) {
            enabled = false;
        } else if (isFooterPosition(position)) {
            // The footer is clickable only when getFooterItem returns something.
            enabled = getFooterItem() != null;
        } else {
            enabled = wrappedAdapter.isEnabled(toWrappedPosition(position));
        }
        return enabled;
    }

    private boolean hasHeader() {
        return (flags & FLAG_HEADER) != 0;
    }

    protected boolean hasFooter() {
        return (flags & FLAG_FOOTER) != 0;
    }

    private boolean hasLoading() {
        return (flags & FLAG_LOADING) != 0;
    }

    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    private boolean isFooterPosition(int position) {
        // The footer and the loading row both sit at the last position. Callers test for loading
        // first, so while loading is visible the last row is the loading row.
        return hasFooter() && position == getCount() - 1;
    }

    private boolean isLoadingPosition(int position) {
        return hasLoading() && loadingVisible && position == getCount() - 1;
    }

    /**
     * The wrapped index is the list position minus one when a header exists, so position 3 maps to
     * wrapped item 2.
     */
    private int toWrappedPosition(int position) {
        if (hasHeader()) {
            position--;
        }
        return position;
    }

    protected abstract View getHeaderView(View convertView, ViewGroup parent);

    protected abstract Object getFooterItem();

    protected abstract View getFooterView(View convertView, ViewGroup parent);

}
