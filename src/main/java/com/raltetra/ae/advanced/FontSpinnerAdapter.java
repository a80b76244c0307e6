/*
 * Spinner adapter for font items that reports zero rows, returns null for every item, uses the
 * position as the id and hands back the recycled view unchanged. getFont throws for any position
 * it is given.
 */
package com.raltetra.ae.advanced;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

public class FontSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    /* not implemented */
    public FontToolbar.FontItem getFont(int position) {
        throw new NullPointerException();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
