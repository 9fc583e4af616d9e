/*
 * Joins several adapters into one list, section after section. flags[i] == 1 makes the rows of
 * section i not clickable (a header section); titles[i], when given, puts a title row before a
 * non-empty section i. Positions are flat list positions; getSectionOffset gives the flat position
 * of a section's first row, and a change in any section adapter is passed on to the list.
 */
package com.dordevex.twit.widget;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordevex.twit.R;

public class SectionedAdapter extends BaseAdapter {
    private final int[] flags;
    private final String[] titles;
    private final BaseAdapter[] sections;

    public SectionedAdapter(int[] flags, String[] titles, BaseAdapter[] sections) {
        this.flags = flags;
        this.titles = titles;
        this.sections = sections;
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        for (BaseAdapter section : sections) {
            section.registerDataSetObserver(observer);
        }
    }

    private boolean hasTitle(int section) {
        return titles != null && titles[section] != null && sections[section].getCount() > 0;
    }

    /** The flat position of the first row of section (after its title row). */
    public int getSectionOffset(int section) {
        int offset = 0;
        for (int i = 0; i < section; i++) {
            offset += (hasTitle(i) ? 1 : 0) + sections[i].getCount();
        }
        return offset + (hasTitle(section) ? 1 : 0);
    }

    /** The section holding the flat position, or -1 past the end. */
    public int getSection(int position) {
        int end = 0;
        for (int i = 0; i < sections.length; i++) {
            end += (hasTitle(i) ? 1 : 0) + sections[i].getCount();
            if (position < end) {
                return i;
            }
        }
        return -1;
    }

    /** The position inside section of a flat position (-1 for its title row). */
    public int getPositionInSection(int section, int position) {
        return position - getSectionOffset(section);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < sections.length; i++) {
            count += (hasTitle(i) ? 1 : 0) + sections[i].getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int section = getSection(position);
        int inner = getPositionInSection(section, position);
        return inner < 0 ? titles[section] : sections[section].getItem(inner);
    }

    @Override
    public long getItemId(int position) {
        int section = getSection(position);
        int inner = getPositionInSection(section, position);
        return inner < 0 ? -1 : sections[section].getItemId(inner);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int section = getSection(position);
        int inner = getPositionInSection(section, position);
        return inner >= 0 && flags[section] != 1 && sections[section].isEnabled(inner);
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (BaseAdapter section : sections) {
            count += section.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSection(position);
        int inner = getPositionInSection(section, position);
        if (inner < 0) {
            return 0;
        }
        int type = sections[section].getItemViewType(inner);
        if (type < 0) {
            return type;
        }
        int base = 1;
        for (int i = 0; i < section; i++) {
            base += sections[i].getViewTypeCount();
        }
        return base + type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSection(position);
        int inner = getPositionInSection(section, position);
        if (inner >= 0) {
            return sections[section].getView(inner, convertView, parent);
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.card_header_row, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(titles[section]);
        return row;
    }
}
