/*
 * Handles a tap on a device row in the selector, but only while no scan is running. The tapped
 * device is stored in MapaGoogle's static field, and its hardware address is returned as an OK
 * result before the selector closes.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final CSelGps selector;

    DeviceItemClickListener(CSelGps selector) {
        this.selector = selector;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (!this.selector.scanning) {
            this.selector.selectedPosition = position;
            // The row position indexes the manager's items directly; this holds because updateView
            // builds the adapter from those items in the same order.
            MapaGoogle.bluetoothDevice = this.selector.deviceListManager.items.get(this.selector.selectedPosition).device;
            Intent intent = new Intent();
            intent.putExtra("result", this.selector.deviceListManager.items.get(this.selector.selectedPosition).device.getAddress());
            this.selector.setResult(Activity.RESULT_OK, intent);
            this.selector.finish();
        }
    }
}
