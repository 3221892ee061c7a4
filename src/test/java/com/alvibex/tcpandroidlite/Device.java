package com.alvibex.tcpandroidlite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The phone's part, set up through Robolectric's shadows, for the start and the tests: Google Play
 * services installed, external storage mounted, permissions granted, GPS on with a fix.
 */
final class Device {
    static final double LAT = 40.4168, LON = -3.7038, ALT = 650.0;

    static void setUp(boolean playServices) {
        Application app = RuntimeEnvironment.getApplication();
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            gms.applicationInfo = new ApplicationInfo();
            gms.applicationInfo.packageName = gms.packageName;
            shadowOf(app.getPackageManager()).installPackage(gms);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(LAT, LON, ALT);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    /** Sends a GPS fix and lets the main looper deliver it. */
    static Location fix(double lat, double lon, double alt) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(alt);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        ShadowLooper.idleMainLooper();
        return location;
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Starts the activity that the given one started last, as the phone would. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A project file TcpGPS/name on external storage holding the given lines of 13 fields. */
    static File project(String name, String... lines) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "TcpGPS");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter out = new FileWriter(file)) {
            for (String line : lines) {
                out.write(line + "\n");
            }
        }
        return file;
    }

    /** A line of a project file: id, latitude, longitude, altitude, code, polyline, layer. */
    static String line(int id, double lat, double lon, double alt, String code, int polyline, int layer) {
        return id + ";" + lat + ";" + lon + ";" + alt + ";" + code + ";" + polyline + ";" + layer
                + ";Capa" + layer + ";-16776961;true;1700000000000; ; ";
    }

    /** Opens the map on a project, as Principal does. */
    static MapaGoogle openMap(File project) {
        MapaGoogle map = mapController(project).get();
        ShadowLooper.idleMainLooper();
        return map;
    }

    /** The map opened on a project, with its controller to step it through its life. */
    static ActivityController<MapaGoogle> mapController(File project) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapaGoogle.class).putExtra("ruta", project.getAbsolutePath());
        return Robolectric.buildActivity(MapaGoogle.class, intent).setup();
    }

    /** A field of a stand-in or of the app that has no accessor. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a button of the dialog shown last, and returns that dialog. */
    static AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Types the text into the dialog shown last, and taps its positive button. */
    static void type(String text) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps the marker at the latitude on the map, and returns the edit screen it starts (request 123). */
    static Intent tapMarker(MapaGoogle map, double lat) {
        for (Marker marker : Device.<List<Marker>>field(map.map, "markers")) {
            if (marker.getPosition().latitude == lat) {
                ((View) field(marker, "view")).performClick();
                ShadowLooper.idleMainLooper();
                ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
                if (started.requestCode != 123) {
                    throw new AssertionError("request " + started.requestCode);
                }
                return started.intent;
            }
        }
        throw new AssertionError("no marker at " + lat);
    }

    /** The first visible view whose text is the given one. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the visible view showing the text, as a user would. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no visible '" + text + "' on " + activity.getClass().getSimpleName());
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The activity's name and the texts of its visible buttons and labels. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]"
                    : ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
