/*
 * Drives the point, polyline and photo edit screens under Robolectric against a project file of
 * semicolon-separated point lines, and checks both what each screen shows and what ends up in the
 * file. Each test opens the map on a project, taps a marker to get the edit intent, and starts the
 * activity named in that intent with start. Every activity result is handed back by hand with
 * receiveResult, first to the screen that asked and then up to the map. Photos are faked by
 * writing a small JPEG to the path the camera intent asks for. The file is re-read after each
 * step: field 4 is the code, 11 the photo path and 12 the comment.
 */
package com.alvibex.tcpandroidlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * tapMarker picks a marker by latitude alone, so extra points in a test sit about 0.001 degree
     * further north or south of LAT.
     */
    static final double LAT = Device.LAT, LON = Device.LON;
    /**
     * Project file written by open and re-read on every lines() call; map is the map activity
     * opened on it, which receives the edit results.
     */
    File prj;
    MapaGoogle map;

    @Before
    public void setUp() {
        Device.setUp(true);
        // Registers a fake camera activity in the test package manager, so an image-capture intent
        // from the point screen resolves to something.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void pointFieldsInDegreesThenUtm() throws Exception {
        open(Device.line(1, LAT, LON, 650.7, " ", 0, 0));
        EditarPunto e = start(Device.tapMarker(map, LAT));
        // Degrees are shown as D°M′ S.S″, and altitude 650.7 is shown as 650, so the fraction is
        // cut rather than rounded.
        assertEquals("40°25′ 0.5″|-3°42′ 13.7″|650", coords(e));
        // With "coordenadas_sel" set to "1", a freshly started screen shows UTM easting, northing
        // and altitude instead of degrees.
        PreferenceManager.getDefaultSharedPreferences(map).edit().putString("coordenadas_sel", "1").commit();
        e = start(Device.tapMarker(map, LAT));
        assertEquals("440290|4474257|650", coords(e));
    }

    @Test
    public void pointCodeFromListSaveCodeAndCommentThenDelete() throws Exception {
        open(Device.line(1, LAT, LON, 650, " ", 0, 0), Device.line(2, LAT + 0.001, LON, 650, " ", 0, 0));
        Intent request = Device.tapMarker(map, LAT);
        EditarPunto e = start(request);
        // "Códigos" opens the code list with request code 333, which clickFor checks.
        IntentForResult codes = clickFor(e, "Códigos", 333);
        GestionCodigos list = start(codes.intent);
        // Runs pending main-looper work so the list has its rows before row 1 is clicked.
        ShadowLooper.idleMainLooper();
        ((ListView) list.findViewById(android.R.id.list)).getChildAt(1).findViewById(R.id.seleccion_codigo).performClick();
        Device.click(list, "Guardar");
        // The list's result is passed to the point screen; the code in row 1 is expected to appear
        // in the code field.
        shadowOf(e).receiveResult(codes.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Farola", text(e, R.id.TextCodigo));
        ((TextView) e.findViewById(R.id.TextCodigo)).setText("Pozo 7");
        ((TextView) e.findViewById(R.id.edComentario)).setText("tapa rota");
        Device.click(e, "Guardar");
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        String[] f = lines().get(0).split(";");
        assertEquals("Pozo 7|tapa rota", f[4] + "|" + f[12]);
        // A newly typed code is also appended to codigo.cod in the app's private files.
        assertTrue(Files.readAllLines(map.getFileStreamPath("codigo.cod").toPath()).contains("Pozo 7"));

        // Second marker, one step north, is deleted after a positive answer to the confirmation
        // dialog.
        request = Device.tapMarker(map, LAT + 0.001);
        e = start(request);
        Device.click(e, "Eliminar");
        Device.answer(AlertDialog.BUTTON_POSITIVE);
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        assertEquals(1, lines().size());
        // Only point 1 at LAT remains, still numbered 1.
        assertTrue(lines().get(0).startsWith("1;" + LAT + ";"));
    }

    @Test
    public void photoTakenViewedAndDeleted() throws Exception {
        open(Device.line(1, LAT, LON, 650, " ", 0, 0));
        EditarPunto e = start(Device.tapMarker(map, LAT));
        // No photo exists yet, so this click starts the camera; a cancelled capture shows
        // strImagenError and leaves field 11 as a single space.
        e.findViewById(R.id.imagViewPoint).performClick();
        IntentForResult shot = shadowOf(e).getNextStartedActivityForResult();
        shadowOf(e).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertEquals(e.getString(R.string.strImagenError), ShadowToast.getTextOfLatestToast());
        assertEquals(" ", lines().get(0).split(";")[11]);
        File photo = shoot(e);
        // Photos go under TcpGPS/Images/<project>_img.
        assertTrue(photo.getParent().endsWith("/TcpGPS/Images/obra_img"));
        assertEquals(photo.getPath(), lines().get(0).split(";")[11]);

        // With a photo stored, the same click opens the image viewer with request code 200 instead
        // of the camera.
        e.findViewById(R.id.imagViewPoint).performClick();
        IntentForResult view = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(200, view.requestCode);
        VisorImagen viewer = start(view.intent);
        Device.click(viewer, "Eliminar");
        Device.answer(AlertDialog.BUTTON_POSITIVE);
        // The viewer's delete ends with result code 20, not RESULT_OK; passing it to the point
        // screen clears field 11 and the photo file is gone.
        assertEquals(20, shadowOf(viewer).getResultCode());
        shadowOf(e).receiveResult(view.intent, 20, shadowOf(viewer).getResultIntent());
        assertEquals(" ", lines().get(0).split(";")[11]);
        assertFalse(photo.exists());
    }

    @Test
    public void photoTakenThenCancelIsKeptByTheNextRewrite() throws Exception {
        prj = Device.project("obra.prj", Device.line(1, LAT, LON, 650, " ", 0, 0));
        // With "nombre" set, adding a manual point opens a dialog, answered below with its
        // positive button.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("nombre", true).commit();
        ActivityController<MapaGoogle> phone = Device.mapController(prj);
        map = phone.get();
        Intent request = Device.tapMarker(map, LAT);
        // Pausing and stopping the map mimics it going behind the edit screen; restart comes
        // before the result is delivered and resume after, as in a real return.
        phone.pause().stop();
        EditarPunto e = start(request);
        File photo = shoot(e);
        Device.click(e, "Cancelar");
        phone.restart();
        shadowOf(map).receiveResult(request, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        phone.resume();
        // A fix at a new spot, since a manual point at an already stored position is refused.
        Device.fix(LAT + 0.001, LON, 650);
        Device.click(map, "Manual");
        Device.click(map, "Punto");
        Device.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, lines().size());
        assertEquals(photo.getPath(), lines().get(0).split(";")[11]);
    }

    @Test
    public void polylineFiguresVertexStepAndEditThenDelete() throws Exception {
        // About a 100 m square: 0.0009 degree of latitude is about 100 m, and 0.00118 degree of
        // longitude at about 40.4° north is about 0.00118 × 111.3 km × cos 40.4° ≈ 100 m, giving a
        // perimeter near 400 m and an area near 10000 m².
        double n = LAT + 0.0009, e = LON + 0.00118;
        // Five vertices with the fifth repeating the first close the ring; point 6 is a lone point
        // south of it.
        open(Device.line(1, LAT, LON, 600, " ", 1, 1), Device.line(2, n, LON, 610, " ", 1, 1),
                Device.line(3, n, e, 620, " ", 1, 1), Device.line(4, LAT, e, 605, " ", 1, 1),
                Device.line(5, LAT, LON, 600, " ", 1, 1), Device.line(6, LAT - 0.001, LON, 650, " ", 0, 0));
        Intent request = Device.tapMarker(map, n);
        EditarPolilinea poly = start(request);
        // The vertex count includes the closing vertex; 620 and 600 are the highest and lowest
        // altitudes.
        assertEquals("5|620|600", text(poly, R.id.TextNVericesP) + "|" + text(poly, R.id.TextCotaMaxP) + "|" + text(poly, R.id.TextCotaMinP));
        assertEquals(400, Integer.parseInt(text(poly, R.id.TextPerimetroP)), 3);
        assertEquals(10000, Integer.parseInt(text(poly, R.id.TextAreaP)), 150);

        // "Vértice" opens the point editor with request code 999 on the tapped vertex, shown as
        // position/count.
        IntentForResult vertex = clickFor(poly, "Vértice", 999);
        EditarPunto p = start(vertex.intent);
        assertEquals("2/5", text(p, R.id.TextId));
        Device.click(p, "Siguiente");
        assertEquals("3/5", text(p, R.id.TextId));
        Device.click(p, "Anterior");
        assertEquals("2/5", text(p, R.id.TextId));
        ((TextView) p.findViewById(R.id.TextCodigo)).setText("Esquina N");
        Device.click(p, "Guardar");
        shadowOf(poly).receiveResult(vertex.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, shadowOf(poly).getResultIntent());
        assertEquals("Esquina N", lines().get(1).split(";")[4]);

        request = Device.tapMarker(map, n);
        poly = start(request);
        // Deleting the polyline removes all five vertices; the lone point is left and is
        // renumbered 1.
        Device.click(poly, "Eliminar");
        Device.answer(AlertDialog.BUTTON_POSITIVE);
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, shadowOf(poly).getResultIntent());
        assertEquals(1, lines().size());
        assertTrue(lines().get(0).startsWith("1;" + (LAT - 0.001) + ";"));
    }

    @Test
    public void photoNextToABadLineLeavesTheFileWhole() throws Exception {
        open(Device.line(1, LAT, LON, 650, " ", 0, 0));
        Intent request = Device.tapMarker(map, LAT);
        List<String> before = List.of(lines().get(0), "2;40.5", Device.line(3, LAT + 0.001, LON, 650, " ", 0, 0));
        Files.write(prj.toPath(), before);
        EditarPunto e = start(request);
        shoot(e);
        assertEquals(e.getString(R.string.strImagenError), ShadowToast.getTextOfLatestToast());
        e.findViewById(R.id.imagViewPoint).performClick();
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, 20, new Intent());
        assertEquals(e.getString(R.string.strErrorGrabarPunto), ShadowToast.getTextOfLatestToast());
        assertEquals(before, lines());
    }

    @Test
    public void polylineWithEmptyLastFieldsKeepsEveryVertexAndEachDate() throws Exception {
        // The middle vertex gets a different timestamp from the others, so stepping to it must
        // change the date shown.
        open(Device.line(1, LAT, LON, 600, " ", 1, 1), Device.line(2, LAT + 0.001, LON, 610, " ", 1, 1).replace("1700000000000", "1710000000000"),
                Device.line(3, LAT + 0.002, LON, 620, " ", 1, 1));
        Intent request = Device.tapMarker(map, LAT);
        Files.write(prj.toPath(), String.join("\n", lines()).replace("; ; \n2;", ";;\n2;").getBytes());
        EditarPolilinea poly = start(request);
        assertEquals("3", text(poly, R.id.TextNVericesP));
        EditarPunto p = start(clickFor(poly, "Vértice", 999).intent);
        String first = text(p, R.id.TextFecha);
        Device.click(p, "Siguiente");
        assertEquals("2/3", text(p, R.id.TextId));
        assertNotEquals(first, text(p, R.id.TextFecha));
    }

    @Test
    public void viewerTurns270AndKeepsItsPhotoOnReturn() throws Exception {
        // 20×10 JPEG tagged with EXIF orientation 270; the viewer must show it turned a quarter
        // turn, as 10×20.
        File photo = Device.project("foto.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        ActivityController<VisorImagen> viewer = Robolectric.buildActivity(VisorImagen.class, new Intent().putExtra("rutaImg", photo.getPath())).setup();
        ImageView image = viewer.get().findViewById(R.id.imageViewImg);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals("10x20", shown.getWidth() + "x" + shown.getHeight());
        // After a full stop and restart cycle, the bitmap still in the view must not be recycled.
        viewer.pause().stop().restart().resume();
        assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewerOfAMissingPhotoClosesQuietly() {
        Robolectric.buildActivity(VisorImagen.class, new Intent().putExtra("rutaImg", "/sdcard/TcpGPS/Images/no.jpg")).setup().pause().stop().destroy();
    }

    /** Takes a photo with the edit screen's camera, as the camera app would hand it back. */
    private static File shoot(EditarPunto e) throws Exception {
        e.findViewById(R.id.imagViewPoint).performClick();
        IntentForResult shot = shadowOf(e).getNextStartedActivityForResult();
        // The capture must be ACTION_IMAGE_CAPTURE with request code 100.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 100", shot.intent.getAction() + " " + shot.requestCode);
        // Writes the JPEG at the file path the screen put in EXTRA_OUTPUT.
        File photo = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data, since a camera app given EXTRA_OUTPUT does not need to return the image in
        // the result.
        shadowOf(e).receiveResult(shot.intent, Activity.RESULT_OK, null);
        return photo;
    }

    private void open(String... lines) throws Exception {
        prj = Device.project("obra.prj", lines);
        map = Device.openMap(prj);
    }


    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        // Builds the class named by the intent's component, so the intent must be explicit; setup
        // runs create, start and resume. The cast is unchecked, so a wrong target type fails with
        // ClassCastException at the caller.
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Clicks a button, takes the activity it started for a result and checks its request code.
     */
    private static IntentForResult clickFor(Activity a, String button, int request) {
        Device.click(a, button);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        return started;
    }


    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Latitude, longitude and altitude fields joined with "|".
     */
    private static String coords(Activity a) {
        return text(a, R.id.TextLatitud) + "|" + text(a, R.id.TextLongitud) + "|" + text(a, R.id.TextAltitud);
    }

    private List<String> lines() throws Exception {
        return Files.readAllLines(prj.toPath());
    }
}
