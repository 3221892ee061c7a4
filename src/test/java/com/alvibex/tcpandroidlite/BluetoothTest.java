/*
 * Checks the Bluetooth GPS path using Robolectric's Bluetooth shadows. CSelGps picks a paired
 * receiver, and MapaLocationHandler turns posted GGA sentences into the map's last location,
 * camera target and status label. BluetoothReaderThread forwards lines read from a socket. The map
 * tests open an empty project with a GgaParser as tracking state, and idle the main looper after
 * each post so the handler has run before any assertion.
 */
package com.alvibex.tcpandroidlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.*;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.*;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    @Test
    public void deviceListReturnsChosenPairedDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        // Each address has a 15-character prefix, so substring(15) keeps the last two digits and
        // the names become "GPS 01" and "GPS 02".
        for (String address : new String[] {"00:11:22:33:44:01", "00:11:22:33:44:02"}) {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            shadowOf(device).setName("GPS " + address.substring(15));
            paired.add(device);
        }
        shadowOf(adapter).setBondedDevices(paired);
        CSelGps selector = Robolectric.buildActivity(CSelGps.class).setup().get();
        ListView list = selector.findViewById(R.id.lista);
        assertEquals(2, list.getAdapter().getCount());
        // The row holding "GPS 02" is looked up rather than assumed from the set's order.
        int chosen = "GPS 02".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        assertEquals("GPS 02", list.getAdapter().getItem(chosen));

        // After Buscar, tapping a row leaves the screen open. After Cancelar, the same tap
        // finishes it with RESULT_OK, puts the address under "result" and stores the device in
        // MapaGoogle.bluetoothDevice.
        Device.click(selector, "Buscar");
        shadowOf(list).performItemClick(chosen);
        assertFalse(selector.isFinishing());
        Device.click(selector, "Cancelar");
        shadowOf(list).performItemClick(chosen);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals("00:11:22:33:44:02", shadowOf(selector).getResultIntent().getStringExtra("result"));
        assertEquals("00:11:22:33:44:02", MapaGoogle.bluetoothDevice.getAddress());
    }

    private static MapaGoogle map() throws Exception {
        Device.setUp(true);
        MapaGoogle map = Device.openMap(Device.project("gga.prj"));
        map.trackingState = new GgaParser();
        return map;
    }

    private static void send(MapaGoogle map, int kind, String sentence) {
        // arg1 carries the kind: these tests use 1 for a sentence in obj and 2 for a connection
        // notice with no obj.
        new MapaLocationHandler(map).obtainMessage(0, kind, 0, sentence).sendToTarget();
        ShadowLooper.idleMainLooper();
    }

    private static int colour(MapaGoogle map) {
        return ((ColorDrawable) map.statusLabel.getBackground()).getColor();
    }

    @Test
    public void ggaSentenceMovesMapAndLabel() throws Exception {
        MapaGoogle map = map();
        // 4807.038 N is 48 + 7.038/60 = 48.1173, and 01131.000 E is 11 + 31/60 ≈ 11.516667. The
        // altitude is 545.4 + 46.9 = 592.3, the antenna height plus the geoid separation field.
        send(map, 1, "$GPGGA,123519,4807.038,N,01131.000,E,2,08,0.9,545.4,M,46.9,M,,*47");
        Location last = Device.field(map, "lastLocation");
        assertEquals(48.1173, last.getLatitude(), 1e-9);
        assertEquals(11.516667, last.getLongitude(), 1e-6);
        assertEquals(592.3, last.getAltitude(), 1e-9);
        LatLng target = Device.field(Device.field(map, "map"), "target");
        assertEquals(48.1173, target.latitude, 1e-9);
        // 0.038 minutes is 2.28 seconds, shown as 2.3, and the altitude shows as 592; fix quality
        // 2 colours the label yellow.
        assertEquals("Lat. 48°7′ 2.3″ Lon. 11°31′ 0.0″ Alt. 592", map.statusLabel.getText().toString());
        assertEquals(Color.YELLOW, colour(map));
    }

    @Test
    public void fixQualityColoursAndConnection() throws Exception {
        MapaGoogle map = map();
        int[][] cases = {{1, Color.WHITE}, {4, Color.GREEN}, {3, Color.RED}, {0, Color.RED}, {5, Color.YELLOW}};
        for (int[] c : cases) {
            // 4023.5 S gives -(40 + 23.5/60) = -40.391667, and 00342.2 W gives -(3 + 42.2/60) =
            // -3.703333.
            send(map, 1, "$GNGGA,123519,4023.5,S,00342.2,W," + c[0] + ",08,0.9,650.0,M,,M,,*47");
            assertEquals("quality " + c[0], c[1], colour(map));
        }
        Location last = Device.field(map, "lastLocation");
        assertEquals(-40.391667, last.getLatitude(), 1e-6);
        assertEquals(-3.703333, last.getLongitude(), 1e-6);
        // A sentence cut off after the HDOP field leaves lastLocation at the previous fix.
        send(map, 1, "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9");
        assertEquals(-40.391667, ((Location) Device.field(map, "lastLocation")).getLatitude(), 1e-6);
        // With empty position fields, the label shows N/A for each of the three values.
        send(map, 1, "$GPGGA,123519,,,,,0,00,,,M,,M,,*66");
        assertEquals("Lat: N/ALong: N/AAlt: N/A", map.statusLabel.getText().toString());
        // Kind 2 carries no sentence; it sets the connected text and a white background.
        send(map, 2, null);
        assertEquals(map.getString(R.string.strConectado), map.statusLabel.getText().toString());
        assertEquals(Color.WHITE, colour(map));
    }

    @Test
    public void readerForwardsLinesAndEndsWhenReceiverClosesTheLink() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        List<Object> lines = new ArrayList<>();
        BluetoothReaderThread reader = new BluetoothReaderThread();
        reader.connect(adapter.getRemoteDevice("00:11:22:33:44:01"), new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                lines.add(msg.arg1 == 1 ? msg.obj : "connected");
            }
        });
        BluetoothSocket socket;
        // The connection is made off the test thread, so the test polls until the socket field is
        // set and the reader reports a connection.
        while ((socket = Device.field(reader, "socket")) == null || !reader.isConnected()) {
            Thread.sleep(10);
        }
        // The feeder writes into the socket's input stream, acting as the receiver's side of the
        // link.
        OutputStream receiver = shadowOf(socket).getInputStreamFeeder();
        receiver.write("$GPGGA,123519,4807.038,N\r\n".getBytes());
        // Messages go to the main looper, which runs only when idled, so it is idled until both
        // have arrived.
        while (lines.size() < 2) {
            ShadowLooper.idleMainLooper();
        }
        // The connection message comes first, and the line arrives without its CR LF ending.
        assertEquals(List.of("connected", "$GPGGA,123519,4807.038,N"), lines);
        reader.mute();
        receiver.close();
        // Closing the feeder ends the reader's input. The 5 s join bounds the wait, and the thread
        // must have stopped, cleared its connected state and closed the socket.
        reader.join(5000);
        assertFalse(reader.isAlive());
        assertFalse(reader.isConnected());
        assertFalse(socket.isConnected());
    }
}
