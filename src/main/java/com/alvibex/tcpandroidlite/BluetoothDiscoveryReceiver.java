/*
 * Receives Bluetooth discovery broadcasts for the selector activity and keeps its device list and
 * progress bar in step. A discovery start clears the list and reloads bonded devices. Each found
 * device is added, or replaced by address, and scrolled to. Each finish restarts discovery unless
 * the selector's cancelled flag is set or the restart fails, and in those two cases scanning ends
 * and the bar is hidden.
 */
package com.alvibex.tcpandroidlite;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {
    final CSelGps selector;

    BluetoothDiscoveryReceiver(CSelGps selector) {
        this.selector = selector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // addOrUpdate returns the entry's index whether it was new or replaced, so the list
            // can scroll to it once updateView has rebuilt the adapter.
            int position = this.selector.deviceListManager.addOrUpdate(new BluetoothDeviceItem(this.selector, (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)));
            this.selector.deviceListManager.updateView();
            this.selector.deviceList.setSelection(position);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            this.selector.deviceListManager.clear();
            this.selector.loadBondedDevices();
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            if (this.selector.cancelled) {
                this.selector.progressBar.setVisibility(View.INVISIBLE);
                this.selector.progressBar.setIndeterminate(false);
                this.selector.cancelled = false;
                this.selector.scanning = false;
            } else if (!this.selector.bluetoothAdapter.startDiscovery()) {
                this.selector.progressBar.setVisibility(View.INVISIBLE);
                this.selector.progressBar.setIndeterminate(false);
                this.selector.scanning = false;
            }
        }
    }
}
