package com.alvibex.tcpandroidlite;

import android.bluetooth.BluetoothDevice;

/**
 * Pairs a Bluetooth device with the selector screen it belongs to.
 */
class BluetoothDeviceItem {
    final CSelGps selector;
    BluetoothDevice device;

    BluetoothDeviceItem(CSelGps gps, BluetoothDevice bluetoothDevice) {
        this.selector = gps;
        this.device = null;
        this.device = bluetoothDevice;
    }

    String getName() {
        // May be null when the device has not reported a name.
        return this.device.getName();
    }
}
