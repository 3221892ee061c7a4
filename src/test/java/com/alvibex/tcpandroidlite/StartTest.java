/*
 * Drives the app's start-up screens under Robolectric: the splash with and without Google Play
 * services, the terms screen, the menu's permission request, creating and opening projects through
 * the file chooser, the preferences and the about screen. Activities are opened by open, which
 * runs the full lifecycle setup. Started intents are read from Robolectric shadows or followed
 * with Device.follow, and toasts are compared with resource text from str.
 */
package com.alvibex.tcpandroidlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.*;
import android.preference.*;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }


    /**
     * Takes the text from resources, so the checks follow the current string values.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void withoutPlayServicesSplashWarns() {
        // After setUp(false), answering positive must open the Play services store page and close
        // the splash; answering negative must only close it.
        Device.setUp(false);
        MySplash splash = open(MySplash.class);
        Device.answer(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.gms", store.getDataString());
        assertTrue(splash.isFinishing());
        splash = open(MySplash.class);
        Device.answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashOpensTermsOnFirstRunElseMenuAfter2s() {
        Device.setUp(true);
        MySplash splash = open(MySplash.class);
        // With no terminos preference stored, the splash goes straight to the terms screen.
        assertTrue(Device.follow(splash) instanceof TerminosUsos);
        assertTrue(splash.isFinishing());
        PreferenceManager.getDefaultSharedPreferences(splash).edit().putString("terminos", "aceptados").commit();
        long start = SystemClock.uptimeMillis();
        splash = open(MySplash.class);
        // start is read before the splash is created, so this idles up to 1999 ms after start.
        // Nothing may have started by then, and one more millisecond must start the menu.
        Device.idle(start + 1999 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());
        Device.idle(1);
        assertTrue(Device.follow(splash) instanceof Principal);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void termsAcceptOrReject() {
        Device.setUp(true);
        TerminosUsos terms = open(TerminosUsos.class);
        // Accepting stores the terminos key and opens the menu; rejecting closes the screen and
        // starts nothing.
        Device.click(terms, "Aceptar");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(terms).contains("terminos"));
        assertTrue(Device.follow(terms) instanceof Principal);
        assertTrue(terms.isFinishing());
        terms = open(TerminosUsos.class);
        Device.click(terms, "Rechazar");
        assertTrue(terms.isFinishing());
        assertNull(shadowOf(terms).getNextStartedActivity());
    }

    @Test
    public void menuRequestsMissingPermissionsAndClosesOnRefusal() {
        // There is no setUp here, and a fresh Robolectric application grants no permissions, so
        // the menu asks for both under request code 10. Refusing either one closes it.
        Principal menu = open(Principal.class);
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        menu.onRequestPermissionsResult(10, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(str(R.string.strPermisos), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
        menu = open(Principal.class);
        // Reuses the first request's permission list, this time with one grant and one refusal.
        menu.onRequestPermissionsResult(10, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(menu.isFinishing());

        // With location already granted, only storage is asked for. Granting it keeps the menu
        // open, and with both granted nothing is requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        menu = open(Principal.class);
        request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        menu.onRequestPermissionsResult(10, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(menu.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(open(Principal.class)).getLastRequestedPermission());
    }

    /**
     * Presses the new-project button and enters the name; the result is the started activity, or
     * null when none was started.
     */
    private static Intent newProject(Principal menu, String name) {
        Device.click(menu, "Nuevo proyecto");
        Device.type(name);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void newProjectOpensMapOnNewFile() {
        Device.setUp(true);
        Principal menu = open(Principal.class);
        Intent map = newProject(menu, "mi obra");
        // mi obra becomes mi_obra.prj in the TcpGPS folder of external storage, and the map
        // receives its absolute path as ruta.
        File file = new File(Environment.getExternalStorageDirectory(), "TcpGPS/mi_obra.prj");
        assertTrue(file.exists());
        assertEquals(MapaGoogle.class.getName(), map.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), map.getStringExtra("ruta"));

        // An empty name and a name already in use each start nothing and show their own toast.
        assertNull(newProject(menu, ""));
        assertEquals(str(R.string.debeintroducirunnombre), ShadowToast.getTextOfLatestToast());
        assertNull(newProject(menu, "mi obra"));
        assertEquals(str(R.string.eseproyectoyaexiste), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newProjectThatCannotBeCreatedStaysOnTheMenu() throws Exception {
        Device.setUp(true);
        // A plain file named TcpGPS takes the place of the folder, so the project cannot be
        // created.
        new File(Environment.getExternalStorageDirectory(), "TcpGPS").createNewFile();
        assertNull(newProject(open(Principal.class), "obra"));
        assertEquals(str(R.string.errorcrearproyecto), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileChooserClimbsToTheRootAndStops() throws Exception {
        Device.setUp(true);
        Device.project("a.prj");
        FileChooser chooser = open(FileChooser.class);
        // Row 0 is .. while there is a level above. Clicking it climbs until the listing has no
        // such row, and the title is then the currentdir text.
        while (names(chooser).get(0).equals("..")) {
            shadowOf(chooser.getListView()).performItemClick(0);
        }
        assertEquals(str(R.string.currentdir), chooser.getTitle().toString());
    }

    private static List<String> names(FileChooser chooser) {
        List<String> out = new ArrayList<>();
        ListView list = chooser.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((FileItem) list.getAdapter().getItem(i)).getName());
        }
        return out;
    }

    /**
     * Puts b.prj, the chosen file, folders alfa and zeta, and alfa/c.prj in one folder, then opens
     * the chooser that the menu starts with request code 555.
     */
    private static Principal chooseProject(String choice) throws Exception {
        File dir = Device.project("b.prj").getParentFile(), chosen = Device.project(choice);
        new File(dir, "zeta").mkdir();
        new File(dir, "alfa").mkdir();
        new File(dir, "alfa/c.prj").createNewFile();
        Principal menu = open(Principal.class);
        Device.click(menu, "Abrir proyecto");
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(555, request.requestCode);
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, request.intent).setup().get();
        List<String> top = names(chooser);
        // The expected order is .., the folders, then the chosen file ahead of b.prj, so a choice
        // must sort before b.prj to sit at index 3.
        assertEquals(Arrays.asList("..", "alfa", "zeta", choice, "b.prj"), top);
        // Index 1 enters alfa, and index 0 returns to the same listing before index 3 picks the
        // file.
        shadowOf(chooser.getListView()).performItemClick(1);
        assertEquals(Arrays.asList("..", "c.prj"), names(chooser));
        shadowOf(chooser.getListView()).performItemClick(0);
        assertEquals(top, names(chooser));
        shadowOf(chooser.getListView()).performItemClick(3);
        ShadowActivity result = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(chosen.getAbsolutePath(), result.getResultIntent().getStringExtra("ruta"));
        assertTrue(chooser.isFinishing());
        // The chooser's result, RESULT_OK with the path in ruta, is handed to the menu as if the
        // chooser had returned.
        shadowOf(menu).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        return menu;
    }

    @Test
    public void openProjectFromFileChooser() throws Exception {
        Device.setUp(true);
        MapaGoogle map = (MapaGoogle) Device.follow(chooseProject("a.prj"));
        // The title is the file name without .prj.
        assertEquals("a", map.getTitle().toString());
        assertFalse(map.isFinishing());
    }

    @Test
    public void mapRefusesFileThatIsNotPrj() throws Exception {
        Device.setUp(true);
        // The chooser returns a.txt like any other file; it is the map that rejects it, with a
        // toast, and closes.
        MapaGoogle map = (MapaGoogle) Device.follow(chooseProject("a.txt"));
        assertEquals(str(R.string.ficheronovalido), ShadowToast.getTextOfLatestToast());
        assertTrue(map.isFinishing());
    }

    @Test
    public void preferencesHoldEveryKeyAndGpsTypeSummary() {
        // Every listed key must exist, and the tipoGps listener must accept "1" and show entry 1
        // of tiposGps as its summary.
        Preferencias prefs = open(Preferencias.class);
        for (String key : ("tipoGps distancia metros_dis tiempo segundos_tiempo desnivel metros_des coordenadas_sel vistas "
                + "tamano grosor barrita sonidos nombre vertices capa_p capa_l tipoArchivo simail").split(" ")) {
            assertNotNull(key, prefs.findPreference(key));
        }
        ListPreference gps = (ListPreference) prefs.findPreference("tipoGps");
        assertTrue(gps.getOnPreferenceChangeListener().onPreferenceChange(gps, "1"));
        assertEquals(prefs.getResources().getStringArray(R.array.tiposGps)[1], gps.getSummary());
    }

    @Test
    public void aboutPagesAndLinks() {
        // The screen starts on acercade.html. Licencia loads licencia.html in the same WebView,
        // and Productos opens ActProductos on the products page. Web opens the site in a viewing
        // activity and closes this screen.
        AcercaDeNuevo about = open(AcercaDeNuevo.class);
        WebView web = about.findViewById(R.id.webviewacerca);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/acercade.html"));
        Device.click(about, "Licencia");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/licencia.html"));
        Device.click(about, "Productos");
        Activity products = Device.follow(about);
        assertTrue(products instanceof ActProductos);
        WebView page = products.findViewById(R.id.webviewProductos);
        assertEquals("http://www.vendor.example/mobile/cp/", shadowOf(page).getLastLoadedUrl());
        Device.click(about, "Web");
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.vendor.example", site.getDataString());
        assertTrue(about.isFinishing());
    }
}
