/*
 * Drives the map activity under Robolectric with fake GPS fixes and button clicks, and checks the
 * markers, lines and camera target held by the map object, the status label and the lines written
 * to the project file. Manual mode adds points and polylines on button presses, continuous mode
 * stores points when the distance, altitude or time thresholds set in preferences are crossed, and
 * measure mode links tapped markers with a red line. Each open writes a project under a new name,
 * so one test can open several projects.
 */
package com.alvibex.tcpandroidlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapaTest {
    private MapaGoogle map;
    private File prj;
    /**
     * Counter that gives each opened project its own file name.
     */
    private int n;

    private void open(String... lines) throws Exception {
        Device.setUp(true);
        prj = Device.project("obra" + n++ + ".prj", lines);
        map = Device.openMap(prj);
    }

    private static void pref(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Booleans are stored as booleans; anything else must be a String, or the cast fails.
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putString(key, (String) value);
        e.commit();
    }

    private List<String> file() throws Exception {
        return Files.readAllLines(prj.toPath());
    }

    private String field(int line, int i) throws Exception {
        // The -1 limit keeps trailing empty fields, so every index stays reachable even when the
        // last fields are blank.
        return file().get(line).split(";", -1)[i];
    }

    private String label() {
        return ((TextView) map.findViewById(R.id.labelBarrita)).getText().toString();
    }


    /**
     * Reads a named field of the object in map.map by reflection, to inspect markers, polylines,
     * target and map type.
     */
    private <T> T gm(String name) {
        return Device.field(map.map, name);
    }

    private void waitLines(int lines, long ms) throws Exception {
        // Stops as soon as the file holds more than the expected number of lines, otherwise waits
        // the full time, running the main looper every 50 ms so timer work runs; a late extra line
        // therefore still fails the check below.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && file().size() < lines + 1; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(lines, file().size());
    }

    @Test
    public void mapDrawsProjectFollowsFixesAndShowsPosition() throws Exception {
        open(Device.line(1, 40.0, -3.0, 600, " ", 0, 0), Device.line(2, 40.001, -3.0, 600, " ", 1, 1),
                Device.line(3, 40.002, -3.0, 600, " ", 1, 1), Device.line(4, 40.003, -3.0, 600, " ", 1, 1));
        // Four markers and one polyline: points 2 to 4 share polyline fields 1;1, so the line has
        // three vertices.
        assertEquals(4, ((List<?>) gm("markers")).size());
        List<PolylineOptions> lines = gm("polylines");
        assertEquals(1, lines.size());
        assertEquals(3, ((List<?>) Device.field(lines.get(0), "points")).size());
        Device.fix(40.5, -3.5, 700);
        Device.fix(40.6, -3.5, 700);
        // The camera follows the latest fix.
        assertEquals(new LatLng(40.6, -3.5), gm("target"));
        assertEquals("Lat. 40°36′ 0.0″ Lon. -3°30′ 0.0″ Alt. 700", label());
        // "Seguir" turns following off, so the next fix leaves the target unchanged; the second
        // click turns it back on.
        Device.click(map, "Seguir");
        Device.fix(40.7, -3.5, 700);
        assertEquals(new LatLng(40.6, -3.5), gm("target"));
        Device.click(map, "Seguir");
        pref("coordenadas_sel", "1");
        Device.fix(40.4168, -3.7038, 650);
        assertEquals(new LatLng(40.4168, -3.7038), gm("target"));
        // In UTM mode the label shows whole-metre X, Y and Z.
        assertEquals("X 440290  Y 4474257  Z 650", label());
    }

    @Test
    public void gpsOffDialogLeadsToSettingsOrCarriesOn() throws Exception {
        // Each answer gets a fresh setup and its own project name, taken from the button value.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            Device.setUp(true);
            shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            map = Device.openMap(Device.project("obra" + button + ".prj"));
            assertEquals(map.getString(R.string.gpsdesactivado), shadowOf(Device.answer(button)).getMessage().toString());
            if (button == AlertDialog.BUTTON_POSITIVE) {
                assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
                // The positive answer opens location settings and GPS updates are requested; the
                // negative answer starts nothing and gpsListener is registered.
                assertFalse(shadowOf(Device.locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
            } else {
                assertNull(shadowOf(map).getNextStartedActivity());
                assertTrue(shadowOf(Device.locationManager()).getLocationUpdateListeners().contains(Device.field(map, "gpsListener")));
            }
        }
    }

    @Test
    public void manualPointIsAppendedWithMarker() throws Exception {
        open();
        Device.fix(40.5, -3.5, 700);
        Device.click(map, "Manual");
        Device.click(map, "Punto");
        String[] f = file().get(0).split(";", -1);
        assertEquals(13, f.length);
        // A manual point has 13 fields: id, position, altitude, blank code, 0;0 for a lone point,
        // layer "Puntos", black, visible, then a timestamp within a minute of now and blank photo
        // and comment.
        assertEquals("1;40.5;-3.5;700.0; ;0;0;Puntos;" + Color.BLACK + ";true", String.join(";", List.of(f).subList(0, 10)));
        assertTrue(Math.abs(Long.parseLong(f[10]) - System.currentTimeMillis()) < 60000);
        assertEquals(" ; ", f[11] + ";" + f[12]);
        assertEquals(1, ((List<?>) gm("markers")).size());
    }

    @Test
    public void manualPointRefusals() throws Exception {
        // A point in a hidden layer makes the new point be refused with a toast.
        open(Device.line(1, 40.0, -3.0, 600, " ", 0, 0).replace("true", "false"));
        Device.click(map, "Manual");
        Device.click(map, "Punto");
        assertEquals(map.getString(R.string.trabajandoencapanovisible), ShadowToast.getTextOfLatestToast());
        assertEquals(1, file().size());
        open();
        Device.click(map, "Manual");
        Device.click(map, "Punto");
        // A second "Punto" at the same position is refused with yaexiste.
        Device.click(map, "Punto");
        assertEquals(map.getString(R.string.yaexiste), ShadowToast.getTextOfLatestToast());
        assertEquals(1, file().size());
        Device.click(map, "Volver");
        // While continuous recording is on, manual mode cannot be entered.
        Device.click(map, "Continuo");
        Device.click(map, "Manual");
        assertEquals(map.getString(R.string.activadolevantamientocontinuo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeDialogNamesManualPoint() throws Exception {
        pref("nombre", true);
        open();
        Device.click(map, "Manual");
        Device.click(map, "Punto");
        // Device.type answers the code dialog, and the text becomes field 4.
        Device.type("arbol");
        assertEquals("arbol", field(0, 4));
    }

    @Test
    public void polylineStoresVerticesAndShowsLength() throws Exception {
        open();
        Device.fix(40.0, -3.0, 600);
        Device.click(map, "Manual");
        Device.click(map, "Inicio");
        Device.fix(40.0001, -3.0, 600);
        Device.click(map, "Punto");
        Device.fix(40.0002, -3.0, 600);
        Device.click(map, "Fin");
        assertEquals(3, file().size());
        for (int i = 0; i < 3; i++) assertEquals("1;1", field(i, 5) + ";" + field(i, 6));
        // Two steps of 0.0001 degree of latitude are about 11.1 m each, giving 22.2 m.
        assertEquals("Distancia: 22.2 m", label());
    }

    @Test
    public void closeRingStoresFirstVertexAgain() throws Exception {
        open();
        Device.fix(40.0, -3.0, 600);
        Device.click(map, "Manual");
        Device.click(map, "Inicio");
        Device.fix(40.0001, -3.0, 600);
        Device.click(map, "Punto");
        Device.click(map, "Cerrar");
        assertEquals(3, file().size());
        // "Cerrar" stores the first vertex again as the third line, with the same latitude,
        // longitude and field 5.
        assertEquals(field(0, 1) + field(0, 2) + field(0, 5), field(2, 1) + field(2, 2) + field(2, 5));
    }

    @Test
    public void newPolylineQuestionOnLayerWithPolyline() throws Exception {
        open(Device.line(1, 40.0, -3.0, 600, " ", 1, 1), Device.line(2, 40.001, -3.0, 600, " ", 1, 1));
        Device.fix(40.002, -3.0, 600);
        Device.click(map, "Manual");
        Device.click(map, "Inicio");
        // On a layer that already has a polyline, "Inicio" asks whether to start a new one; after
        // the negative answer, "Punto" stores a lone point with 0;0.
        AlertDialog d = Device.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(map.getString(R.string.crearnuevapolilinea), shadowOf(d).getMessage().toString());
        Device.click(map, "Punto");
        assertEquals("0;0", field(2, 5) + ";" + field(2, 6));
        Device.fix(40.003, -3.0, 600);
        Device.click(map, "Inicio");
        Device.answer(AlertDialog.BUTTON_POSITIVE);
        // After the positive answer the new vertices get 2;1, numbered after the existing polyline
        // 1.
        assertEquals("2;1", field(3, 5) + ";" + field(3, 6));
        Device.fix(40.004, -3.0, 600);
        Device.click(map, "Punto");
        assertEquals("2;1", field(4, 5) + ";" + field(4, 6));
    }

    private void recording(String... prefs) throws Exception {
        // Distance is switched off first, then the given pairs are set, digits as strings and the
        // rest as booleans. After one fix, "Continuo" starts recording, and a second fix at the
        // same spot stores the first point.
        pref("distancia", false);
        for (int i = 0; i < prefs.length; i += 2) pref(prefs[i], prefs[i + 1].matches("\\d+") ? prefs[i + 1] : Boolean.valueOf(prefs[i + 1]));
        open();
        Device.fix(40.0, -3.0, 600);
        Device.click(map, "Continuo");
        Device.fix(40.0, -3.0, 600);
    }

    private void fixStores(double lat, double alt, int lines) throws Exception {
        Device.fix(lat, -3.0, alt);
        assertEquals(lines, file().size());
    }

    @Test
    public void continuousByDistance() throws Exception {
        // 0.00005 degree of latitude is about 5.6 m, under the 10 m threshold, so nothing is
        // stored; 0.00015 degree is about 16.7 m, so a second line is stored.
        recording("distancia", "true", "metros_dis", "10");
        assertEquals("1;1", field(0, 5) + ";" + field(0, 6));
        fixStores(40.00005, 600, 1);
        fixStores(40.00015, 600, 2);
    }

    @Test
    public void continuousByTimeUntilSwitchedOff() throws Exception {
        // With a 1 s interval the file must hold exactly one line for half a second; after a move,
        // a second line with the new latitude follows, and once "Continuo" is pressed again no
        // more lines are added.
        recording("tiempo", "true", "segundos_tiempo", "1");
        waitLines(1, 500);
        Device.fix(40.0001, -3.0, 600);
        waitLines(2, 1500);
        assertEquals("40.0001", field(1, 1));
        Device.click(map, "Continuo");
        Device.fix(40.0002, -3.0, 600);
        waitLines(2, 1500);
    }

    @Test
    public void continuousByAltitudeAndByEitherThreshold() throws Exception {
        recording("desnivel", "true", "metros_des", "5");
        // Distance is off, so the 111 m move does not count: a 4 m rise stores nothing and a 5 m
        // rise stores a point.
        fixStores(40.001, 604, 1);
        fixStores(40.001, 605, 2);
        // Either threshold is enough: a 9 m rise stores a point with only 5.6 m moved, then an
        // 11.1 m move at the same altitude stores another.
        recording("distancia", "true", "desnivel", "true", "metros_dis", "10", "metros_des", "5");
        fixStores(40.00005, 604, 1);
        fixStores(40.00005, 609, 2);
        fixStores(40.00015, 609, 3);
    }

    @Test
    public void measureMarksPointsDrawsRedLineAndDeletes() throws Exception {
        open(Device.line(1, 40.0, -3.0, 600, " ", 0, 0), Device.line(2, 40.001, -3.0, 600, " ", 0, 0));
        Device.click(map, "Medir");
        marker(0).performClick();
        marker(1).performClick();
        // A tapped marker switches to the measure icon, and the last polyline drawn is red.
        assertEquals(R.drawable.marker32_medir, icon(1));
        List<PolylineOptions> lines = gm("polylines");
        assertEquals(Color.RED, (int) Device.field(lines.get(lines.size() - 1), "color"));
        // 0.001 degree of latitude is about 110.99 m.
        assertEquals("Distancia: 110.99 m", label());
        assertEquals(Color.BLUE, ((List<Puntos>) Device.field(map, "points")).get(0).getOrden());
        // This button resets the measurement: marker 0 keeps the measure icon, marker 1 goes back
        // to normal and the red line is removed.
        map.findViewById(R.id.botonPuntua32).performClick();
        assertEquals(R.drawable.marker32_medir, icon(0));
        assertEquals(R.drawable.marker32, icon(1));
        assertEquals(0, ((List<?>) gm("polylines")).size());
        // "Volver" shows the main button bar again and restores marker 0's normal icon.
        Device.click(map, "Volver");
        assertEquals(View.VISIBLE, map.findViewById(R.id.myLinearLayout1).getVisibility());
        assertEquals(R.drawable.marker32, icon(0));
    }

    private ImageView marker(int i) {
        View frame = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Marker views are the children of the first child of the map fragment's view, in project
        // order.
        return (ImageView) ((ViewGroup) ((ViewGroup) frame).getChildAt(0)).getChildAt(i);
    }

    private int icon(int i) {
        return shadowOf(marker(i).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mapTypeSatellite() throws Exception {
        open();
        Device.click(map, "Vista");
        // Item 1 selects map type 2, the satellite map, which is also saved as "vistas".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, (int) gm("mapType"));
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(map).getString("vistas", ""));
    }

    @Test
    public void exitStopsRecordingAndCloses() throws Exception {
        // Back press asks deseasalir; the positive answer stops recording and its timer and
        // finishes the activity, so a later fix adds no line.
        recording("tiempo", "true", "segundos_tiempo", "1");
        waitLines(1, 500);
        map.onBackPressed();
        AlertDialog d = Device.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(map.getString(R.string.deseasalir), shadowOf(d).getMessage().toString());
        assertFalse(map.recording);
        assertFalse(map.timerRunning);
        assertTrue(map.isFinishing());
        Device.fix(40.0001, -3.0, 600);
        waitLines(1, 1500);
    }
}
