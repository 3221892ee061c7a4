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
     * i is the row layout, i2 the TextView id, list the adapter's data, and list2 the labels
     * shown.
     */
    TextListAdapter(DeviceListManager deviceListManager, Context context, int i, int i2, List list, List list2) {
        super(context, i, i2, list);
        this.manager = deviceListManager;
        this.items = list2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = super.getView(i, view, viewGroup);
        ((TextView) view2.findViewById(android.R.id.text1)).setText((String) this.items.get(i));
        return view2;
    }
}
