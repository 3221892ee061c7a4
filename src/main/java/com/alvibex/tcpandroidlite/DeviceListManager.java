/*
 * Holds the selector's discovered Bluetooth devices, at most one per address, and pushes their
 * names into the selector's list view. Items keep insertion order, so a list position always
 * equals an index into items.
 */
package com.alvibex.tcpandroidlite;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class DeviceListManager {
    final CSelGps selector;
    ArrayList<BluetoothDeviceItem> items = new ArrayList<>();

    DeviceListManager(CSelGps selector) {
        this.selector = selector;
    }

    int addOrUpdate(BluetoothDeviceItem bluetoothDeviceItem) {
        for (int i = 0; i < this.items.size(); i++) {
            // Devices are matched by address, and a match replaces the stored item in place, so a
            // rediscovered device keeps its row.
            if (this.items.get(i).device.getAddress().equals(bluetoothDeviceItem.device.getAddress())) {
                this.items.set(i, bluetoothDeviceItem);
                return i;
            }
        }
        this.items.add(bluetoothDeviceItem);
        return this.items.size() - 1;
    }

    void clear() {
        if (this.items.size() > 0) {
            this.items.clear();
        }
    }

    void updateView() {
        List<String> names = new LinkedList<>();
        for (int i = 0; i < this.items.size(); i++) {
            names.add(this.items.get(i).getName());
        }
        // The adapter is rebuilt on every update.
        this.selector.deviceList.setAdapter(new TextListAdapter(this, this.selector, android.R.layout.simple_list_item_1, android.R.id.text1, names, names));
        // Scrolls to the newest entry, which is always at the end of the list.
        this.selector.deviceList.setSelection(this.items.size() - 1);
    }
}
