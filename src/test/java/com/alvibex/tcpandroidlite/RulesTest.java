/*
 * Checks coordinate and parsing rules, then how the map screen reads, renumbers and rewrites a
 * project file. Pure calls UtmConverter, DistanceCalculator and GgaParser directly on points built
 * by pt. OnMap writes a semicolon-separated project through Device.project and opens it with
 * Device.openMap. It then taps markers or sends back edit results, and reads the file again column
 * by column.
 */
package com.alvibex.tcpandroidlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Enclosed runs each nested class as its own test class, so Pure runs without Robolectric while
 * OnMap gets it.
 */
@RunWith(Enclosed.class)
public class RulesTest {
    static Puntos pt(double lat, double lon, double alt) {
        Puntos p = new Puntos();
        p.setLatitud(lat);
        p.setLongitud(lon);
        p.setAltitud(alt);
        return p;
    }

    public static class Pure {
        /**
         * One point per hemisphere pair, north-west, south-west, north-east and south-east, with
         * each coordinate allowed one metre of error.
         */
        @Test
        public void utmOnKnownPointsNorthSouthEastWest() {
            // expected values from the Krueger series (WGS84, k0 0.9996), computed independently
            double[][] cases = {{40.4168, -3.7038, 440290.458, 4474257.382}, {-34.6037, -58.3816, 373317.502, 6170036.171},
                    {41.9028, 12.4964, 292335.313, 4642015.500}, {-33.8688, 151.2093, 334368.634, 6250948.345}};
            for (double[] c : cases) {
                UtmConverter utm = new UtmConverter(pt(c[0], c[1], 650));
                assertEquals(c[2], utm.getEasting(), 1.0);
                assertEquals(c[3], utm.getNorthing(), 1.0);
            }
        }

        @Test
        public void distanceIsFlatAndAltitudeDifferenceAbsolute() {
            // The points are 0.001 degrees of latitude apart, about 111.003 m. Counting the 9.5 m
            // climb would give about sqrt(111.003² + 9.5²) ≈ 111.41 m, far outside the 0.01
            // tolerance. The second point is the higher one, yet 9.5 is expected, not -9.5.
            DistanceCalculator d = new DistanceCalculator(pt(40.4168, -3.7038, 640.5), pt(40.4178, -3.7038, 650));
            assertEquals(111.003, d.getDistance(), 0.01);
            assertEquals(9.5, d.getAltitudeDifference(), 0);
        }

        /**
         * Only the hemispheres and the fix quality vary; the trailing *47 checksum stays the same
         * whatever they are.
         */
        private static String gga(String ns, String ew, int quality) {
            return "$GPGGA,123519,4807.038," + ns + ",01131.000," + ew + "," + quality + ",08,0.9,545.4,M,46.9,M,,*47";
        }

