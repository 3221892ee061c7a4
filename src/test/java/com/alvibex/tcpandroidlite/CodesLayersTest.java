/*
 * Drives the code list, the layer list and the colour palette against a map opened on obra.prj,
 * and checks what reaches the project file and codigo.cod. Screens started for a result are not
 * launched by themselves. next reads the opener's request and builds the screen from a parcelled
 * copy of its intent, and handBack delivers the result, so extras cross a Parcel as between real
 * activities. req carries the request between those two calls, so a test that opens one screen
 * from another must save and restore it.
 */
package com.alvibex.tcpandroidlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodesLayersTest {
    File prj;
    MapaGoogle map;
    /**
     * The last request read by next; handBack answers under its intent, so it must belong to the
     * screen being handed back.
     */
    IntentForResult req;

    @Before
    public void setUp() throws Exception {
        // Each test starts with Play services installed, storage mounted, permissions granted and
        // a GPS fix at Device.LAT, LON and ALT.
        Device.setUp(true);
    }

    @Test
    public void codeDialogCancelLeavesNoCodeAndChangePicksFromList() throws Exception {
        // With the "nombre" preference on, each Punto tap opens a dialog. The negative button
        // leaves the point's code as a single space, and the neutral one opens the code list with
        // request 222, where row 2 is "Bordillo".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("nombre", true).commit();
        open();
        Device.click(map, "Manual");
        Device.click(map, "Punto");
        Device.answer(AlertDialog.BUTTON_NEGATIVE);
        // A second fix 0.001° north gives the next point its own position.
        Device.fix(Device.LAT + 0.001, Device.LON, Device.ALT);
        Device.click(map, "Punto");
        Device.answer(AlertDialog.BUTTON_NEUTRAL);
        GestionCodigos list = Robolectric.buildActivity(GestionCodigos.class, next(map, 222)).setup().get();
        row(list, 2, R.id.seleccion_codigo).performClick();
        Device.click(list, "Guardar");
        handBack(map, list);
        assertEquals(" ", lines().get(0).split(";")[4]);
        assertEquals("Bordillo", lines().get(1).split(";")[4]);
    }

    @Test
    public void codeListSelectRenameAndDeleteAreKept() throws Exception {
        open();
        GestionCodigos list = codeList();
        row(list, 0, R.id.nombre_codigo).performClick();
        // An empty name is refused with a toast, and the row keeps "Arbol".
        Device.type("");
        assertEquals(list.getString(R.string.introduceunnombrecorrecto), ShadowToast.getTextOfLatestToast());
        assertEquals("Arbol", ((TextView) row(list, 0, R.id.nombre_codigo)).getText().toString());
        row(list, 0, R.id.nombre_codigo).performClick();
        Device.type("Roble");
        row(list, 3, R.id.seleccion_codigo).performClick();
        Device.click(list, "Guardar");
        // The selected row index comes back as codigoSelect, and the rename is written to
        // codigo.cod in list order.
        assertEquals(3, shadowOf(list).getResultIntent().getIntExtra("codigoSelect", -1));
        assertEquals(List.of("Roble", "Farola", "Bordillo", "Poste", "Esquina"), codes());

        list = codeList();
        // Deleting "Farola" at row 1 after confirming closes the screen and removes only that
        // line.
        row(list, 1, R.id.seleccion_codigo).performClick();
        Device.click(list, "Eliminar");
        Device.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
        assertEquals(List.of("Roble", "Bordillo", "Poste", "Esquina"), codes());
    }

    @Test
    public void layersNewRenameColourHideSelectReachTheMap() throws Exception {
        // Point 1 is on polyline 0 of layer 0, and points 2 and 3 are on polyline 1 of layer 1;
        // newLayer then adds Muros as layer 2.
        open(Device.line(1, 40.0, -3.0, 600, " ", 0, 0), Device.line(2, 40.001, -3.0, 600, " ", 1, 1),
                Device.line(3, 40.002, -3.0, 600, " ", 1, 1));
        newLayer("Muros");
        Device.click(map, "Capas");
        ActivityController<GestionCapas> controller = Robolectric.buildActivity(GestionCapas.class, next(map, 111)).setup();
        GestionCapas capas = controller.get();
        assertEquals("Muros", ((TextView) row(capas, 2, R.id.nombre_capa)).getText().toString());
        row(capas, 1, R.id.nombre_capa).performClick();
        Device.type("Calles");
        assertEquals("Calles", ((TextView) row(capas, 1, R.id.nombre_capa)).getText().toString());
        row(capas, 0, R.id.ojo).performClick();
        row(capas, 1, R.id.seleccion_capa).performClick();
        // Opening the palette overwrites req with request 666, so the layers request is kept to
        // answer the map later.
        IntentForResult layersReq = req;
        row(capas, 1, R.id.color_capa).performClick();
        // The layer screen is paused and stopped while the palette runs, then restarted, so the
        // new colour and the selection must survive that cycle.
        controller.pause().stop();
        PaletaColores palette = Robolectric.buildActivity(PaletaColores.class, next(capas, 666)).setup().get();
        // color11 gives Color.RED, whose int value -65536 later appears in the project lines.
        palette.findViewById(R.id.color11).performClick();
        handBack(capas, palette);
        controller.restart().resume();
        assertEquals(Color.RED, ((ColorDrawable) row(capas, 1, R.id.color_capa).getBackground()).getColor());
        assertTrue(((RadioButton) row(capas, 1, R.id.seleccion_capa)).isChecked());
        Device.click(capas, "Guardar");
        req = layersReq;
        handBack(map, capas);

        // Layer 0 keeps the name and colour written by Device.line but is now hidden; layer 1 is
        // renamed Calles, takes the palette colour and stays visible.
        assertTrue(lines().get(0), lines().get(0).contains(";0;0;Capa0;-16776961;false;"));
        assertTrue(lines().get(1), lines().get(1).contains(";1;1;Calles;-65536;true;"));
        // The map holds 2 markers after layer 0, which holds point 1, is hidden.
        assertEquals(2, ((List<?>) Device.field(map.map, "markers")).size());
        Device.click(map, "Manual");
        // Starting a line now puts point 4 on a new polyline 2 in layer 1, the layer selected in
        // the list.
        Device.click(map, "Inicio");
        assertTrue(lines().get(3), lines().get(3).contains(";2;1;Calles;-65536;true;"));
    }

    @Test
    public void hidingANewLayerReachesItsOpenPolyline() throws Exception {
        open();
        newLayer("Muros");
        Device.click(map, "Manual");
        Device.click(map, "Inicio");
        Device.click(map, "Volver");
        Device.click(map, "Capas");
        GestionCapas capas = Robolectric.buildActivity(GestionCapas.class, next(map, 111)).setup().get();
        // Hiding Muros at row 2 must also reach the point already taken on its open polyline 1.
        row(capas, 2, R.id.ojo).performClick();
        Device.click(capas, "Guardar");
        handBack(map, capas);
        assertTrue(lines().get(0), lines().get(0).contains(";1;2;Muros;-65536;false;"));
    }

    @Test
    public void namingAManualPointKeepsTheLayersAndPolylines() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("nombre", true).commit();
        open();
        Device.click(map, "Manual");
        Device.click(map, "Punto");
        // The typed name becomes the point's code: "Pozo 12" goes to layer 0, Puntos, and the line
        // started with Inicio takes "Zanja 1" on polyline 1 of layer 1, Líneas.
        Device.type("Pozo 12");
        Device.fix(Device.LAT + 0.001, Device.LON, Device.ALT);
        Device.click(map, "Inicio");
        Device.type("Zanja 1");
        Device.click(map, "Volver");
        newLayer("Zanja");
        assertTrue(lines().get(0), lines().get(0).contains(";Pozo 12;0;0;Puntos;-16777216;true;"));
        assertTrue(lines().get(1), lines().get(1).contains(";Zanja 1;1;1;Líneas;-16776961;true;"));
        StringBuilder names = new StringBuilder();
        // Adding Zanja afterwards must keep the two default layers first, in order.
        for (Capas layer : Device.<ListaCapas>field(map, "layers").getCapas()) {
            names.append(layer.getSymbol()).append('|');
        }
        assertEquals("Puntos|Líneas|Zanja|", names.toString());
    }

    @Test
    public void scrolledCodeListRenamesAndSelectsTheRowTapped() throws Exception {
        StringBuilder many = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            many.append("C").append(i).append('\n');
        }
        // Forty codes make the list long enough that scrolling recycles its row views.
        Files.write(RuntimeEnvironment.getApplication().getFileStreamPath("codigo.cod").toPath(), many.toString().getBytes());
        GestionCodigos list = codeList();
        scroll(list);
        row(list, 0, R.id.nombre_codigo).performClick();
        Device.type("Roble");
        assertEquals("Roble", ((TextView) row(list, 0, R.id.nombre_codigo)).getText().toString());
        row(list, 1, R.id.seleccion_codigo).performClick();
        assertEquals("false|true", checked(list, 0, R.id.seleccion_codigo) + "|" + checked(list, 1, R.id.seleccion_codigo));
        Device.click(list, "Guardar");
        assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("codigoSelect", -1));
    }

    @Test
    public void scrolledLayerListHidesAndSelectsTheRowTapped() throws Exception {
        ListaCapas many = new ListaCapas();
        for (int i = 0; i < 30; i++) {
            Capas layer = new Capas();
            layer.setId(i);
            layer.setSymbol("Capa" + i);
            layer.setVisible(true);
            many.getCapas().add(layer);
        }
        // Thirty visible layers, Capa0 to Capa29, with layer 0 selected; the intent is parcelled
        // as the map's would be.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestionCapas.class).putExtra("listaCapas", many).putExtra("capaSelect", 0);
        GestionCapas capas = Robolectric.buildActivity(GestionCapas.class, parcelled(intent)).setup().get();
        scroll(capas);
        row(capas, 0, R.id.ojo).performClick();
        row(capas, 1, R.id.seleccion_capa).performClick();
        // The eye of row 0 now shows the adapter's noVis image.
        assertEquals(capas.layerAdapter.noVis, shadowOf(((ImageView) row(capas, 0, R.id.ojo)).getDrawable()).getCreatedFromResId());
        assertEquals("false|true", checked(capas, 0, R.id.seleccion_capa) + "|" + checked(capas, 1, R.id.seleccion_capa));
        Device.click(capas, "Guardar");
        // The result is parcelled before reading, so ListaCapas is read back as the map would
        // receive it.
        Intent back = parcelled(shadowOf(capas).getResultIntent());
        assertEquals(1, back.getIntExtra("capaSelect", -1));
        List<Capas> layers = back.<ListaCapas>getParcelableExtra("listaCapas").getCapas();
        assertEquals("false|true", layers.get(0).isVisible() + "|" + layers.get(1).isVisible());
    }

    /** Scrolls the list to its end and back, so its rows are built again on recycled views. */
    private static void scroll(Activity a) {
        ListView list = a.findViewById(android.R.id.list);
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        list.setSelection(0);
    }

    private static boolean checked(Activity list, int i, int id) {
        return ((RadioButton) row(list, i, id)).isChecked();
    }

    private void open(String... lines) throws Exception {
        // Writes the lines as TcpGPS/obra.prj and opens the map on it, keeping both for later
        // reads.
        prj = Device.project("obra.prj", lines);
        map = Device.openMap(prj);
    }

    private void newLayer(String name) {
        Device.click(map, "Capas");
        // The new layer is handed back to the map straight after naming, without tapping Guardar.
        GestionCapas capas = Robolectric.buildActivity(GestionCapas.class, next(map, 111)).setup().get();
        Device.click(capas, "Nueva");
        Device.type(name);
        handBack(map, capas);
    }

    private Intent next(Activity from, int request) {
        // The request code is checked, so a test fails when the tap opened a different screen.
        req = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(request, req.requestCode);
        return parcelled(req.intent);
    }

    private void handBack(Activity to, Activity from) {
        // The result is delivered under the stored request's intent, with the result intent
        // parcelled as it would be between activities.
        shadowOf(to).receiveResult(req.intent, shadowOf(from).getResultCode(), parcelled(shadowOf(from).getResultIntent()));
    }

    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound to 0 before reading.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The extras are read with the app's class loader so ListaCapas can be rebuilt from them.
        copy.setExtrasClassLoader(ListaCapas.class.getClassLoader());
        return copy;
    }

    private static GestionCodigos codeList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestionCodigos.class).putExtra("codigoSelect", 0);
        return Robolectric.buildActivity(GestionCodigos.class, intent).setup().get();
    }

    private static View row(Activity list, int i, int id) {
        // Idling first lets pending list changes reach the views. i counts visible children, not
        // adapter positions; these match once the list is back at its top.
        ShadowLooper.idleMainLooper();
        return ((ListView) list.findViewById(android.R.id.list)).getChildAt(i).findViewById(id);
    }



    private List<String> lines() throws Exception {
        return Files.readAllLines(prj.toPath());
    }

    private static List<String> codes() throws Exception {
        return Files.readAllLines(RuntimeEnvironment.getApplication().getFileStreamPath("codigo.cod").toPath());
    }
}
