/*
 * Exports a project through the map's options menu into KML, DXF and TXT files and checks the
 * exact file contents, the photo list and the share intent offered afterwards. Each test writes a
 * project, opens the map on it and selects the export item; the file types come from the
 * "tipoArchivo" preference set in setUp. Output is read from TcpGPS/Export/<project> on external
 * storage, and photo names are read from a .pht file in the project's image folder.
 */
package com.alvibex.tcpandroidlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * Middle of a project line: visibility flag and a fixed timestamp, followed by the photo and
     * comment fields.
     */
    static final String T = ";true;1700000000000;";
    File dir;
    MapaGoogle map;

    @Before
    public void setUp() throws Exception {
        Device.setUp(true);
        // Set.of has no fixed iteration order, so the kml, dxf, txt order asserted for the
        // attachments does not come from this set.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("tipoArchivo", Set.of("KML_check", "DXF_check", "TXT_check")).commit();
        dir = new File(Environment.getExternalStorageDirectory(), "TcpGPS/Export/obra");
        // The project's image folder is created up front; the .pht list is expected there.
        new File(Environment.getExternalStorageDirectory(), "TcpGPS/Images/obra_img").mkdirs();
    }

    @Test
    public void exportWritesFilesAndOffersThemByMail() throws Exception {
        export(Device.line(1, 40.4168, -3.7038, 650, " ", 0, 0), Device.line(2, 40.42, -3.7, 600, " ", 1, 1),
                Device.line(3, 40.421, -3.7, 600, " ", 1, 1));
        assertEquals(map.getString(R.string.escritocorrectamente), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TcpGPS/Images/obra_img/obra.pht").exists());
        // A chooser wrapping an ACTION_SEND_MULTIPLE intent with one file URI per exported type.
        Intent chooser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(List.of(Uri.fromFile(new File(dir, "obra.kml")), Uri.fromFile(new File(dir, "obra.dxf")),
                Uri.fromFile(new File(dir, "obra.txt"))), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        for (String ext : new String[] {"kml", "dxf", "txt"}) {
            assertTrue(ext, new File(dir, "obra." + ext).length() > 0);
        }
    }

    @Test
    public void exactFormats() throws Exception {
        // A lone point with code and comment, a point with a photo, and two two-vertex polylines
        // in different layers and colours.
        export("1;40.4168;-3.7038;650.0;Pozo;0;0;Puntos;-16777216" + T + " ;tapa rota",
                "2;40.4178;-3.7038;651.5; ;0;0;Puntos;-16777216" + T + "/sd/TcpGPS/Images/obra_img/a.jpg; ",
                "3;40.42;-3.7;600.0; ;1;1;Calles;-65536" + T + " ; ",
                "4;40.421;-3.7;601.0; ;1;1;Calles;-65536" + T + " ; ",
                "5;40.43;-3.7;600.0; ;2;2;Agua;-16776961" + T + " ; ",
                "6;40.431;-3.7;600.0; ;2;2;Agua;-16776961" + T + " ; ");
        String kml = read("obra.kml"), dxf = read("obra.dxf"), txt = read("obra.txt");
        // KML writes colours as alpha, blue, green, red, so the stored colour appears with its red
        // and blue bytes swapped.
        assertTrue(kml, kml.contains("<Style id=\"Calles\">\n<LineStyle><color>ff0000ff</color></LineStyle>"));
        assertTrue(kml, kml.contains("<Style id=\"Agua\">\n<LineStyle><color>ffff0000</color></LineStyle>"));
        assertTrue(kml, kml.contains("<coordinates>\n-3.7,40.42,600.0\n-3.7,40.421,601.0\n</coordinates>"));
        // DXF group codes: 0 starts an entity, 62 is the colour index, 8 the layer, and 10, 20, 30
        // are X, Y and Z; coordinates are UTM with three decimals, lines end in CRLF.
        assertTrue(dxf, dxf.startsWith("0\r\nSECTION\r\n2\r\nENTITIES\r\n0\r\nPOINT\r\n62\r\n7\r\n8\r\nPuntos\r\n10\r\n440290.458\r\n20\r\n4474257.382\r\n30\r\n650.0\r\n0\r\nPOINT\r\n"));
        // Group 66 set to 1 says vertices follow; the polyline header has a zero origin and each
        // VERTEX repeats the layer.
        assertTrue(dxf, dxf.contains("0\r\nPOLYLINE\r\n62\r\n1\r\n8\r\nCalles\r\n66\r\n1\r\n10\r\n0.0\r\n20\r\n0.0\r\n30\r\n0.0\r\n0\r\nVERTEX\r\n8\r\nCalles\r\n10\r\n"));
        assertTrue(dxf, dxf.contains("0\r\nPOLYLINE\r\n62\r\n5\r\n8\r\nAgua\r\n"));
        assertTrue(dxf, dxf.endsWith("0\r\nSEQEND\r\n0\r\nENDSEC\r\n0\r\nEOF\r\n"));
        // One SEQEND per polyline, so two for the two layers.
        assertEquals(2, dxf.split("SEQEND").length - 1);
        String[] lines = txt.split("\r\n");
        assertEquals(6, lines.length);
        // Id, easting, northing, altitude, code and comment; point 2 has neither code nor comment,
        // so its row stops after the altitude, and its last northing digit is left open.
        assertEquals("1,440290.458,4474257.382,650.0,Pozo,tapa rota", lines[0]);
        assertTrue(lines[1], lines[1].matches("2,440291\\.342,4474368\\.38\\d,651\\.5"));
        // Each photo is listed as point id, a tab and the bare file name, without its folder.
        assertEquals("2\ta.jpg\r\n", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "TcpGPS/Images/obra_img/obra.pht").toPath())));
    }

    @Test
    public void exportWithoutMountedStorageReportsAnError() throws Exception {
        // Unmounted storage must give the errorexportar toast and start no chooser.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        export(Device.line(1, 40.4168, -3.7038, 650, " ", 0, 0));
        assertEquals(map.getString(R.string.errorexportar), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    private void export(String... lines) throws Exception {
        map = Device.openMap(Device.project("obra.prj", lines));
        // Selects the export item directly, without inflating the menu.
        map.onOptionsItemSelected(new RoboMenuItem(R.id.exportarArchivos));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }
}