        @Test
        public void ggaSentences() {
            GgaParser p = new GgaParser();
            assertTrue(p.parseGgaSentence(gga("N", "E", 1)));
            assertEquals("12:35:19", Device.field(p, "time").toString());
            // 4807.038 is 48 degrees 7.038 minutes: 48 + 7.038 / 60 = 48.1173. Likewise 01131.000
            // gives 11 + 31 / 60 ≈ 11.5166667.
            assertEquals(48.1173, Double.parseDouble(p.getLatitude()), 1e-9);
            assertEquals(11.5166667, Double.parseDouble(p.getLongitude()), 1e-7);
            // 592.3 is the altitude field 545.4 plus the geoid separation 46.9.
            assertEquals(592.3, Double.parseDouble(p.getAltitude()), 1e-9);
            assertEquals(1, p.getFixQuality());

            // A sentence cut off after the altitude fails, and the getters then give N/A and
            // -100000 rather than the values from the previous parse.
            assertFalse(p.parseGgaSentence("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4*47"));
            assertEquals("N/A", p.getLatitude());
            assertEquals("N/A", p.getLongitude());
            assertEquals("N/A", p.getAltitude());
            assertEquals(-100000, p.getFixQuality());

            assertTrue(p.parseGgaSentence(gga("S", "W", 2)));
            assertEquals(-48.1173, Double.parseDouble(p.getLatitude()), 1e-9);
            assertEquals(-11.5166667, Double.parseDouble(p.getLongitude()), 1e-7);
            // Qualities 2, 4 and 5 read back as given; 3 and 7 give -100000.
            for (int q : new int[] {2, 4, 5, 3, 7}) {
                p.parseGgaSentence(gga("N", "E", q));
                assertEquals(q == 3 || q == 7 ? -100000 : q, p.getFixQuality());
            }
            assertFalse(p.parseGgaSentence(gga("N", "E", 1).replace("GPGGA", "GPRMC")));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class OnMap {
        private MapaGoogle map;
        private File prj;
        /**
         * Gives each open call a new file name, reglas0.prj, reglas1.prj and so on, so a second
         * open in one test starts from a fresh file.
         */
        private int n;

        private void open(String... lines) throws Exception {
            prj = Device.project("reglas" + n++ + ".prj", lines);
            map = Device.openMap(prj);
        }

        /**
         * The -1 limit keeps trailing empty fields, so indexes stay aligned on every line. By the
         * column order checked at the end of this class, 0 is the id, 4 the code, 5 the polyline
         * id and 6 the layer id.
         */
        private List<String> column(int i) throws Exception {
            List<String> out = new ArrayList<>();
            for (String line : Files.readAllLines(prj.toPath())) {
                out.add(line.split(";", -1)[i]);
            }
            return out;
        }

        /**
         * Sends back what an editor would: the request's own extras plus borrar set to true, with
         * esPunto choosing the single point or its whole polyline. Idling the main looper runs
         * whatever the map posted before the file is read.
         */
        private void delete(Intent request, boolean esPunto) {
            Intent data = new Intent().putExtras(request.getExtras()).putExtra("borrar", true).putExtra("esPunto", esPunto);
            shadowOf(map).receiveResult(request, Activity.RESULT_OK, data);
            ShadowLooper.idleMainLooper();
        }

        @Test
        public void renumberingRemovePointAndDeletePolyline() throws Exception {
            Device.setUp(true);
            open(Device.line(1, 40.0, -3.0, 600, "A", 0, 0), Device.line(2, 40.001, -3.0, 600, "B", 0, 0),
                    Device.line(3, 40.002, -3.0, 600, "P", 2, 1), Device.line(4, 40.001, -3.0, 600, "B2", 0, 0),
                    Device.line(5, 40.003, -3.0, 600, "Q", 2, 1), Device.line(6, 40.004, -3.0, 600, "R", 3, 3),
                    Device.line(7, 40.005, -3.0, 600, "S", 3, 3), Device.line(8, 40.001, -3.0, 601, "B3", 0, 0),
                    Device.line(9, 40.001, -3.0, 600, "B4", 0, 0));
            // Non-zero ids are closed up in order of first use, 2 to 1 and 3 to 2, in both the
            // polyline and layer columns; 0 stays 0.
            assertEquals(List.of("0", "0", "1", "0", "1", "2", "2", "0", "0"), column(5));
            assertEquals(List.of("0", "0", "1", "0", "1", "2", "2", "0", "0"), column(6));

            // Deleting the polyline of P removes P and Q, and R and S move down from polyline 2 to
            // 1.
            delete(Device.tapMarker(map, 40.002), false);
            assertEquals(List.of("A", "B", "B2", "R", "S", "B3", "B4"), column(4));
            assertEquals(List.of("0", "0", "0", "1", "1", "0", "0"), column(5));

            // Deleting a point at 40.001 removes B and B4 but keeps B2 and B3, and the ids are
            // rewritten 1 to 5 in file order.
            delete(Device.tapMarker(map, 40.001), true);
            assertEquals(List.of("A", "B2", "R", "S", "B3"), column(4));
            assertEquals(List.of("1", "2", "3", "4", "5"), column(0));

            // Polyline ids 0, 2, 4 and layer ids 0, 1, 4 both close up to 0, 1, 2.
            open(Device.line(1, 40.0, -3.0, 600, "A", 0, 0), Device.line(2, 40.001, -3.0, 600, "P", 2, 1),
                    Device.line(3, 40.002, -3.0, 600, "R", 4, 4));
            assertEquals(List.of("0", "1", "2"), column(5));
            assertEquals(List.of("0", "1", "2"), column(6));
        }

        private EditarPolilinea edit(double lat) {
            return Robolectric.buildActivity(EditarPolilinea.class, Device.tapMarker(map, lat)).setup().get();
        }

        /**
         * Polyline 1 is a closed ring whose fifth point repeats the first, 0.001 degrees each way.
         * That is about 111 m by 84.8 m, near the 9417 shown. Polyline 2 is three open points, and
         * polyline 3 is two equal points, which also gets no area.
         */
        @Test
        public void areaOnlyForClosedRings() throws Exception {
            Device.setUp(true);
            open(Device.line(1, 40.4168, -3.7038, 600, " ", 1, 1), Device.line(2, 40.4178, -3.7038, 600, " ", 1, 1),
                    Device.line(3, 40.4178, -3.7028, 600, " ", 1, 1), Device.line(4, 40.4168, -3.7028, 600, " ", 1, 1),
                    Device.line(5, 40.4168, -3.7038, 600, " ", 1, 1), Device.line(6, 40.42, -3.7, 600, " ", 2, 1),
                    Device.line(7, 40.421, -3.7, 600, " ", 2, 1), Device.line(8, 40.421, -3.699, 600, " ", 2, 1),
                    Device.line(9, 40.43, -3.7, 600, " ", 3, 1), Device.line(10, 40.43, -3.7, 600, " ", 3, 1));
            EditarPolilinea ring = edit(40.4178);
            assertEquals(View.VISIBLE, ring.findViewById(R.id.TextAreaP).getVisibility());
            assertEquals("9417", ((TextView) ring.findViewById(R.id.TextAreaP)).getText().toString());

            EditarPolilinea line = edit(40.42);
            assertEquals(View.INVISIBLE, line.findViewById(R.id.TextAreaP).getVisibility());
            assertEquals(line.getString(R.string.longitudPoli), ((TextView) line.findViewById(R.id.txVwPerimetro)).getText().toString());

            assertEquals(View.INVISIBLE, edit(40.43).findViewById(R.id.TextAreaP).getVisibility());
        }

        @Test
        public void fileLinesReadBackPastAnEmptyCommentAndABadLine() throws Exception {
            Device.setUp(true);
            Puntos p = pt(40.4168, -3.7038, 650.25);
            p.setId(1);
            p.setNombre("Pozo 3");
            p.setTipoPunto(1);
            p.setPrecision(1);
            p.setDescripcion("Red agua");
            p.setOrden(-65536);
            p.setFecha(new Date(1700000000123L));
            p.setNotas("/sdcard/TcpGPS/p1.jpg");
            p.setObservaciones("tapa rota");
            prj = Device.project("campo.prj");
            MapaGoogle.saveAllToFile(prj, new ArrayList<>(List.of(p)));
            String written = Files.readAllLines(prj.toPath()).get(0);
            // Id 2 stops after the timestamp. Id 3 has its code split as Po;zo, one field too
            // many. Id 4 is complete, with an empty comment.
            Files.write(prj.toPath(), (written + "\n2;40.5;-3.6;700.0;X;0;0;Puntos;-16777216;true;1700000000000\n"
                    + "3;40.6;-3.6;700.0;Po;zo;0;0;Puntos;-16777216;true;1700000000000; ; \n"
                    + "4;40.7;-3.6;700.0;Y;0;0;Puntos;-16777216;true;1700000000000;/sd/y.jpg;\n").getBytes());
            map = Device.openMap(prj);

            Bundle e = Device.tapMarker(map, 40.4168).getExtras();
            // The tapped marker's extras, joined in file column order, must rebuild the saved line
            // exactly.
            assertEquals(written, e.getInt("id") + ";" + e.getDouble("latitud") + ";" + e.getDouble("longitud") + ";"
                    + e.getDouble("altitud") + ";" + e.getString("codigo") + ";" + e.getInt("idPolilinea") + ";"
                    + e.getInt("idCapa") + ";" + e.getString("nombreCapa") + ";" + e.getInt("color") + ";"
                    + e.getBoolean("visible") + ";" + e.getLong("fechaTime") + ";" + e.getString("rutaImgGuardada") + ";"
                    + e.getString("comentario"));
            // Opening rewrote the file: the over-long line is gone, the short one gained a space
            // for each missing field, and id 4 became 3.
            assertEquals(List.of(written, "2;40.5;-3.6;700.0;X;0;0;Puntos;-16777216;true;1700000000000; ; ",
                    "3;40.7;-3.6;700.0;Y;0;0;Puntos;-16777216;true;1700000000000;/sd/y.jpg;"), Files.readAllLines(prj.toPath()));
            e = Device.tapMarker(map, 40.5).getExtras();
            assertEquals("X", e.getString("codigo"));
            assertEquals(" ", e.getString("rutaImgGuardada"));
            assertEquals(" ", e.getString("comentario"));
        }
    }
}
