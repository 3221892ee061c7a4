/*
 * Wraps one Bluetooth device for the selector's device list; getName returns the device's own
 * name, which DeviceListManager uses as the row text.
 */
package com.alvibex.tcpandroidlite;

import android.bluetooth.BluetoothDevice;

class BluetoothDeviceItem {
    final CSelGps selector;
    BluetoothDevice device;

    BluetoothDeviceItem(CSelGps selector, BluetoothDevice device) {
        this.selector = selector;
        this.device = device;
    }

    String getName() {
        return this.device.getName();
    }
}
