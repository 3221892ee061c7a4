package com.alvibex.tcpandroidlite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Array adapter that writes each row's text from its own list.
 */
class TextListAdapter extends ArrayAdapter {
    final List items;
    final DeviceListManager manager;

    /**
     * layout is the row layout, textViewId the TextView id, list the adapter's data, and labels
     * the texts shown.
     */
    TextListAdapter(DeviceListManager manager, Context context, int layout, int textViewId, List list, List labels) {
        super(context, layout, textViewId, list);
        this.manager = manager;
        this.items = labels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(android.R.id.text1)).setText((String) this.items.get(position));
        return row;
    }
}
