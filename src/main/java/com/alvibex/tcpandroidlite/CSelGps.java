/*
 * Lets the user pick a Bluetooth device from a list that starts with the paired devices and can be
 * extended by running a discovery scan. onCreate fixes portrait orientation, keeps the screen on,
 * registers discoveryReceiver for found, started and finished discovery broadcasts, and fills the
 * list through deviceListManager. cbBuscar and cbCancelar start and stop discovery and swap which
 * of the two buttons is enabled, while the cancelled and scanning flags record the scan state. The
 * receiver stays registered from onCreate until onDestroy, and the back key is ignored while a
 * scan runs.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Set;

public class CSelGps extends Activity {

	/**
	 * Taken from BluetoothAdapter.getDefaultAdapter() in onCreate; the later calls on it need a
	 * device that has Bluetooth.
	 */
	BluetoothAdapter bluetoothAdapter = null;
	ListView deviceList = null;
	ProgressBar progressBar = null;

	DeviceListManager deviceListManager = null;

	boolean cancelled = false;
	boolean scanning = false;

	/**
	 * Starts at -1 to mean no row chosen yet.
	 */
	int selectedPosition = -1;

	// Create a BroadcastReceiver for ACTION_FOUND
	private final BroadcastReceiver discoveryReceiver = new BluetoothDiscoveryReceiver(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 //MANTENER PANTALLA ACTIVA
		   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				//No permitir rotación de pantalla
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_gps);

		deviceList = (ListView) findViewById(R.id.lista);
		progressBar = (ProgressBar) findViewById(R.id.progreso);
		deviceListManager = new DeviceListManager(this);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		setTitle(getString(R.string.strSeleccioneGps));

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Must match the unregisterReceiver call in onDestroy, otherwise the receiver would leak
		// when the activity is destroyed.
		registerReceiver(discoveryReceiver, filter);

		Button btnCancelar = (Button) findViewById(R.id.btCancelar);
		// Cancel starts disabled because no scan is running yet.
		btnCancelar.setEnabled(false);

		loadBondedDevices();

		deviceList.setOnItemClickListener(new DeviceItemClickListener(this));

	}

	/**
	 * Adds each paired device to the list manager and refreshes the view once after the loop. When
	 * there are no paired devices the view is not refreshed.
	 */
	public void loadBondedDevices() {
		Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();

		if (devices.size() > 0) {
			for (BluetoothDevice dev : devices) {
				deviceListManager.addOrUpdate(new BluetoothDeviceItem(this, dev));
			}
			deviceListManager.updateView();
		}
	}

	public void cbBuscar(View v) {

		// A scan starts only when Bluetooth is on and no discovery is already running, so repeated
		// taps do not restart it.
		if ((bluetoothAdapter.isEnabled())
				&& (!bluetoothAdapter.isDiscovering())) {

			if (!bluetoothAdapter.startDiscovery()) {
				Toast.makeText(getApplicationContext(),
						"Error when starting discovery...", Toast.LENGTH_SHORT)
						.show();
			}

			// The progress bar and buttons switch to the scanning state even when startDiscovery
			// returned false, in which case the toast is the only sign of the failure.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(true);

			Button btnBuscar = (Button) findViewById(R.id.btBuscar);
			btnBuscar.setEnabled(false);

			Button btnCancelar = (Button) findViewById(R.id.btCancelar);
			btnCancelar.setEnabled(true);

			cancelled = false;
			scanning = true;
		}

	}

	public void cbCancelar(View v) {

		// The progress bar and buttons are reset on every call, while discovery is cancelled only
		// if one is actually running.
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setIndeterminate(false);

		if ((bluetoothAdapter.isEnabled())
				&& (bluetoothAdapter.isDiscovering())) {

			// Set before cancelDiscovery so that the flag is already true when the
			// discovery-finished broadcast comes in.
			cancelled = true;
			if (!bluetoothAdapter.cancelDiscovery()) {
				Toast.makeText(getApplicationContext(),
						"Error when cancelling discovery...",
						Toast.LENGTH_SHORT).show();
			}
		}

		Button btnBuscar = (Button) findViewById(R.id.btBuscar);
		btnBuscar.setEnabled(true);

		Button btnCancelar = (Button) findViewById(R.id.btCancelar);
		btnCancelar.setEnabled(false);
		scanning = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(discoveryReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press while a scan runs, so the user has to use the
		// cancel button first.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && scanning) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
