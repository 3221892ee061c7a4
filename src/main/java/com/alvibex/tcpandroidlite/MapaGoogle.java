/*
 * Runs a full-screen Google map that records surveyed positions into a semicolon-separated .prj
 * file, either as standalone points on layer 0 or as polyline vertices on the other layers. Every
 * point lives in the points list, whose order mirrors the file and whose ids run 1..n;
 * rebuildPolylinesAndLayers rebuilds the polylines and layers from that list after each load or
 * edit, and redrawMap draws them again. Location fixes arrive in onLocationUpdate, which shows
 * coordinates, moves the camera and, while recording, lets recordByMode use the thresholds read in
 * onResume to decide whether addPoint stores the fix. The edit, layer and code screens report back
 * through onActivityResult, which rewrites the whole file, while exportAll writes KML, DXF, TXT
 * and a photo index and can offer them by mail.
 */
package com.alvibex.tcpandroidlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.xmlpull.v1.XmlSerializer;


public class MapaGoogle extends FragmentActivity implements GoogleMap.OnMarkerClickListener {

    SharedPreferences              preferences;                     // Objeto para las opciones de usuario.
    /**
     * Set in onResume from the distance, time and altitude preferences: 1 distance, 2 time, 3
     * altitude, 4 distance and time, 5 distance and altitude, 6 altitude and time, 7 all three, 0
     * none; recordByMode switches on it.
     */
    int                            pointMode;                       // Modo de registro de posición.
    /**
     * Metres; recordByMode stores a fix once its gap to the last stored point reaches this value,
     * the limit included.
     */
    private int                    distanceThreshold;               // Distancia entre dos registros.
    private int                    altitudeThreshold;               // Desnivel entre dos registros.
    /**
     * Period of the timer created by startTimer, turned into milliseconds there by multiplying by
     * 1000.
     */
    private int                    timeIntervalSeconds;             // Tiempo entre dos registros en un modo de levantamiento en el que influya dicho criterio.
    /**
     * Created anew by startTimer and cancelled in onPause and at the start of every mode branch in
     * onResume; timerRunning tells whether it is live.
     */
    Timer                          timer;                           // Control de tiempo.
    private boolean                showNameDialog;                  // Indica si se mostrará el dialogo para introducir un texto como código de un nuevo punto o polilínea.
    private int                    lineWidth;                       // Grosor de linea en pixeles.
    private BluetoothLocationSource bluetoothListener;               // Listener del mapa para el GPS Bluetooth.
    private LocationUpdateListener gpsListener;                     // Escucha el evento localización actualizada con GPS interno.
    GoogleMap                      map;                             // Objeto que contiene el mapa de google.
    /**
     * Set by onMarkerClick so that addMeasurePoint can restyle the tapped marker and record it in
     * measureMarkers.
     */
    private Marker                 selectedMarker=null;             // Marcador seleccionado en el mapa.
    LocationSource.OnLocationChangedListener locationObserver;               // Objeto que desencadena el listener de localización.
    private LocationManager        locationManager;                 // Objeto android de control de la localización.
    /**
     * Source of the coordinates that addPoint and nuevoPunto store; null until a last known
     * location or a first fix arrives.
     */
    private Location               lastLocation;                    // Para almacenar la última localización obtenida.
    transient  String              provider;                        // Para guardar el proveedor de localización.
    public String                  filePath=null;                   // Ruta del archivo en disco.
    public String                  fileName=null;                   // Nombre del archivo sin extensión.
    public File                    file=null;                       // Archivo File para ese archivo.
    BluetoothReaderThread bluetoothConnection;                      // Objeto para el hilo de recepción.
    private SoundPlayer            soundPlayer;                     // Objeto para la reproducción de sonidos.
    /**
     * Static, so the connection started from onActivityResult with request 333 reaches the same
     * handler that was created for this screen.
     */
    static Handler                 handler = null;                  // Objeto que actualizará desde el hilo de bluetoothConnection al hilo UI.
    static BluetoothDevice         bluetoothDevice = null;          // Dispositivo GPS Bluetooth seleccionado.
    private int                    beepSoundId;                     // Referencia a sonido de "bip".
    /**
     * While true, recordByMode stores fixes on its own and nuevoPunto refuses manual points with a
     * toast.
     */
    boolean                        recording=false;                 // Indica si está activado el registro continuo de puntos.
    /**
     * Set by inicioPunto and cleared by finPunto and cerrarPunto; while true, nuevoPunto adds
     * vertices through addPoint instead of standalone points.
     */
    boolean                        polylineOpen=false;              // Indica si está empezado o no un trazado de polilínea.
    /**
     * Set by activarMedirDistancias and cleared by cambiarPrincipal; it changes what a marker tap
     * does, which vertex icons are drawn and which record showDistance reads.
     */
    private boolean                measuringMode=false;             // Indica si el modo de medición de distancias está activado.
    /**
     * Checked by onLocationUpdate before it recentres the camera; measuring mode turns it off and
     * leaving measuring mode turns it back on.
     */
    boolean                        cameraFollowing=true;            // Indica si la camara sigue al punto de localización.

    /**
     * Kept in file order with ids 1..n, so that an id minus one is the point's position;
     * removePoint and the duplicate checks depend on this.
     */
    private ArrayList<Puntos>      points = new ArrayList<>();      // Lista donde se almacenan todos los puntos del nivel.
    /**
     * The record at index n-1 holds the vertices whose tipoPunto is n; tipoPunto 0 marks a
     * standalone point that belongs to no record.
     */
    ArrayList<RouteBuilder>      polylines = new ArrayList<>();   // Lista donde se almacenan las polilíneas del nivel.
    /**
     * Holds a single record while measuring; showDistance reads index 0 of it when measuringMode
     * is set.
     */
    private ArrayList<RouteBuilder> measurePoints = new ArrayList<>(); // Lista donde se almacena la polilínea de los puntos seleccionados para medir distancias.
    /**
     * Gets one value per tapped marker in addMeasurePoint; drawMarker looks values up here so
     * those markers keep the measured icon after a redraw.
     */
    private ArrayList              measureMarkers = new ArrayList();// Lista donde se almacenan las posiciones de cada punto medido.
    /**
     * Index 0 is the standalone-point layer and index 1 the first line layer, as seeded by
     * rebuildLayers; layer ids are kept equal to their positions.
     */
    ListaCapas                     layers = new ListaCapas();       // Lista donde se almacenan las capas del nivel.
    /**
     * addPoint never uses 0 for a vertex: it moves the selection to 1 first, so vertices never
     * land on the point layer.
     */
    int                            layerIndex;                      // Índice de la capa seleccionada.
    /**
     * Kept in step with timer so that onPause and onResume cancel only a timer that is actually
     * running.
     */
    boolean                        timerRunning = false;            // Indica si está activado el registro temporal.
    BluetoothAdapter               bluetoothAdapter=null;           // Adaptador de bluetooth.
    TextView                       statusLabel=null;                // Etiqueta para indicar el estado del Bluetooth, o la situación.
    private List<NamedItem>        codes=new ArrayList<>();         // Lista que contendrá los códigos de puntos introducidos por el usuario.
    /**
     * Reset to 0 by inicioPunto just before it shows the new-polyline dialog and set back to 1 by
     * its answer; the recording timer stores no vertex while it is 0.
     */
    int                            pendingPolylineStart=1;          // Distintos valores para especificar que tipo de polilínea se está creando.
    /**
     * Besides choosing the position source, this picks the label precision in showCoordinates and
     * which Bluetooth menu items appear.
     */
    boolean                        gpsMode=true;                    // Indica el modo GPS de trabajo.  True, GPS interno del disp. android.  False, GPS externo por bluetooth.
    public boolean                 bluetoothRequested=false;        // Indica si se requiere conectar el modo Bluetooth tras activarlo.
    public GgaParser               trackingState = null;            // Controla los eventos de posición del GPS bluetooth.
    /**
     * Disabled when measuring starts and enabled once addMeasurePoint has recorded a point.
     */
    private ImageButton            fixButton;                       // Botón que se habilita al añadir un punto medido.
    /**
     * Set after exportAll has offered the exported files for mailing.
     */
    private boolean                filesToDelete=false;             // Indica si se exportan ficheros con el fin de enviarlos por correo y borrarlos posteriormente.
    private String                 exportFolder;                    // Carpeta de exportación de archivos asociada al nivel actual.
    private File                   exportDirectory;                 // Directorio de Exportación personalizado para este nivel.
    /**
     * Set by a format writer that fails, so exportAll does not report success.
     */
    private boolean                exportFailed=false;
    boolean                        initialZoomDone=false;           // Variable para realizar el enfoque de mapa inicial solamente la primera vez, al obtener la primera localización.

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: initMap assigns preferences, which rebuildLayers inside reloadAll
        // reads, and statusLabel must be found before any location callback writes to it.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.mapa_google);

        // The caller must pass the project path in the extra named ruta; an intent without extras
        // makes getExtras return null and this line throw.
        filePath=getIntent().getExtras().getString("ruta");
        file=new File(filePath);
        // Sets fileName, which the title, the export folder and every exported file name reuse.
        extractFileName(filePath);
        // Exports go to this folder, relative to external storage, with one folder per project
        // named after the file.
        exportFolder="TcpGPS/Export/"+fileName+"/";
        setTitle(fileName);

        // statusLabel shows, by mode, the connection state, the current coordinates or a measured
        // distance.
        statusLabel=(TextView)findViewById(R.id.labelBarrita);
        fixButton=(ImageButton)findViewById(R.id.botonPuntua32);

        gpsMode=true;
        if(gpsMode) {
            gpsListener = new LocationUpdateListener(this);
        } else {
            cameraFollowing=false;
            bluetoothListener = new BluetoothLocationSource(this);
            statusLabel.setBackgroundColor(Color.RED);
            statusLabel.setText(getString(R.string.strDesconectado));
            handler = new MapaLocationHandler(this);
            trackingState = new GgaParser();
        }

        initMap();
        Log.d("cartovia", "cargaMapaGoogle ejecutado.");
        reloadAll();
        initListeners();
        Log.d("cartovia", "Listeners cargados.");
        loadCodes();
        Log.d("cartovia", "C\ufffddigos cargados.");

        // The beep is loaded once here; every successful point save plays it when the sonidos
        // preference, on by default, allows it.
        soundPlayer=new SoundPlayer(getApplicationContext());
        setVolumeControlStream(AudioManager.STREAM_MUSIC); //Seleccionar el volumen de salida del dialogo.
        beepSoundId=soundPlayer.loadSound(R.raw.ding);
    }

    /**
     * Takes the last path segment and drops its final four characters, which assumes a
     * three-letter extension with its dot; a/b/obra.prj gives obra.
     */
    public void extractFileName(String filePath) {
        String[] parts = filePath.split("/");
        String f = parts[parts.length - 1];
        fileName=f.substring(0,f.length()-4);
    }

    public void setLayerIndex(int index) {
        layerIndex = index;
    }

    public int getLayerIndex(){
    	return layerIndex;
    }

    /**
     * Rereads the file into points and reseeds the two default layers; only when something was
     * loaded does it rebuild polylines and layers and push each layer's style back onto its
     * points, which also rewrites the file and redraws the map.
     */
    public void reloadAll(){
        loadPointsFromFile();
        rebuildLayers();

        if(!points.isEmpty()) {
            rebuildPolylinesAndLayers();
            applyLayerStyles();
        }
    }

    /**
     * Clears polylines and layers, seeds layer 0 in black with the name from capa_p and layer 1 in
     * blue with the name from capa_l, and selects layer 1; callers that need the previous
     * selection save and restore layerIndex around this call.
     */
    public void rebuildLayers(){
        //Vaciar contenedores antes de una carga:
        polylines.clear();
        layers.getCapas().clear();
        setLayerIndex(1);

        Capas l = new Capas();
        l.setColor(Color.rgb(0, 0, 0));
        l.setId(0);
        // preferences must already be set, which initMap does only on the first successful map
        // lookup.
        l.setSymbol(preferences.getString("capa_p", getResources().getString(R.string.nombredelacapapuntos)));
        layers.getCapas().add(l);
        l = new Capas();
        l.setColor(Color.rgb(0, 0, 255));    
        l.setId(1);
        l.setSymbol(preferences.getString("capa_l", getResources().getString(R.string.nombredelacapalineas)));
        layers.getCapas().add(l);
        
        for(Capas c: layers.getCapas()) {
        	c.setSelected(false);        	
        }
        // Exactly one layer ends up selected, the one at layerIndex, which is always 1 at this
        // point.
        layers.getCapas().get(getLayerIndex()).setSelected(true);
    }

    /**
     * Does its set-up only while map is null and only when the fragment returns a map; if no map
     * comes back, preferences stays unset and the later steps of onCreate depend on it.
     */
    private void initMap(){
        if(map==null) {
            map=((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

            if(map!=null) {
                preferences=PreferenceManager.getDefaultSharedPreferences(this);
                boolean barrita=preferences.getBoolean("barrita", true);
                if(barrita){
                    findViewById(R.id.myBarrita).setVisibility(View.VISIBLE);
                }
                else{
                    findViewById(R.id.myBarrita).setVisibility(View.INVISIBLE);
                }
                // vistas holds the map type as a numeric string with default 1, and grosor the
                // line width in pixels with default 8; a non-numeric value makes Integer.valueOf
                // throw NumberFormatException.
                map.setMapType(Integer.valueOf(preferences.getString("vistas","1")));
                lineWidth=Integer.valueOf(preferences.getString("grosor", "8"));
                map.setMyLocationEnabled(true);
                map.setOnMarkerClickListener(this);
                map.getUiSettings().b(true);
                map.getUiSettings().a(false);

                // Starts the camera at latitude 40.41, longitude -3.69 until the first fix moves
                // it.
                CameraUpdate update=CameraUpdateFactory.newLatLng(new LatLng(40.41, -3.69));
                map.moveCamera(update);

                // The last known position is looked up only when working with the internal GPS.
                if(gpsMode) {
                    initLocation();
                    Log.d("cartovia", "obtenerPosicionInicialGpsInterno ejecutado.");
                }
            }
        }
    }

    /**
     * Cargar la posición inicial en el mapa.
     * 
     * Crea los criterios de búsqueda, inicia el gestor de ubicación y obtiene la última
     * posición conocida por el dispositivo. Si el GPS está activado, muestra el diálogo de
     * búsqueda de ubicación; en otro caso avisa de que está desactivado.
     */
    private void initLocation() {
        Criteria criteria = new Criteria();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With GPS on, the provider is fixed to GPS and the search dialog appears; otherwise the
        // best enabled provider for empty criteria is taken and the user is asked to turn GPS on.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
            showGpsSearchDialog();
        } else {
            provider = locationManager.getBestProvider(criteria, true);
            createGpsDisabledDialog().show(); // Mensaje de aviso.
        }
        Location loc = locationManager.getLastKnownLocation(provider);
        // Only with a known last position is gpsListener passed to setLocationSource and
        // lastLocation seeded, so that points can be stored before the first fresh fix.
        if (loc != null) {
            map.setLocationSource(gpsListener);
            lastLocation = loc;
            Log.d("cartovia", "Cargada la localizaci\ufffdn.");
        } else {
            Log.d("cartovia", "Localizaci\ufffdn nula");
        } //Fin de else 2.
    } //Fin de initLocation.

    /**
	 * Mostrar diálogo de búsqueda de ubicación.
	 * 
	 * Muestra un diálogo de progreso y lanza un hilo independiente que lo gestiona.
	 */
    final void showGpsSearchDialog() {
        // The two true flags make the dialog indeterminate and cancelable; DismissDialogTask
        // receives it and runs on a new thread rather than on the UI thread.
        ProgressDialog pd = ProgressDialog.show(MapaGoogle.this,
                getResources().getString(R.string.buscandosenaldelocalizacion),
                getResources().getString(R.string.esperemientrasseencuentrasulocalizacion),
                true, true);
        new Thread(new DismissDialogTask(MapaGoogle.this, pd)).start();
    } //Fin al método showGpsSearchDialog

	/**
	 * Handles every fix: forwards it to locationObserver when one is set, keeps it in
	 * lastLocation, refreshes the label, recentres the camera and, while recording, hands it to
	 * recordByMode; the very first fix also zooms to level 21.
	 */
	public void onLocationUpdate(Location location) {
		if (locationObserver != null) {
			locationObserver.onLocationChanged(location);
		}
		// Stored before recordByMode runs because addPoint takes its coordinates from
		// lastLocation, not from the argument.
		lastLocation = location;

        // The label shows coordinates only when no recording, open polyline or measurement is
        // using it for a distance.
        if(lastLocation!=null && !recording && !polylineOpen && !measuringMode){
            showCoordinates(lastLocation);
        }

        if(cameraFollowing){
            CameraUpdate centrar= CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            map.moveCamera(centrar);
        }

		if (recording) {
			recordByMode(location);
		}

        // initialZoomDone makes the zoom to level 21 happen once; later fixes only recentre, and
        // only while cameraFollowing is set.
        if(!initialZoomDone) {
            initialZoomDone=true;
            CameraUpdate update=CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 21.0f);
            map.animateCamera(update); //Enfoque inicial.
        }
	} //Fin de onLocationUpdate.

    /**
     * Wires the continuous-record toggle and the camera-follow toggle; the camera toggle starts in
     * the state of cameraFollowing so the button and the flag agree from the start.
     */
    private void initListeners() {
        ToggleButton record=(ToggleButton) findViewById(R.id.botonContinuo);
        record.setOnCheckedChangeListener(new RecordToggleListener(this));

        ToggleButton camera=(ToggleButton) findViewById(R.id.botonCamara);
        camera.setChecked(cameraFollowing);
        camera.setOnCheckedChangeListener(new FlagToggleListener(this));
    }

    /**
     * Fires at once and then every timeIntervalSeconds seconds, so 5 gives a 5000 ms period; the
     * long literal keeps the product in long arithmetic, and a period of zero or less makes Timer
     * throw IllegalArgumentException. onResume cancels any earlier timer before calling this.
     */
    final void startTimer() {
        timer=new Timer();
        timerRunning=true;
        timer.scheduleAtFixedRate(new UiRefreshTask(MapaGoogle.this), 0, timeIntervalSeconds*1000L);
    } //Fin de startTimer

    /**
     * Grabar la nueva posición.
     * 
     * Verifica, de acuerdo con el modo de registro, si procede guardar el punto.
     * 
     * @param location Objeto Locatión con la ubicación nueva.
     */

    public void recordByMode(Location location) {
        // Each case compares the new fix with the last stored point in points; when the list is
        // empty the fix goes straight to addPoint.
        if (recording) {
            switch (pointMode) {
                // Mode 1 compares the distance to the last point with distanceThreshold, limit
                // included: with a threshold of 5, a gap of 4.9 m is skipped and 5.0 m is stored.
                case 1: //Por distancia.
                    Puntos waypoint=new Puntos();
                    waypoint.setLatitud(location.getLatitude());
                    waypoint.setLongitud(location.getLongitude());
                    waypoint.setAltitud(location.getAltitude());
                    // addPoint reads lastLocation, which onLocationUpdate has already set to this
                    // same fix, so waypoint serves only for the comparison.
                    if (points.isEmpty()) { //No existe punto de control inicial.
                        addPoint();
                    } else {
                        DistanceCalculator instance=new DistanceCalculator(
                              points.get(points.size() - 1), waypoint);
                        double distance = instance.getDistance();
                        if (distance >= distanceThreshold) {
                            addPoint();
                        }
                    } //Fin de else.
                    break;
                // Time-only mode stores nothing here; the timer that onResume starts for this mode
                // drives it instead.
                case 2:
                    break;
                // Compares the altitude difference from DistanceCalculator with altitudeThreshold,
                // limit included.
                case 3: //Por altitud.
                    Puntos w2=new Puntos();
                    w2.setLatitud(location.getLatitude());
                    w2.setLongitud(location.getLongitude());
                    w2.setAltitud(location.getAltitude());
                    if (points.isEmpty()) { //No existe punto de control inicial.
                        addPoint();
                    } else {
                        DistanceCalculator instance=new DistanceCalculator(
                                points.get(points.size() - 1), w2);
                        double height = instance.getAltitudeDifference();
                        if (height >= altitudeThreshold) {
                            addPoint();
                        }
                    } //Fin de else.
                    break;
                // The distance test is the same as in mode 1; the time part comes from the timer
                // that onResume starts for this mode.
                case 4: //Por distancia y tiempo.
                    Puntos w3=new Puntos();
                    w3.setLatitud(location.getLatitude());
                    w3.setLongitud(location.getLongitude());
                    w3.setAltitud(location.getAltitude());
                    if (points.isEmpty()) { //No existe punto de control inicial.
                        addPoint();
                    } else {
                        DistanceCalculator instance=new DistanceCalculator(
                                points.get(points.size() - 1), w3);
                        double distance = instance.getDistance();
                        if (distance >= distanceThreshold) {
                            addPoint();
                        }
                    } //Fin de else.
                    break;
                // Either condition is enough: with thresholds of 5 m and 2 m, a move of 3 m that
                // climbs 2.5 m is stored.
                case 5: //Por distancia y altitud.
                    Puntos w4=new Puntos();
                    w4.setLatitud(location.getLatitude());
                    w4.setLongitud(location.getLongitude());
                    w4.setAltitud(location.getAltitude());
                    if (points.isEmpty()) { //No existe punto de control inicial.
                        addPoint();
                    } else {
                        DistanceCalculator instance=new DistanceCalculator(
                                points.get(points.size() - 1), w4);
                        double distance = instance.getDistance();
                        if (distance >= distanceThreshold || instance.getAltitudeDifference() >= altitudeThreshold) {
                            addPoint();
                        }
                    } //Fin de else.
                    break;
                // Same altitude test as mode 3, with the timer adding the time part.
                case 6: //Por altitud y tiempo
                    Puntos w5=new Puntos();
                    w5.setLatitud(location.getLatitude());
                    w5.setLongitud(location.getLongitude());
                    w5.setAltitud(location.getAltitude());
                    if (points.isEmpty()) { //No existe punto de control inicial.
                        addPoint();
                    } else {
                        DistanceCalculator instance=new DistanceCalculator(
                                points.get(points.size() - 1), w5);
                        double height = instance.getAltitudeDifference();
                        if (height >= altitudeThreshold) {
                            addPoint();
                        }
                    } //Fin de else.
                    break;
                // Same test as mode 5; the timer started in onResume adds the time criterion.
                case 7: //Por distancia, altitud y tiempo.
                    Puntos w6=new Puntos();
                    w6.setLatitud(location.getLatitude());
                    w6.setLongitud(location.getLongitude());
                    w6.setAltitud(location.getAltitude());
                    if (points.isEmpty()) { //No existe punto de control inicial.
                        addPoint();
                    } else {
                        DistanceCalculator instance=new DistanceCalculator(
                                points.get(points.size() - 1), w6);
                        double distance = instance.getDistance();
                        if (distance >= distanceThreshold || instance.getAltitudeDifference() >= altitudeThreshold) {
                            addPoint();
                        }
                    } //Fin de else.
                    break;
                // Mode 0, which onResume sets when no criterion is chosen, ends here and only
                // shows a toast.
                default:
                    Toast.makeText(getApplicationContext(), getResources().
                            getString(R.string.defecto), Toast.LENGTH_SHORT).show();
            } //Fin del switch.
        } else { //Modo de registro de posición del GPS manual.
            Toast.makeText(getApplicationContext(), getResources().
                    getString(R.string.puntual), Toast.LENGTH_SHORT).show();
        } //Fin del if, else.
    } //Fin del método recordByMode.

    /**
	 * Añadir un punto a la lista.
	 * 
	 * Se llama desde los botones y desde el registro automático según el modo.
	 */
	public void addPoint() {
        // Layer 0 holds standalone points only, so a vertex request while it is selected moves the
        // selection to layer 1.
        if(getLayerIndex()==0){
            setLayerIndex(1);
        }
        // Nothing is stored while the selected layer is hidden; the else branch only warns.
        if(layers.getCapas().get(getLayerIndex()).isVisible()) {
            Puntos newPoint = new Puntos(); //Obtener un objeto para guardar el punto.
            newPoint.setLatitud(lastLocation.getLatitude());
            newPoint.setLongitud(lastLocation.getLongitude());
            newPoint.setAltitud(lastLocation.getAltitude());
            newPoint.setFecha(new Date());
            // tipoPunto is the 1-based number of the last polyline: with an empty list the first
            // vertex gets 1 and addPointToPolyline then creates that record, while with three
            // records it gets 3.
            if (polylines.isEmpty()) {
                newPoint.setTipoPunto(polylines.size() + 1);
            } else {
                newPoint.setTipoPunto(polylines.size());
            }
            // The point carries its layer's index in precision, the layer name in descripcion and
            // the layer colour in orden; drawPolyline, the exports and applyLayerStyles rely on
            // these fields.
            newPoint.setPrecision(getLayerIndex());
            newPoint.setDescripcion(layers.getCapas().get(getLayerIndex()).getSymbol());
            newPoint.setOrden(layers.getCapas().get(getLayerIndex()).getColor());
            newPoint.setVisible(layers.getCapas().get(getLayerIndex()).isVisible());
            // Ids follow position: the new point takes size+1, so index z-2 is the last stored
            // point.
            int z = points.size() + 1;
            newPoint.setId(z);
            boolean puntoDuplicado=false;
            if (!points.isEmpty()) {
                // A point equal to the last one in latitude, longitude and altitude is reported
                // and not stored; the comparison is exact, so any change in the last digit counts
                // as a new point.
                if (newPoint.getLatitud() != points.get(z - 2).getLatitud()
                        || newPoint.getLongitud() != points.get(z - 2).getLongitud()
                        || newPoint.getAltitud() != points.get(z - 2).getAltitud())
                {
                    // Writing to the file comes first; if it fails nothing is added in memory,
                    // which keeps the list and the file in step.
                    if(savePointToFile(newPoint)==false){
                        return; /* Si hubo error al grabar punto, no hay que grabar en la lista, rellenar el fichero de puntos, ni intentar grabar en la planilla.*/
                    }
                    points.add(newPoint); //Incorporar el punto con la información grabada en la lista.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.puntoguardado), Toast.LENGTH_SHORT).show();

                    if(preferences.getBoolean("sonidos", true)){ //Reproducir le sonido SOLAMENTE si se guardó el punto.
                        soundPlayer.playSound(beepSoundId);
                    }

                    //Dibujar el icono (si procede).
                    drawLocationMarker(lastLocation, newPoint.getTipoPunto());
                } else { //El punto coincide con el último guardado.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.yaexiste), Toast.LENGTH_SHORT).show();
                    puntoDuplicado=true;
                } //Fin del else principal, para evitar duplicados.
            } else {
                if(savePointToFile(newPoint)==false){
                    return; /* Si hubo error al grabar punto, no hay que grabar en la lista, rellenar el fichero de puntos, ni intentar grabar en la planilla.*/
                }
                points.add(newPoint); //Incorporar el punto con la información grabada en la lista.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.puntoguardado), Toast.LENGTH_SHORT).show();

                if(preferences.getBoolean("sonidos", true)){ //Reproducir el sonido SOLO si se guardó el punto.
                    soundPlayer.playSound(beepSoundId);
                }

                //Dibujar el icono (si procede).
                drawLocationMarker(lastLocation, newPoint.getTipoPunto());
            } //Fin del else.

            // Appends a stored vertex to the last polyline in memory, draws that polyline once it
            // can form a line, and shows its length on the label.
            if(!puntoDuplicado) {
                addPointToPolyline(newPoint, polylines);
            }
            showDistance(newPoint, polylines);

            // The code dialog is offered only for a newly stored vertex taken by hand with a
            // polyline open, and only when the nombre preference asks for it.
            if(!puntoDuplicado && !recording && polylineOpen) {
                if(showNameDialog){
                    createCodeDialog().show(); // Permitir un código identificativo introducidido por el usuario.
                }
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.trabajandoencapanovisible), Toast.LENGTH_SHORT).show();
        }
	} //Fin de addPoint.

    /**
     * Serves both the survey polylines and the measurement list: the point goes onto the last
     * record, the first record being created when the list is empty, with the current layer as its
     * z index and, in measuring mode, marked visible so drawPolyline takes its visible branch. The
     * last record is drawn once the first one holds at least two points.
     */
    public void addPointToPolyline(Puntos newPoint, ArrayList<RouteBuilder> lista){
        if(lista.isEmpty()) {
            RouteBuilder polyline=new RouteBuilder(); //Agregar nueva polilínea al contenedor.
            polyline.getPuntos().add(newPoint);
            polyline.setZIndex(layerIndex);
            if(measuringMode){
                polyline.setVisible(true);
            }
            lista.add(polyline);
        } else {
            lista.get(lista.size() - 1).getPuntos().add(newPoint); //Agregar punto siguiente a la última polilínea.
        }

        if(lista.get(0).getPuntos().size()>1) {
            drawPolyline(lista.get(lista.size() - 1)); //Dibujar último trazado.
        } //Fin del if para dibujar.
    } //Fin del método addPointToPolyline.

	/**
	 * Builds, without showing it, the dialog whose accept button LocationSettingsListener handles;
	 * initLocation shows it when GPS is off.
	 */
	private Dialog createGpsDisabledDialog() { //Diálogo para activar el GPS desde las opciones de usuario.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.confirmacion));
        builder.setMessage(getResources().getString(R.string.gpsdesactivado));
        builder.setPositiveButton(getResources().getString(R.string.aceptar), new LocationSettingsListener(this));
        builder.setNegativeButton(getResources().getString(R.string.cancelar), new CancelClickListener(this));

        return builder.create();
	}

    /**
     * Offered by inicioPunto when the selected layer already holds a polyline; MapaAcceptListener
     * and CancelarOperacionListener handle the two answers.
     */
    final Dialog createNewPolylineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.confirmacion));//Titulo del diálogo.
        builder.setMessage(getResources().getString(R.string.crearnuevapolilinea)); //Mensaje del cuadro de dialogo.
        builder.setPositiveButton(getResources().getString(R.string.aceptar), new MapaAcceptListener(this));
        builder.setNegativeButton(getResources().getString(R.string.cancelar), new CancelarOperacionListener(this));

        return builder.create();
    }

    /**
     * Shown by onBackPressed, so leaving the map always needs a confirmation through
     * SalirMapaListener.
     */
    private Dialog createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.confirmacion));
        builder.setMessage(getResources().getString(R.string.deseasalir));
        builder.setPositiveButton(getResources().getString(R.string.aceptar), new SalirMapaListener(this));
        builder.setNegativeButton(getResources().getString(R.string.cancelar), new CerrarDialogoListener(this));

        return builder.create();
    }

    /**
     * Swaps the main button bar for the manual point bar, which is refused while continuous
     * recording is on.
     */
    public void cambiarPuntual(View view) {
        if (!recording) {
            findViewById(R.id.myLinearLayout1).setVisibility(View.INVISIBLE);
            findViewById(R.id.myLinearLayout2).setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.activadolevantamientocontinuo), Toast.LENGTH_SHORT).show();
        }
    } //Fin del método cambiarPuntual.

    /**
     * Goes back to the main bar; leaving measuring mode also discards the measurement, turns
     * camera following back on and redraws, so the measured icons disappear because measureMarkers
     * is now empty.
     */
    public void cambiarPrincipal(View view) { //Esto mostrará la pantalla con los botones mayores.
        findViewById(R.id.myLinearLayout1).setVisibility(View.VISIBLE);
        if(!measuringMode) {
            findViewById(R.id.myLinearLayout2).setVisibility(View.INVISIBLE);
        }
        else{
            findViewById(R.id.myLinearLayout3).setVisibility(View.INVISIBLE);
            measuringMode=false;
            cameraFollowing=true;

            measurePoints.clear();
            measureMarkers.clear();

            redrawMap();
        }
    } //Fin del método cambiarPrincipal.

    /**
	 * Dibujar el icono para una coordenada.
	 * 
	 * Este método crea y dibuja un icono en el mapa, de acuerdo al tamaño del icono
	 * seteado en las propiedades de usuario. El icono será distinto según sea un punto o un
	 * vértice de una polilínea. También crea su etiqueta con la descripción de posición.
    */

    private boolean drawLocationMarker(Location location, int tipoPunto) {
        boolean dibujado=false;

        // Returns false and warns when no location is known yet; the callers in this class ignore
        // the result.
        if (location == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(
                    R.string.localizaciondesconocida), Toast.LENGTH_SHORT).show();
        } else {
            drawMarker(location.getLatitude(), location.getLongitude(), tipoPunto);
            dibujado=true;
	    }
        return dibujado;
	} //Fin de drawLocationMarker.

    /**
     * Uses the point icon for tipoPunto 0 and the vertex icon otherwise, switching to the measured
     * variant when measureMarkers contains the value c() gives for the fresh options, then adds
     * the marker with a Lat/Long text.
     */
    private void drawMarker(double latitud, double longitud, int tipoPunto) {
        MarkerOptions markerOptions=null;

        if(tipoPunto==0){
            markerOptions=createMarkerOptions(latitud, longitud, false);
            if(!measureMarkers.isEmpty()) {
                if(measureMarkers.contains(markerOptions.getPosition())){
                    markerOptions=createMarkerOptions(latitud, longitud, true);
                }
            }
        } else{
            markerOptions=createVertexMarkerOptions(latitud, longitud, measuringMode, false);
            if(!measureMarkers.isEmpty()) {
                if(measureMarkers.contains(markerOptions.getPosition())){
                    markerOptions=createVertexMarkerOptions(latitud, longitud, measuringMode, true);
                }
            }
        }
        map.addMarker(markerOptions).setTitle("Lat: "+String.valueOf(latitud)+" Long: "+String.valueOf(longitud));
    } //Fin de drawMarker.

    /**
     * Picks the icon by the tamano preference, default 32; the value 56 uses the 64-pixel
     * drawables, and any value other than 16, 24, 32, 48 or 56 leaves the icon unset, so the map
     * shows its default marker. A non-numeric tamano throws NumberFormatException.
     */
    public MarkerOptions createMarkerOptions(double latitud, double longitud, boolean medido){
        MarkerOptions markerOptions=new MarkerOptions();
        markerOptions.position(new LatLng(latitud, longitud)); //Inf: Sets the position of this MarkerOptions object.
        switch (Integer.parseInt(preferences.getString("tamano", "32"))) {
            case 16:
                if(medido) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker16_medir));
                } else {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker16));
                }
                break;
            case 24:
                if(medido) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker24_medir));
                } else {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker24));
                }
                break;
            case 32:
                if(medido) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker32_medir));
                } else{
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker32));
                }
                break;
            case 48:
                if(medido) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker48_medir));
                } else {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker48));
                }
                break;
            case 56:
                if(medido) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker64_medir));
                } else{
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker64));
                }
                break;
        } //Fin del switch

        return markerOptions;
    }

    /**
     * In measuring mode vertices get the same size-chosen icons in their vertex form, plain or
     * measured; outside measuring mode the vertices preference chooses between two circle
     * drawables and tamano is not read.
     */
    public MarkerOptions createVertexMarkerOptions(double latitud, double longitud, boolean medirDist, boolean medido) {
        MarkerOptions markerOptions=new MarkerOptions();
        markerOptions.position(new LatLng(latitud, longitud)); //Inf: Sets the position of this MarkerOptions object.
        if(medirDist) {
            markerOptions.anchor(0.5f, 0.5f);
            switch (Integer.parseInt(preferences.getString("tamano", "32"))) {
                case 16:
                    if(medido) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker16_medir_vertice));
                    } else {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker16_vertice));
                    }
                    break;
                case 24:
                    if(medido) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker24_medir_vertice));
                    } else {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker24_vertice));
                    }
                    break;
                case 32:
                    if(medido) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker32_medir_vertice));
                    } else{
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker32_vertice));
                    }
                    break;
                case 48:
                    if(medido) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker48_medir_vertice));
                    } else {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker48_vertice));
                    }
                    break;
                case 56:
                    if(medido) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker64_medir_vertice));
                    } else{
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker64_vertice));
                    }
                    break;
            } //Fin del switch.
        } else { //Icono de círculo para los vértices de una polilínea.
            if(preferences.getBoolean("vertices", false)) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.circulo));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.circulot));
            }
        }
        return markerOptions;
    }

    /**
     * Colours the line with the orden of its first vertex, which is the layer colour, or red for a
     * measurement once addMeasurePoint has set it; a record without options only shows a toast.
     */
    private void drawPolyline(RouteBuilder polylineRecord){
        PolylineOptions polylineOptions=polylineRecord.getPolyline();
        if(polylineOptions!=null){ //Trazado existente.
            polylineOptions.width((float) lineWidth);
            polylineOptions.color(((Puntos) polylineRecord.getPuntos().get(0)).getOrden());
            if(polylineRecord.isVisible()) {
                polylineOptions.zIndex(2.0f);
            }
            map.addPolyline(polylineOptions);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.polilineanoencontrada), Toast.LENGTH_SHORT).show();
        } //Fin de else.
    }

    /**
     * Registrar una nueva posición.
     * 
     * Registra la posición actual como punto independiente, salvo si coincide con el último
     * punto de la lista.
     * 
     * @param view
     */


    public void nuevoPunto(View view) {
    	 // Three cases: with neither recording nor an open polyline it stores a standalone point
    	 // on layer 0, with a polyline open it adds a vertex through addPoint, and while recording
    	 // it refuses.
    	 try {
             // Checks the visibility of layer 0 rather than of the selected layer, because
             // standalone points always go to layer 0.
             if (layers.getCapas().get(0).isVisible()) {
                 if (recording == false && polylineOpen == false) {
                     Puntos newPoint = new Puntos(); //Obtener un objeto temporal para guardar el punto.
                     newPoint.setLatitud(lastLocation.getLatitude());
                     newPoint.setLongitud(lastLocation.getLongitude());
                     newPoint.setAltitud(lastLocation.getAltitude());
                     newPoint.setFecha(new Date());
                     // tipoPunto 0 together with precision 0 marks a standalone point on layer 0;
                     // drawMarker and all the exports test for this.
                     newPoint.setTipoPunto(0); //Indica que es un punto independiente.
                     newPoint.setPrecision(0);
                     newPoint.setDescripcion(layers.getCapas().get(0).getSymbol());
                     newPoint.setOrden(layers.getCapas().get(0).getColor());
                     newPoint.setVisible(layers.getCapas().get(0).isVisible());
                     int z = points.size() + 1;
                     newPoint.setId(z);
                     boolean puntoDuplicado=false;

                     // The first point of the file has nothing to compare with, so no duplicate
                     // check is made.
                     if (points.isEmpty()) { //Si no existe punto inicial ya existente.
                         if(savePointToFile(newPoint)==false){
                             return; /* Si hubo error al grabar punto, no hay que grabar en la lista, rellenar el fichero de puntos, ni intentar grabar en la planilla.*/
                         }
                         points.add(newPoint);
                         Toast.makeText(getApplicationContext(), getResources().getString(R.string.puntoguardado), Toast.LENGTH_SHORT).show();

                         if(preferences.getBoolean("sonidos", true)){ //Reproducir el sonido SOLAMENTE si se guardó el punto válido.
                             soundPlayer.playSound(beepSoundId);
                         }

                         //Dibujar el icono (si procede).
                         drawLocationMarker(lastLocation, newPoint.getTipoPunto());
                     } else {
                         if (newPoint.getLatitud() != points.get(z - 2).getLatitud() || newPoint.getLongitud() != points.get(z - 2).getLongitud() || newPoint.getAltitud() != points.get(z - 2).getAltitud()) { //El punto no coincide con el último guardado.
                             if(savePointToFile(newPoint)==false){
                                 return; /* Si hubo error al grabar punto, no hay que grabar en la lista, rellenar el fichero de puntos, ni intentar grabar en la planilla.*/
                             }
                             points.add(newPoint);
                             Toast.makeText(getApplicationContext(), getResources().getString(R.string.puntoguardado), Toast.LENGTH_SHORT).show();

                             if(preferences.getBoolean("sonidos", true)){ //Reproducir el sonido SOLAMENTE si se guardó el punto válido.
                                 soundPlayer.playSound(beepSoundId);
                             }

                             //Dibujar el icono (si procede).
                             drawLocationMarker(lastLocation, newPoint.getTipoPunto());
                         } else {
                             Toast.makeText(getApplicationContext(), getResources().getString(R.string.yaexiste), Toast.LENGTH_SHORT).show();
                             puntoDuplicado=true;
                         }
                     }

                     // The code dialog names the point just stored, because guardarCodigo writes
                     // to the last element of points.
                     if(!puntoDuplicado && showNameDialog){
                         createCodeDialog().show(); // Permitir un código identificativo introducidido por el usuario.
                     }
                 } else if (recording == false && polylineOpen == true) {
                     addPoint();
                 } else {
                     Toast.makeText(getApplicationContext(), getResources().getString(R.string.activadolevantamientocontinuo), Toast.LENGTH_SHORT).show();
                 }
             } else {
                 Toast.makeText(getApplicationContext(), getResources().getString(R.string.trabajandoencapanovisible), Toast.LENGTH_SHORT).show();
             }
         }    	
    	catch (NullPointerException e) {
    		// A null lastLocation before the first fix ends here as a NullPointerException: nothing
    		// is stored, and the user is told that the location is not known yet.
    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.localizaciondesconocida), Toast.LENGTH_SHORT).show();
    		e.printStackTrace();
    	}
    	catch (RuntimeException e) {
    		e.printStackTrace();
    	}
   	
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    } //Fin del método nuevoPunto

    public void inicioPunto(View view) { //Iniciar una polilínea.
    	// Opens a polyline on the selected layer; polylineOpen is set before addPoint runs, so
    	// addPoint may offer the code dialog for the first vertex.
    	try {
        if(layers.getCapas().get(getLayerIndex()).isVisible()) {
                if (polylineOpen == false) {
                    polylineOpen = true;
                    // The first polyline needs no empty record: addPoint gives tipoPunto 1 and
                    // addPointToPolyline creates the record.
                    if (polylines.isEmpty()) { //Primera polilínea.
                        addPoint();
                    } else { //Continuación punto inicial en nueva polilínea.
                        // rebuildPolylinesAndLayers clears the enabled flag on every layer that
                        // holds points, so a layer with a polyline asks before a new one starts on
                        // it.
                        if (layers.getCapas().get(layerIndex).isEnabled() == false) { //Preguntar si se crea una nueva polilínea.
                            pendingPolylineStart = 0;
                            createNewPolylineDialog().show(); // Verificar si se necesita una nueva polilínea.
                        } else {
                            // The empty record must be added before addPoint so that tipoPunto
                            // becomes the new count: with two polylines, the new vertex gets 3.
                            polylines.add(new RouteBuilder()); //Agregar nueva polilínea independiente a la lista.
                            addPoint();
                            // Clearing enabled afterwards makes the next start on this layer ask
                            // first.
                            layers.getCapas().get(layerIndex).setEnabled(false);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.yaactivado), Toast.LENGTH_SHORT).show();
                }
            }	
    	}
    	catch (NullPointerException e) {
    		// Before the first fix addPoint ends here, and the user is told so.
    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.localizaciondesconocida), Toast.LENGTH_SHORT).show();
    		e.printStackTrace();
    	}
    	catch (RuntimeException e) {
    		e.printStackTrace();
    	}
   	
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    } //Fin inicioPunto.

    public void finPunto(View view) { //Finalizar una polilínea.
    	try {
            if (layers.getCapas().get(getLayerIndex()).isVisible()) {
                if (polylineOpen == true) {
                    // The closing vertex is stored while polylineOpen is still true, so addPoint
                    // may still offer the code dialog for it.
                    addPoint(); //Ahora agregar el punto de fin de polilínea.
                    polylineOpen = false;
                    int currentIndex=getLayerIndex();
                    // reloadAll rebuilds everything from the file and, through rebuildLayers,
                    // resets the selection to layer 1, so layerIndex is saved and restored around
                    // it.
                    reloadAll();
                    setLayerIndex(currentIndex);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sinpuntodeinicio), Toast.LENGTH_SHORT).show();
                }
            }	
    	}
    	catch (NullPointerException e) {
    		e.printStackTrace();
    	}
    	catch (RuntimeException e) {
    		e.printStackTrace();
    	}
   	
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    } //Fin del método finPunto.

    /**
     * Closes the open polyline into a ring by storing its first vertex again as its last one.
     */
    public void cerrarPunto(View view) {
        if (layers.getCapas().get(getLayerIndex()).isVisible()) {
            if (polylineOpen == true) {
                if (!polylines.isEmpty()) {
                    // fp is the very object stored as the first vertex, not a copy; setId
                    // renumbers that object to size+1, the file gets a line with that id, and
                    // reloadAll afterwards reads both lines back as separate points.
                    Puntos fp = polylines.get(polylines.size() - 1).getPuntos().get(0);
                    fp.setId(points.size() + 1);

                    // There is no duplicate check here; a failed write returns before anything
                    // changes in memory.
                    if(savePointToFile(fp)==false){ //Grabar en fichero el punto de cerrado.
                        return;
                    } else{
                        if(preferences.getBoolean("sonidos", true)){ //Reproducir el sonido SOLAMENTE si se guardó el punto válido.
                            soundPlayer.playSound(beepSoundId);
                        }
                    }

                    points.add(fp);
                    addPointToPolyline(fp, polylines);
                    showDistance(fp, polylines);

                    polylineOpen = false;
                    int currentIndex=getLayerIndex();
                    reloadAll();
                    setLayerIndex(currentIndex);
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.sinpuntodeinicio), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void lanzarPreferencias(View view){
    	startActivity(new Intent(this, Preferencias.class));
    }

    public void lanzarAcercaDe(View view){
    	startActivity(new Intent(this,AcercaDeNuevo.class));
    }
    
    public void lanzarVistasMapa(View view){
    	createMapTypeDialog().show();
    }

    /**
     * Hands the layer list and the selected index to GestionCapas; the answer comes back in
     * onActivityResult under request code 111.
     */
    public void lanzarGestorCapas(View view) { //Lanzar de modal el dialogo de gestión de capas.
        Intent i = new Intent(this, GestionCapas.class);
        i.putExtra("listaCapas", layers);
        i.putExtra("capaSelect", getLayerIndex());
        startActivityForResult(i,111);
    }

    /**
     * Passes the index of the selected code, the last one if several are flagged and 0 if none;
     * the answer comes back under request code 222.
     */
    public void openCodeSelector(){ //Abrir el gestor de códigos con el código seleccionado.
        int codeSelection=0;
        int counter=0;
        for(NamedItem c:codes) {
        	if(c.isSelected()) {
        		codeSelection=counter;
        	}
        	counter++;
        }

        Intent i = new Intent(this, GestionCodigos.class);
        i.putExtra("codigoSelect", codeSelection);
        startActivityForResult(i,222);
    }

    /**
     * Activar la edición del punto.
     * 
     * @param view
     * @param wp Objeto con los datos del punto.
     */
     public void editPoint(View view, Puntos wp){
        // idFalsa is the point's rank among layer-0 points up to and including itself: with layers
        // 0, 1, 0 the third point gets 2. The edited values come back under request code 123.
        Intent i= new Intent(this, EditarPunto.class);
        i.putExtra("idFalsa", countDefaultLayerPoints(wp.getId()));
        i.putExtra("id", wp.getId());
        i.putExtra("codigo", wp.getNombre());
        i.putExtra("latitud", wp.getLatitud());
        i.putExtra("longitud", wp.getLongitud());
        i.putExtra("altitud", wp.getAltitud());
        i.putExtra("idPolilinea", wp.getTipoPunto());
        i.putExtra("idCapa", wp.getPrecision());
        i.putExtra("nombreCapa", wp.getDescripcion());
        i.putExtra("color", wp.getOrden());
        i.putExtra("visible", wp.isVisible());
        // getFecha must not be null; the date travels as milliseconds since the epoch and comes
        // back the same way.
        i.putExtra("fechaTime", wp.getFecha().getTime());
        i.putExtra("rutaArchivo",filePath);
        i.putExtra("nombreArchivo", fileName);
        i.putExtra("rutaImgGuardada", wp.getNotas());
        i.putExtra("comentario", wp.getObservaciones());
        startActivityForResult(i,123);
    } //Fin del método editPoint

    /**
     * Same extras as editPoint, but opens the polyline editor, which answers under the same
     * request code 123.
     */
    public void editPolyline(View view, Puntos wp){
        Intent i= new Intent(this, EditarPolilinea.class);
        i.putExtra("idFalsa", countDefaultLayerPoints(wp.getId()));
        i.putExtra("id", wp.getId());
        i.putExtra("codigo", wp.getNombre());
        i.putExtra("latitud", wp.getLatitud());
        i.putExtra("longitud", wp.getLongitud());
        i.putExtra("altitud", wp.getAltitud());
        i.putExtra("idPolilinea", wp.getTipoPunto());
        i.putExtra("idCapa", wp.getPrecision());
        i.putExtra("nombreCapa", wp.getDescripcion());
        i.putExtra("color", wp.getOrden());
        i.putExtra("visible", wp.isVisible());
        i.putExtra("fechaTime", wp.getFecha().getTime());
        i.putExtra("rutaArchivo",filePath);
        i.putExtra("nombreArchivo", fileName);
        i.putExtra("rutaImgGuardada", wp.getNotas());
        i.putExtra("comentario", wp.getObservaciones());
        startActivityForResult(i,123);
    } //Fin del método editPolyline.

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // On a cancel the file is reread at once, as the editor may have written a photo taken or
         // deleted to it.
         if(requestCode==123 && resultCode==Activity.RESULT_CANCELED){ //El usuario canceló, EditarPolilinea o EditarPunto.
             reloadAll();
         }

         if(resultCode == Activity.RESULT_OK){
             if(requestCode==123) {
                 // Rebuilds the edited point from the extras; its id must still equal its position
                 // plus one, since removePoint removes by id minus one.
                 Puntos point=new Puntos();
                 point.setNombre(data.getExtras().getString("codigo"));
                 point.setId(data.getExtras().getInt("id"));
                 point.setLatitud(data.getExtras().getDouble("latitud"));
                 point.setLongitud(data.getExtras().getDouble("longitud"));
                 point.setAltitud(data.getExtras().getDouble("altitud"));
                 point.setTipoPunto(data.getExtras().getInt("idPolilinea"));
                 point.setPrecision(data.getExtras().getInt("idCapa"));
                 point.setDescripcion(data.getExtras().getString("nombreCapa"));
                 point.setOrden(data.getExtras().getInt("color"));
                 point.setVisible(data.getExtras().getBoolean("visible"));
                 point.setNotas(data.getExtras().getString("rutaImgGuardada"));
                 point.setObservaciones(data.getExtras().getString("comentario"));

                 Date date=new Date();
                 // A missing fechaTime falls back to -1 ms.
                 date.setTime(data.getExtras().getLong("fechaTime", -1L));
                 point.setFecha(date);

                 boolean borrar= data.getExtras().getBoolean("borrar");
                 boolean esPunto= data.getExtras().getBoolean("esPunto");
                 // borrar with esPunto deletes one point, esPunto alone replaces it, and borrar
                 // alone deletes the whole polyline; with both false nothing changes here. Each
                 // branch then rewrites the whole file.
                 if(borrar && esPunto){ //Eliminar.
                     removePoint(point);
                     saveAllToFile(file, points);
                 } else if(!borrar && esPunto){ //Guardar cambios.
                     replacePoint(point); //Reemplazar el punto editado.
                     saveAllToFile(file, points); //Sobreescribir todo el fichero con el nuevo registro.
                 } else if(borrar && !esPunto){ //Eliminar todos los puntos que formen una polilínea.
                     // deletePoint removes every point that shares this point's tipoPunto.
                     deletePoint(point);
                     saveAllToFile(file, points);
                 }
             } //Fin de if 123.
             else if(requestCode==111){ //GestionCapas.
                 // The returned list replaces the old one outright, so any change made in
                 // GestionCapas takes effect here.
                 layers=data.getParcelableExtra("listaCapas");
                 if (getLayerIndex() != data.getExtras().getInt("capaSelect")) {
                     setLayerIndex(data.getExtras().getInt("capaSelect"));
                     layers.getCapas().get(getLayerIndex()).setEnabled(true); //Aunque tenga polilínea ya en esta capa, al seleccionar una capa diferente será para crear una nueva polilínea.
                 }
                 // Selection flags are reset so only the chosen layer is flagged, then
                 // applyLayerStyles copies each layer's name, colour and visibility onto its
                 // points, saves and redraws.
                 for (Capas l : layers.getCapas()) {
                     l.setSelected(false);
                 }

                 layers.getCapas().get(getLayerIndex()).setSelected(true);
                 applyLayerStyles();
             } //Fin de if 111
             else if(requestCode==222){ //GestionCodigos.
                 loadCodes(); //Cargar lista de nuevo, por si la gestión de códigos la modificó.
                 int codeSelection=data.getExtras().getInt("codigoSelect");
                 for(NamedItem c:codes) {
                     c.setSelected(false);
                 }
                 // codeSelection must be a valid index in the reloaded list; guardarCodigo then
                 // names the last stored point with that code.
                 codes.get(codeSelection).setSelected(true);
                 guardarCodigo(codes.get(codeSelection).getName());
             } //Fin de if 222
             else if(requestCode==333){ //CSelGps.
            	 // Request 333 comes back from CSelGps; the connection uses the static device and
            	 // handler, which must already be set.
            	 bluetoothConnection=new BluetoothReaderThread();
            	 bluetoothConnection.connect(MapaGoogle.bluetoothDevice, MapaGoogle.handler);
             }
         }
     }

     /**
      * Rewrites the whole file, one line per point with 13 semicolon-separated fields: id,
      * latitude, longitude, altitude, nombre, tipoPunto, precision, descripcion, orden, visible,
      * date in milliseconds, notas, observaciones. loadPointsFromFile reads the same order, so
      * both must change together; errors are only logged.
      */
     public static void saveAllToFile(File file, ArrayList pdata){ //Sobreescribir todo el fichero con los registros de la lista de puntos.
         try {
             FileWriter fwriter = new FileWriter(file, false); //Sobreescribir el fichero.
             for (Puntos wp : (ArrayList<Puntos>) pdata) {
                 fwriter.append(String.valueOf(wp.getId()));
                 fwriter.append(";" + String.valueOf(wp.getLatitud()));
                 fwriter.append(";" + String.valueOf(wp.getLongitud()));
                 fwriter.append(";" + String.valueOf(wp.getAltitud()));
                 fwriter.append(";" + wp.getNombre());
                 fwriter.append(";" + String.valueOf(wp.getTipoPunto()));
                 fwriter.append(";" + String.valueOf(wp.getPrecision()));
                 fwriter.append(";" + wp.getDescripcion());
                 fwriter.append(";" + String.valueOf(wp.getOrden()));
                 fwriter.append(";" + String.valueOf(wp.isVisible()));
                 fwriter.append(";" + String.valueOf(wp.getFecha().getTime()));
                 fwriter.append(";" + wp.getNotas());
                 fwriter.append(";" + wp.getObservaciones());
                 fwriter.append("\n");
             } //Fin del bucle for que escribe los registros de la lista completa en el fichero.

             fwriter.flush();
             fwriter.close();
         }
         catch (Exception ex) {
             // Si se produce algún error mostrar en el LogCat.
             Log.e("Ficheros", "Error al escribir fichero a memoria interna");
         }
     } //Fin de saveAllToFile.

     /**
      * Appends one line in the same field order as saveAllToFile and returns false after any
      * exception, which callers use to keep the point out of points.
      */
     public boolean savePointToFile(Puntos p){
         boolean resultado=true;
         FileWriter fwriter = null;
         try {
             fwriter = new FileWriter(file, true); //Obtener referencia del archivo de plano para re-escritura. Modo append = true.
             fwriter.append(String.valueOf(p.getId()));
             fwriter.append(";" + String.valueOf(p.getLatitud()));
             fwriter.append(";" + String.valueOf(p.getLongitud()));
             fwriter.append(";" + String.valueOf(p.getAltitud()));
             fwriter.append(";" + p.getNombre());
             fwriter.append(";" + String.valueOf(p.getTipoPunto()));
             fwriter.append(";" + String.valueOf(p.getPrecision()));
             fwriter.append(";" + p.getDescripcion());
             fwriter.append(";" + String.valueOf(p.getOrden()));
             fwriter.append(";" + String.valueOf(p.isVisible()));
             fwriter.append(";" + String.valueOf(p.getFecha().getTime()));
             fwriter.append(";" + p.getNotas());
             fwriter.append(";" + p.getObservaciones());
             fwriter.append("\n");

             fwriter.flush();
             fwriter.close();
         }
         catch (Exception e) {
             resultado=false;
             try {
                 fwriter.close();
             } catch (Exception e2) {
             }
             // Si se produce algún error mostrar en el LogCat.
             Toast.makeText(getApplicationContext(), R.string.strErrorGrabarPunto, Toast.LENGTH_SHORT).show(); //Operación de grabación fallida.
             Log.e("Ficheros", "Error al escribir fichero a memoria interna");
         }

         return resultado;
     } //Fin de savePointToFile.

    /**
     * Replaces the contents of points with the file; a file whose name does not end in prj gets a
     * toast and the activity finishes.
     */
    public void loadPointsFromFile(){
        try {
            boolean extValida=false;
            // Takes the last three characters of the name, so obra.prj gives prj.
            String cext=file.getName().substring((file.getName().length()-3));
            if(cext.contains("prj")){
                extValida=true;
            }

            if(extValida){ //Cargar puntos en memoria de existir el fichero.
                points.clear();
                BufferedReader fin = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String linea = fin.readLine();
                while(linea != null) { //Obtener los datos de la linea actual.
                    try {
                    Puntos l=new Puntos();
                    // Field positions follow saveAllToFile; notas and observaciones are read only
                    // when the line has more than 11 fields, empty ones included.
                    String[] Linea = linea.split(";", -1);//Romper la linea actual en un array con separadores punto y coma.
                    l.setId(Integer.parseInt(Linea[0]));
                    l.setLatitud(Double.parseDouble(Linea[1]));
                    l.setLongitud(Double.parseDouble(Linea[2]));
                    l.setAltitud(Double.parseDouble(Linea[3]));
                    l.setNombre(Linea[4]);
                    l.setTipoPunto(Integer.parseInt(Linea[5]));
                    l.setPrecision(Integer.parseInt(Linea[6]));
                    l.setDescripcion(Linea[7]);
                    l.setOrden(Integer.parseInt(Linea[8]));
                    // Any text other than true reads as hidden.
                    if(Linea[9].equals("true")){
                    	l.setVisible(true);
                    }
                    else{
                    	l.setVisible(false);
                    }
                    
                    l.setFecha(new Date(Long.parseLong(Linea[10])));
                   
                    if(Linea.length>11) {
                        l.setNotas(Linea[11]);
                        l.setObservaciones(Linea[12]);
                    }

                    l.setId(points.size() + 1); // Ids follow position, also past a skipped line.
                    points.add(l); //Agregar el punto cargado a la lista.
                    } catch (RuntimeException e) {
                        // A line that does not parse, say a code holding a semicolon, is skipped
                        // and the lines after it are still read.
                        Log.e("Ficheros", "Linea no valida: " + linea);
                    }
                    linea = fin.readLine();
                }

                fin.close();
            } else {
                Log.e("Ficheros", "Fichero no v\ufffdlido");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ficheronovalido), Toast.LENGTH_SHORT).show();
                finish();
            }
            
        }
        catch (Exception ex)
        {
            // A read error stops the loop; points keeps the lines read before it.
            Log.e("Ficheros", "Error al leer fichero desde tarjeta SD");
        }
    } //Fin de loadPointsFromFile.

    /**
	 * Reconstruir las polilíneas y las capas.
	 * 
	 * Recorre el listado de puntos cargados del fichero, reconstruyendo las polilíneas a partir del
	 * tipo de punto y las capas a partir de la capa de cada punto, y elimina de las listas
	 * aquellas polilíneas y capas que hayan quedado vacías, renumerando las restantes.
	 */
     public void rebuildPolylinesAndLayers() { //Recorrer y formar todas las polilineas. Generar una referencia con el tipo de punto.
         RouteBuilder l=null;
         Capas c=null;
         List<Integer> positions=new ArrayList<>();
         ArrayList<RouteBuilder> emptyPolylines=new ArrayList<>();
         ListaCapas emptyLayers=new ListaCapas();
         int counter=0;
         if(!points.isEmpty()) {
             // Callers clear polylines first; the list then grows with empty records until record
             // tipoPunto-1 exists, so a first point with tipoPunto 3 creates three records and
             // lands in the third.
             for (Puntos element : points) {
                 if (element.getTipoPunto() > 0) { //polilíneas.
                     while (polylines.size() < element.getTipoPunto()) {
                         l = new RouteBuilder();
                         polylines.add(l);
                     }

                     polylines.get(element.getTipoPunto() - 1).getPuntos().add(element);
                 } //Fin if de polilíneas.
                 // Layers grow the same way up to the point's precision; each used layer takes its
                 // id, name, colour and visibility from its points, the last point winning, and
                 // enabled false marks it as holding data.
                 while (layers.getCapas().size() <= element.getPrecision()) {
                     c = new Capas();
                     layers.getCapas().add(c);
                 }
                 layers.getCapas().get(element.getPrecision()).setId(element.getPrecision());
                 layers.getCapas().get(element.getPrecision()).setEnabled(false);
                 layers.getCapas().get(element.getPrecision()).setSymbol(element.getDescripcion());
                 layers.getCapas().get(element.getPrecision()).setColor(element.getOrden());
                 layers.getCapas().get(element.getPrecision()).setVisible(element.isVisible());
             } // Fin de for.

             counter=0;
             // Collects the zero-based positions of records that got no points: with points only
             // in polylines 2 and 3, the record at position 0 is empty.
             for (RouteBuilder element : polylines) {
                 if (element.getPuntos().isEmpty()) { //Este es un array para guardar las polilineas vacías, base cero, que se eliminarán.
                     emptyPolylines.add(element);
                     positions.add(counter);
                 }

                 counter++;
             } //fin de for polilineas.

             // Points after an empty position move down: in that example tipoPunto 2 becomes 1 and
             // 3 becomes 2, matching the list once the empty record is removed. Gaps are taken from
             // the last one down, so each lowers by one the numbers still above it.
             for (int i = positions.size() - 1; i >= 0; i--) {
                 for (Puntos element : points) {
                     if (element.getTipoPunto() > positions.get(i)) { //Contiene el número de polilinea que es mayor al identificador de la fila.
                         int temp = element.getTipoPunto();
                         temp = temp - 1; //Disminuir el identificador de polilinea obtenido.
                         element.setTipoPunto(temp);
                     }
                 } //Fin de for.
             } //Fin de for.

             //Lista polilineas filtradas, las cuales serán listadas para su eliminación de las que están siendo usadas.
             if (!emptyPolylines.isEmpty()) {
                 for (RouteBuilder element : emptyPolylines) { //Eliminar la polilineas que estén vacías.
                     polylines.remove(element);
                 }

                 // The remaining records are numbered 1..n through setWidth, which happens only
                 // when something was removed.
                 if(!polylines.isEmpty()) {
                     counter=1;
                     for (RouteBuilder element : polylines) {
                         element.setWidth(counter);
                         counter++;
                     }
                 }
             }
             positions.clear();
             counter=0;
             // Layers still holding id -1 are treated as empty: they are removed, and precision is
             // shifted down on the points that follow them.
             for(Capas element: layers.getCapas()){
                 if(element.getId()==-1){ //Este es un array para guardar las layers vacías, base cero, que se eliminarán.
                     emptyLayers.getCapas().add(element);
                     positions.add(counter);
                 }

                 counter++;
             }

             for (int i = positions.size() - 1; i >= 0; i--) {
                 for (Puntos element : points) {
                     if (element.getPrecision() > positions.get(i)) { //Contiene el número de capa que es mayor al identificador de la fila.
                         int temp = element.getPrecision();
                         temp = temp - 1; //Disminuir el identificador de la capa obtenido.
                         element.setPrecision(temp);
                     }
                 } //Fin de for.
             } //Fin de for.

             //Lista capas filtradas, las cuales serán listadas para su eliminación de las que están siendo usadas.
             if (!emptyLayers.getCapas().isEmpty()) {
                 for (Capas element : emptyLayers.getCapas()) { //Eliminar la layers que estén vacías.
                     layers.getCapas().remove(element);
                 }

                 // The surviving layers are renumbered from 0 so that their ids again equal their
                 // positions, which applyLayerStyles and the exports rely on.
                 if(!layers.getCapas().isEmpty()) {
                     counter=0;
                     for (Capas element : layers.getCapas()) {
                         element.setId(counter);
                         counter++;
                     }
                 }
             }

             positions.clear();
         } //Fin main if detectar array de puntos vacío.
     } //Fin de rebuildPolylinesAndLayers

     public void deletePoint(Puntos wp){ //Borrar todos los puntos de la polilínea del punto elegido.
            // Collects every point of the chosen point's polyline, that is, every point with the
            // same tipoPunto.
            ArrayList<Puntos> filteredPoints=new ArrayList<>();
            for(Puntos element: points){
                if(element.getTipoPunto()==wp.getTipoPunto()){ //Pertenece a la misma polilínea.
                    filteredPoints.add(element);
                }
            } //Fin de for.

            // After each removal the ids are renumbered 1..n so they match positions again.
            for(Puntos element: filteredPoints){
                points.remove(element);

                if (!points.isEmpty()) {
                    int counter=1;
                    for (Puntos point : points) {
                        point.setId(counter);
                        counter++;
                    }
                }
            }

        // rebuildLayers resets polylines and layers before the rebuild, save and redraw; the old
        // selection is then restored, clamped to the last layer if the list shrank, so index 3
        // with three layers left becomes 2.
        int currentIndex=getLayerIndex();
        rebuildLayers();

        rebuildPolylinesAndLayers(); //Reconstruir las polilineas para el mapa.
        saveAllToFile(file, points); //Sobreescribir todo el fichero con el registro dado de baja en la lista.
        redrawMap(); //Redibujar el mapa con toda la información ajustada.
            if((layers.getCapas().size()-1)<currentIndex){
                setLayerIndex(layers.getCapas().size()-1);
            } else {
                setLayerIndex(currentIndex);
            }
    } //Fin de deletePoint

    public void removePoint(Puntos wp){ //Borrar el punto elegido y el último punto con sus mismas coordenadas.
        // Removes the chosen point by position id-1 and renumbers, then removes one more point:
        // the last one left with exactly the same latitude, longitude and altitude, found by its
        // renumbered id.
        Puntos twin=new Puntos();
        //Identificar el punto en points.
        points.remove(wp.getId()-1);

        if (!points.isEmpty()) {
            int counter=1;
            for (Puntos element : points) {
                element.setId(counter);
                counter++;
            }
        }

        boolean puntoEncontrado=false;
        for(Puntos element: points){
            if(element.getLatitud()==wp.getLatitud() && element.getLongitud()==wp.getLongitud() && element.getAltitud()==wp.getAltitud()){
                twin=element;
                puntoEncontrado=true;
            }
        }

        if(puntoEncontrado) {
            points.remove(twin.getId()-1);

            if (!points.isEmpty()) {
                int counter=1;
                for (Puntos element : points) {
                    element.setId(counter);
                    counter++;
                }
            }
        }

        // Same rebuild, save, redraw and clamped restore of the selection as in deletePoint.
        int currentIndex=getLayerIndex();
        rebuildLayers();

        rebuildPolylinesAndLayers(); //Reconstruir las polilineas para el mapa.
        saveAllToFile(file, points); //Sobreescribir todo el fichero con el registro dado de baja en la lista.
        redrawMap(); //Redibujar el mapa con toda la información ajustada.
       
        if((layers.getCapas().size()-1)<currentIndex){
            setLayerIndex(layers.getCapas().size()-1);
        } else {
            setLayerIndex(currentIndex);
        }
    } //Fin de removePoint

    public void replacePoint(Puntos wp){ //Poner el punto editado en el lugar del punto con su id.
        // The caller rewrites the file; the lists are rebuilt from points as removePoint does.
        points.set(wp.getId()-1, wp);
        int currentIndex=getLayerIndex();
        rebuildLayers();
        rebuildPolylinesAndLayers();
        redrawMap();
        setLayerIndex(Math.min(currentIndex, layers.getCapas().size()-1));
    } //Fin de replacePoint

    /**
     * Asks for every fix from provider, as onResume does; the GPS-off dialog calls it.
     */
    void startLocationUpdates() {
        locationManager.requestLocationUpdates(provider, 0L, 0.0f, gpsListener);
    }

    /**
     * Clears the map and then draws every overlay again from points and polylines, so any
     * change to those lists needs this call to show.
     */
    public void redrawMap(){
        map.clear();
        drawAllOverlays();
    }

    /**
     * Draws a marker for each visible point, then each polyline whose first vertex is visible;
     * applyLayerStyles sets visibility per layer, so whole layers show or hide together.
     */
    public void drawAllOverlays() {
        if(!points.isEmpty()) {
        	for(Puntos wp : points){
        		if(wp.isVisible()){
        			drawMarker(wp.getLatitud(), wp.getLongitud(), wp.getTipoPunto());	
        		} //Fin if
        	} //Fin for
        } //Fin principal de drawPoints.

        if(!polylines.isEmpty()) {
            for(RouteBuilder trz : polylines){
            	if(trz.getPuntos().get(0).isVisible()){
            		drawPolyline(trz);
            	}
            } //Fin for
        } //Fin principal de drawPolylines.
    } //Fin de drawAllOverlays.

    @Override
    public boolean onMarkerClick(Marker marker){
        selectedMarker=marker;
        Puntos tappedPoint = new Puntos();
        boolean encontrado=false;

        for(Puntos fp: points){
            if((new PointCoords(selectedMarker)).getLatitude()==fp.getLatitud() && (new PointCoords(selectedMarker)).getLongitude()==fp.getLongitud()){
            	tappedPoint=fp;
                encontrado=true;
                break;
            }
        } //Fin de for.

        if(encontrado) {
            if(measuringMode) {
                addMeasurePoint(tappedPoint);
            } else {
                showPointDetails(tappedPoint);
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noencontrado), Toast.LENGTH_SHORT).show();
        }

       // Returning false lets the map also run its default handling for the tapped marker.
       return false;
    } //Fin de onMarkerClick.

    /**
     * tipoPunto 0 opens the point editor and any positive value the polyline editor.
     */
    public void showPointDetails(Puntos p){
        if(p.getTipoPunto()==0){
            editPoint(null, p);
        }

        if(p.getTipoPunto()>0){
            editPolyline(null, p);
        }
    } //Fin de showPointDetails

    /**
     * Offers four choices in the order normal, satellite, terrain, hybrid; MapTypeListener
     * receives the same array of labels.
     */
    private Dialog createMapTypeDialog() {
        final String[] modos = {getResources().getString(R.string.normal),
                                       getResources().getString(R.string.satelite),
                                       getResources().getString(R.string.terreno),
                                       getResources().getString(R.string.hibrido)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.seleccionvista));
        builder.setItems(modos, new MapTypeListener(this, modos));
        return builder.create();
    }

    @Override
    public void onBackPressed() {
        createExitDialog().show(); // Mensaje de aviso.
    }

    /**
     * For every layer, copies its name, colour and visibility onto the points whose precision
     * equals its id, then rewrites the file and redraws; it relies on layer ids equalling
     * positions, as rebuildPolylinesAndLayers keeps them.
     */
    private void applyLayerStyles(){ //Aplicar el estilo de cada capa a sus puntos y redibujar el mapa.
    	for(Capas l: layers.getCapas()){
	        for(Puntos point: points){
	            if(point.getPrecision()==l.getId()){
	                point.setDescripcion(l.getSymbol());
	                point.setOrden(l.getColor());
	                point.setVisible(l.isVisible());
	            }
	        } //Fin de for.
    	}

        saveAllToFile(file, points);
        redrawMap();
    } //Fin de applyLayerStyles.

    /**
     * Does nothing unless tipoArchivo holds a set; exportDirectory is created under external
     * storage when the storage is mounted, else an error is shown, and each chosen format writes
     * into it. A writer that fails sets exportFailed, and the closing toast tells of the error.
     */
    public void exportAll(){
        Set<String> formats=preferences.getStringSet("tipoArchivo", null);
        if(formats!=null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //Preparar la ruta para grabar el archivo en almacenamiento externo.
                File sdCard = Environment.getExternalStorageDirectory();
                exportDirectory = new File(sdCard.getAbsolutePath(), exportFolder);

                if (!exportDirectory.exists()) {
                    exportDirectory.mkdirs();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.errorexportar, Toast.LENGTH_SHORT).show();
                return;
            }

            // The values KML_check, DXF_check and TXT_check select the writers; the photo index is
            // written inside the same loop.
            exportFailed = false;
            for (String f : formats) {
                if (f.equals("KML_check")) {
                    exportKml();
                }

                if(f.equals("DXF_check")) {
                    exportDxf();
                }

                if(f.equals("TXT_check")) {
                    exportTxt();
                }
                exportPhotoIndex();
            }

            Toast.makeText(getApplicationContext(), exportFailed ? R.string.errorexportar : R.string.escritocorrectamente, Toast.LENGTH_SHORT).show();
            // With the simail preference on, which is the default, the files are offered for
            // mailing and filesToDelete is set.
            if(preferences.getBoolean("simail", true)){
                sendByEmail();
                filesToDelete = true; //Borrar después.
            }
        }
    } //Fin de exportAll.

    public void exportKml() {
        // Writes fileName.kml: one Placemark per line layer other than layer 0, with a line style
        // and a MultiGeometry of LineStrings for the polylines whose first vertex is on that
        // layer, then a Folder named after layer 0 holding one Placemark per standalone point.
        XmlSerializer serializer = Xml.newSerializer();
        File fkml = new File(exportDirectory.getAbsolutePath(), fileName+".kml");
        try {
            // A failure to create the file is only logged, and writing still goes on.
            fkml.createNewFile();
        } catch (IOException e) {
            Log.i("kml", "Error en creaci\ufffdn de archivo");
            e.printStackTrace();
        }

        FileOutputStream fileos = null;
        try {
            fileos = new FileOutputStream(fkml);
        } catch (FileNotFoundException e) {
        }

        try {
            // Any exception from here on ends in the empty catch at the bottom, leaving whatever
            // was written so far.
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument(null, true);
            serializer.startTag(null, "kml"); //Prólogo.
            serializer.attribute(null,"xmlns","http://earth.google.com/kml/2.1");
            serializer.text("\n");

            serializer.startTag(null,"Document");
            serializer.text("\n");

            serializer.startTag(null,"name");
            serializer.text(fileName);
            serializer.endTag(null, "name");

            //Verificar y obtener todas las polilineas según capa.
            if (!polylines.isEmpty()) {
                for(Capas l:layers.getCapas()) {
                    // Layer 0 holds no polylines, so it is skipped here.
                    if(l.getId()!=0) {
                        serializer.startTag(null, "Placemark");
                        serializer.text("\n");
                        serializer.startTag(null, "name");
                        serializer.text("\n");
                        serializer.text(l.getSymbol());
                        serializer.text("\n");
                        serializer.endTag(null, "name");
                        serializer.text("\n");
                        serializer.startTag(null, "Style");
                        serializer.attribute(null, "id", l.getSymbol());
                        serializer.text("\n");
                        serializer.startTag(null, "LineStyle");
                        serializer.startTag(null, "color");
                        // Layer colours are ARGB ints; toKmlColor reorders their hex text into the
                        // aabbggrr form that KML uses.
                        serializer.text(toKmlColor(Integer.toHexString(l.getColor())));
                        serializer.endTag(null, "color");
                        serializer.endTag(null, "LineStyle");
                        serializer.text("\n");
                        serializer.endTag(null, "Style");
                        serializer.text("\n");
                        serializer.startTag(null, "MultiGeometry");
                        serializer.text("\n");
                        //Obtener las coordenadas de las polylineas que coincidan con la capa en curso.
                        for (RouteBuilder polf: polylines){
                            if (polf.getPuntos().get(0).getPrecision() == l.getId()) {
                                serializer.startTag(null, "LineString");
                                serializer.startTag(null, "coordinates");
                                serializer.text("\n");
                                for (Puntos p : polf.getPuntos()) {
                                    // KML expects longitude, latitude and altitude in that order;
                                    // each vertex goes on its own line.
                                    serializer.text(String.valueOf(p.getLongitud()) + "," + String.valueOf(p.getLatitud()) + "," + String.valueOf(p.getAltitud()) + "\n");
                                }
                                serializer.endTag(null, "coordinates");
                                serializer.endTag(null, "LineString");
                                serializer.text("\n");
                            }
                        } //Fin del for que obtiene los puntos de una capa.
                        serializer.endTag(null, "MultiGeometry");
                        serializer.text("\n");
                        serializer.endTag(null, "Placemark");
                        serializer.text("\n");
                    }
                }
            }

            //Setear valores de coordenadas para los puntos.
            if (!points.isEmpty()) {
                serializer.startTag(null, "Folder");
                serializer.startTag(null, "name");
                // The folder takes layer 0's name, and only tipoPunto 0 points go into it.
                serializer.text(layers.getCapas().get(0).getSymbol());
                serializer.endTag(null, "name");
                for (Puntos p : points) {
                    if(p.getTipoPunto()==0) { //Extraer solamente los puntos sueltos que se consideran independientes a polilíneas.
                        serializer.startTag(null, "Placemark");
                        serializer.startTag(null, "name");
                        // The placemark name is the point's rank among layer-0 points, the same
                        // number editPoint sends as idFalsa.
                        serializer.text(String.valueOf(countDefaultLayerPoints(p.getId())));
                        serializer.endTag(null, "name");

                        serializer.startTag(null,"description");
                        UtmConverter utm=new UtmConverter(p);
                        // The description gives UTM easting, northing and altitude rounded to 3
                        // decimals, separated by br tags; code and comment follow only when they
                        // are not the single-space placeholder.
                        serializer.text("X: "+String.valueOf(roundTo(utm.getEasting(),3))+"<br/>Y: "+String.valueOf(roundTo(utm.getNorthing(),3))+"<br/>Z: "+String.valueOf(roundTo(utm.getAltitude(),3)));
                        if(!p.getNombre().equals(" ")){
                            serializer.text("<br/>"+getResources().getString(R.string.codigo)+" "+p.getNombre());
                        }

                        if(!p.getObservaciones().equals(" ")){
                            serializer.text("<br/>"+getResources().getString(R.string.strComentario)+": "+p.getObservaciones());
                        }
                        serializer.endTag(null,"description");

                        serializer.startTag(null, "Point");
                        serializer.startTag(null, "coordinates");
                        serializer.text(String.valueOf(p.getLongitud()) + "," + String.valueOf(p.getLatitud()) + "," + String.valueOf(p.getAltitud()) + "\n");
                        serializer.endTag(null, "coordinates");
                        serializer.endTag(null, "Point");
                        serializer.endTag(null, "Placemark");
                    }
                } //Fin del for que obtiene coordenadas.
                serializer.endTag(null, "Folder");
                serializer.text("\n");
            }

            serializer.endTag(null,"Document");
            serializer.text("\n");
            serializer.endTag(null, "kml");
            serializer.flush();
            fileos.close();
        }
        catch (Exception e) {
            exportFailed = true;
        }
    } //Fin de exportKml

    /**
     * Writes fileName.dxf as one ENTITIES section: a POINT for each standalone point, then for
     * each line layer a POLYLINE with its VERTEX entities and SEQEND. Group codes follow DXF: 0
     * entity type, 8 layer name, 10/20/30 X/Y/Z in UTM rounded to 3 decimals, 62 colour index, 66
     * vertices-follow flag.
     */
    private void exportDxf() { //Gráfico vectorial de puntos y polilíneas.
        File fdxf=new File(exportDirectory.getAbsolutePath(), fileName+".dxf");

        FileOutputStream fileos = null;
        OutputStreamWriter osw=null;
        try {
            fileos = new FileOutputStream(fdxf);
            osw=new OutputStreamWriter(fileos);
            //Puntos de levantamiento.
            osw.append("0\r\nSECTION\r\n2\r\nENTITIES\r\n");

            if(!points.isEmpty()){
            	for(Puntos p: points){
                    // Each POINT carries its own point's colour and layer name.
                    if(p.getTipoPunto()==0) { //Punto suelto y no contiguo a una polilínea.
                        UtmConverter utm=new UtmConverter(p);
                        osw.append("0\r\nPOINT\r\n"); //Solo se llega hasta este punto si el tipo de punto es normal.
                        osw.append("62\r\n"+String.valueOf(toDxfColorIndex(p.getOrden()))+"\r\n");
                        osw.append("8\r\n"+p.getDescripcion()+"\r\n");
                        osw.append("10\r\n" + String.valueOf(roundTo(utm.getEasting(),3))+"\r\n");
                        osw.append("20\r\n" + String.valueOf(roundTo(utm.getNorthing(),3)) + "\r\n");
                        osw.append("30\r\n" + String.valueOf(roundTo(utm.getAltitude(),3)) + "\r\n");
                    }
                } //Fin del for de puntos.
            }
            
            //Polilíneas por capa.
            if (!polylines.isEmpty()) {
                for(Capas l:layers.getCapas()) {
                    if (l.getId() != 0) { //Verificar y obtener todas las polilineas que coincidan con la capa en curso.
                        for (RouteBuilder polf : polylines) {
                            if (polf.getPuntos().get(0).getPrecision() == l.getId()) {
                                osw.append("0\r\nPOLYLINE\r\n"); //Polilínea por capa.
                                // Polylines take colour and name from their layer, while each
                                // vertex repeats its own point's layer name.
                                osw.append("62\r\n" + String.valueOf(toDxfColorIndex(l.getColor())) + "\r\n");
                                osw.append("8\r\n" + l.getSymbol() + "\r\n");
                                // The polyline header carries the vertices-follow flag 1 and a
                                // zero base point, and the vertices come after it.
                                osw.append("66\r\n1\r\n10\r\n0.0\r\n20\r\n0.0\r\n30\r\n0.0\r\n");

                                for (Puntos p : polf.getPuntos()) { //Vértices de la polilínea.
                                    UtmConverter utm=new UtmConverter(p);
                                    osw.append("0\r\nVERTEX\r\n"); //Vértice de la polilínea.
                                    osw.append("8\r\n"+p.getDescripcion()+"\r\n");
                                    osw.append("10\r\n" + String.valueOf(roundTo(utm.getEasting(),3)) + "\r\n");
                                    osw.append("20\r\n" + String.valueOf(roundTo(utm.getNorthing(),3)) + "\r\n");
                                    osw.append("30\r\n" + String.valueOf(roundTo(utm.getAltitude(),3)) + "\r\n");
                                } //Fin del for de vértices.
                                osw.append("0\r\n"); //Fin de la secuencia de vértices.
                                osw.append("SEQEND\r\n");
                            }
                        } //Fin de for polilineas general.
                    }
                } //Fin del for de capas.
            }

            // Closes the section and the file; an IOException anywhere above is only logged.
            osw.append("0\r\nENDSEC\r\n0\r\nEOF\r\n");
            osw.close();
            fileos.close();
        }
        catch (IOException e) {
            exportFailed = true;
            Log.i("txt", "Error en creaci\ufffdn de archivo");
            e.printStackTrace();
        }
    } //Fin de exportDxf.

    /**
     * Maps exact ARGB matches to DXF colour numbers 1 to 6 and everything else to 7: Color.rgb(0,
     * 0, 255) equals Color.BLUE and gives 5, while the black of layer 0 gives 7.
     */
    private int toDxfColorIndex(int color){
        switch(color){
            case Color.RED:
                return 1;
            case Color.YELLOW:
                return 2;
            case Color.GREEN:
                return 3;
            case Color.CYAN:
                return 4;
            case Color.BLUE:
                return 5;
            case Color.MAGENTA:
                return 6;
        } //Fin del switch.

        return 7; //Retornar blanco al no encontrar ninguno.
    } //Fin de toDxfColorIndex.

    /**
     * Writes fileName.txt with one CRLF line per point: id, UTM easting, northing and altitude
     * rounded to 3 decimals, then code and comment when they are set; standalone points come
     * first, then polyline vertices grouped by layer.
     */
    private void exportTxt() {
        File ftxt=new File(exportDirectory.getAbsolutePath(), fileName+".txt");

        FileOutputStream fileos = null;
        OutputStreamWriter osw=null;
        try {
            fileos=new FileOutputStream(ftxt);
            osw=new OutputStreamWriter(fileos);

            if (!points.isEmpty()) {
                for (Puntos p : points) {
                    if (p.getTipoPunto() == 0) { //Extraer solamente los puntos sueltos que se consideran independientes a polilíneas.
                        UtmConverter utm = new UtmConverter(p);
                        osw.append(Integer.toString(p.getId()));
                        osw.append("," + String.valueOf(roundTo(utm.getEasting(), 3)));
                        osw.append("," + String.valueOf(roundTo(utm.getNorthing(), 3)));
                        osw.append("," + String.valueOf(roundTo(utm.getAltitude(), 3)));

                        if (!p.getNombre().equals(" ")) {
                            osw.append("," + p.getNombre());
                        }

                        if (!p.getObservaciones().equals(" ")) {
                            osw.append("," + p.getObservaciones());
                        }
                        osw.append("\r\n");
                    }
                }
            }

            if (!polylines.isEmpty()) {
                for(Capas l:layers.getCapas()) {
                    if (l.getId() != 0) { //Verificar y obtener todas las polilineas que coincidan con la capa en curso.
                        for (RouteBuilder polf : polylines) {
                            if (polf.getPuntos().get(0).getPrecision() == l.getId()) {
                                for (Puntos p : polf.getPuntos()) {
                                    UtmConverter utm = new UtmConverter(p);
                                    osw.append(Integer.toString(p.getId()));
                                    osw.append("," + String.valueOf(roundTo(utm.getEasting(), 3)));
                                    osw.append("," + String.valueOf(roundTo(utm.getNorthing(), 3)));
                                    osw.append("," + String.valueOf(roundTo(utm.getAltitude(), 3)));

                                    if (!p.getNombre().equals(" ")) {
                                        osw.append("," + p.getNombre());
                                    }

                                    if (!p.getObservaciones().equals(" ")) {
                                        osw.append("," + p.getObservaciones());
                                    }
                                    osw.append("\r\n");
                                } //Fin del for de vértices.
                            }
                        } //Fin de for polilineas general.
                    }
                }
            }

            osw.close();
            fileos.close();
        } catch (FileNotFoundException e) {
            exportFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            exportFailed = true;
            Log.i("txt", "Error en creaci\ufffdn de archivo");
            e.printStackTrace();
        }

    }

    /**
     * Writes fileName.pht in this file's image folder, listing id, a tab and a file name for every
     * point whose notas is not the space placeholder; the name is the last path segment, so notas
     * a/b/foto.jpg on point 7 gives 7, tab, foto.jpg.
     */
    private void exportPhotoIndex() { //Índice de fotografías de los puntos.
        String groupFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/TcpGPS/Images/"+fileName+"_img";
        File pht = new File(groupFolder,fileName+".pht");
        Log.e("", "Ruta PHT: " + pht.getAbsolutePath());

        FileOutputStream fileos = null;
        OutputStreamWriter osw=null;
        try {
            fileos=new FileOutputStream(pht);
            osw=new OutputStreamWriter(fileos);

            if (!points.isEmpty()) {
                for (Puntos p : points) {
                    if (p.getTipoPunto() == 0 && !p.getNotas().equals(" ")) { //Extraer solamente los puntos sueltos que se consideran independientes a polilíneas.
                        String[] temp=p.getNotas().split("/");
                        String f=temp[temp.length-1];
                        osw.append(p.getId()+"\t"+f+"\r\n");
                    }
                }
            }

            if (!polylines.isEmpty()) {
                for(Capas l:layers.getCapas()) {
                    if (l.getId() != 0) { //Verificar y obtener todas las polilineas que coincidan con la capa en curso.
                        for (RouteBuilder polf : polylines) {
                            if (polf.getPuntos().get(0).getPrecision() == l.getId()) {
                                for (Puntos p : polf.getPuntos()) {
                                    if(!p.getNotas().equals(" ")) {
                                        String[] temp = p.getNotas().split("/");
                                        String f = temp[temp.length - 1];
                                        osw.append(p.getId() + "\t" + f + "\r\n");
                                    }
                                } //Fin del for de vértices.
                            }
                        } //Fin de for polilineas general.
                    }
                }
            }

            osw.close();
            fileos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("txt", "Error en creaci\ufffdn de archivo");
            e.printStackTrace();
        }

    } //Fin de exportPhotoIndex.

    /**
     * Enviar archivo por correo electrónico.
     */
    private void sendByEmail() {
        // Attaches whichever of the .kml, .dxf and .txt exports exist in exportDirectory; the .pht
        // index is not attached.
        Intent emailIntent=new Intent();
		emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "TcpGPS Lite: "+fileName);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Cartovia - TcpGPS Lite: ")+fileName);
        ArrayList<Uri> files = new ArrayList<Uri>();
        File exportedFile=new File(exportDirectory.getAbsolutePath(), fileName+".kml");
		if(exportedFile.exists()){
	        files.add(Uri.fromFile(exportedFile));
		}

        exportedFile=new File(exportDirectory.getAbsolutePath(), fileName+".dxf");
        if(exportedFile.exists()){
            files.add(Uri.fromFile(exportedFile));
        }

        exportedFile=new File(exportDirectory.getAbsolutePath(), fileName+".txt");
        if(exportedFile.exists()){
            files.add(Uri.fromFile(exportedFile));
        }
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		// When no app can take the chooser intent, a toast says so.
		try {
			startActivity(Intent.createChooser(emailIntent,getResources().getString(R.string.sendmail)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.therearenoemailclientsinstalled), Toast.LENGTH_SHORT).show();
		}
    } //Fin de sendByEmail.

    /**
     * Expects the eight hex digits of an ARGB int and returns alpha followed by blue, green and
     * red: ff0000ff gives ffff0000. toHexString omits leading zeros, so only colours with an alpha
     * of at least 0x10 give the eight digits this needs.
     */
    private String toKmlColor(String argbColor){
        String alpha=argbColor.substring(0,2);
        String bgr = argbColor.substring(6)+argbColor.substring(4,6)+argbColor.substring(2,4); //Dar la vuelta rgb a bgr.
        return alpha+bgr;
    } //Fin de toKmlColor.

    /**
     * Scales, rounds with Math.rint and scales back: 3 digits give a factor of 1000, and 123.45678
     * becomes 123457 / 1000 = 123.457. rint sends exact halves to the even neighbour, and the int
     * factor holds at most 9 digits.
     */
    public static double roundTo(double valorReal, int numCifras) {
        int factor = (int) Math.pow(10, numCifras);
        return (Math.rint(valorReal * factor)) / factor;
    }

    /**
     * Counts the points at positions 0 to index-1 that are on layer 0; index must not exceed the
     * size of points.
     */
    private int countDefaultLayerPoints(int index) {
        int count=0;
        for(int i=0;i<index;i++){
            if(points.get(i).getPrecision()==0){ //Verificar que pertenezcan a la capa 0, los puntos includos hasta el index.
                count++;
            }
        }

        return count;
    }

    /**
     * Writes one code name per line to the app-private codigo.cod, replacing its old contents;
     * errors are only logged.
     */
    public void saveCodes() {
        try {
            OutputStreamWriter fout=new OutputStreamWriter(openFileOutput("codigo.cod", Context.MODE_PRIVATE));
            for(NamedItem c: codes) {
                fout.write(c.getName());
                fout.write("\n");
            }

            fout.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    } //Fin de saveCodes.

    /**
     * Reads codigo.cod into codes; when nothing was read, including when the file is missing, the
     * list is seeded from the codigos_definidos resource and saved.
     */
    private void loadCodes() {
        codes.clear();
        try
        {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("codigo.cod")));
            String linea = fin.readLine();
            while(linea != null) { //Obtener los datos de la linea actual.
                NamedItem c=new NamedItem();
                c.setName(linea);
                codes.add(c);
                linea = fin.readLine();
            }
            fin.close();
        }
        catch (Exception ex)
        {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

        if(codes.isEmpty()) {
            for(String s: getResources().getStringArray(R.array.codigos_definidos)){
                codes.add(new NamedItem(s));
            }

            saveCodes();
        }
    } //Fin de loadCodes.

    /**
     * Prefills the input with the selected code, showing the single-space placeholder as an empty
     * field; accept goes to GuardarNombreCodigoListener with the input, change to
     * ConfirmarMapaListener and cancel to IgnorarListener.
     */
    private Dialog createCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        for(NamedItem c: codes){
            if(c.isSelected()){
                if(c.getName().equals(" ")) {
                    input.setText("");
                }
                else{
                    input.setText(c.getName());
                }
            }
        }

        builder.setTitle(R.string.codigo_punto);
        builder.setView(input);
        builder.setPositiveButton(R.string.aceptar, new GuardarNombreCodigoListener(this, input));
        builder.setNeutralButton(R.string.cambiar, new ConfirmarMapaListener(this));
        builder.setNegativeButton(R.string.cancelar, new IgnorarListener(this));

        return builder.create();
    } //end of createCodeDialog.

    /**
     * Names the last stored point, the one the code dialog refers to; an empty name becomes a
     * single space, the placeholder that the exports and the dialog treat as having no code.
     */
    final void guardarCodigo(String name) {
        if(name.equals("")) {
            name=" ";
        }

        points.get(points.size()-1).setNombre(name);
        // An empty list first gets one selected item with no name set.
        if(codes.isEmpty()){
            NamedItem temp=new NamedItem();
            temp.setSelected(true); //El primero del array de códigos vacío.
            codes.add(temp);
        }

        boolean codeExists=false;
        // Only the matching code stays selected; a new name is added as selected, then the list is
        // sorted and saved to codigo.cod.
        for(NamedItem c: codes) {
            c.setSelected(false);
            if(c.getName().equals(name)) {
                c.setSelected(true);
                codeExists=true;
            }
        }

        if(codeExists==false){
            NamedItem c=new NamedItem();
            c.setName(name);
            c.setSelected(true);
            codes.add(c);
            Collections.sort(codes);
            saveCodes();
        }

        // Rewrites the file with the new name and redraws; polylines and layers stay as they are.
        saveAllToFile(file, points);
        redrawMap();
    } //Fin de guardarCodigo.

    @Override
    protected void onResume() {
        // Restarts location delivery, refreshes the status bar and the label, rereads the drawing
        // preferences, redraws, and turns the three survey preferences into pointMode and its
        // thresholds.
        super.onResume();
        if(gpsMode) {
            // Zero minimum time and distance ask for every fix; onPause removes these updates
            // again.
            startLocationUpdates(); //Solicitar actualizaciones de localización.
            map.setLocationSource(gpsListener);
        } else { //GPS Bluetooth.
            map.setLocationSource(bluetoothListener);

            if(bluetoothConnection!=null) {
                if(bluetoothConnection.isConnected()){
                    bluetoothConnection.unmute();
                }
            }
        }

        preferences=PreferenceManager.getDefaultSharedPreferences(this);
        boolean barrita=preferences.getBoolean("barrita", true);
        if(barrita){
            findViewById(R.id.myBarrita).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.myBarrita).setVisibility(View.INVISIBLE);
        }

        // The label shows coordinates when nothing else uses it, otherwise the length of the last
        // polyline; with no polylines showDistance gets an empty list and shows 0.0.
        if(lastLocation!=null && !recording && !polylineOpen){
            showCoordinates(lastLocation);
        } else if(lastLocation!=null) {
            if (!polylines.isEmpty()) {
                showDistance(polylines.get(polylines.size() - 1).getPuntos().get(0), polylines);
            } else {
                showDistance(new Puntos(), polylines);
            }
        }

        // showNameDialog and lineWidth are read again here so that changes made in the preferences
        // screen apply on return.
        showNameDialog=preferences.getBoolean("nombre",false);
        lineWidth=Integer.valueOf(preferences.getString("grosor", "8"));
        redrawMap();

		/*pointMode DISTANCIA TIEMPO DESNIVEL
		          true    false  false
		          false   true   false
		          false   false  true
		          true    true   false
		          true    false  true
		          false   true   true
		          true    true   true */

        if (preferences.getBoolean("distancia", true) && !preferences.getBoolean("tiempo", false) && !preferences.getBoolean("desnivel", false)) { // Por distancia.
            // Every branch cancels any running timer first, so at most one timer runs; the
            // defaults, distance on and time and altitude off, give mode 1 with a 1 m threshold.
            if (timerRunning == true) {
                timer.cancel();
                timerRunning = false;
            }

            distanceThreshold = Integer.valueOf(preferences.getString("metros_dis", "1"));
            pointMode = 1;
        } else if (!preferences.getBoolean("distancia", true) && preferences.getBoolean("tiempo", false) && !preferences.getBoolean("desnivel", false)) { // Por tiempo.
            if (timerRunning == true) {
                timer.cancel();
                timerRunning = false;
            }

            timeIntervalSeconds = Integer.valueOf(preferences.getString("segundos_tiempo", "1"));
            pointMode = 2;
            // The timer is restarted only while recording; modes 2, 4, 6 and 7 use it.
            if (recording) {
                startTimer();
            }
        } else if (!preferences.getBoolean("distancia", true) && !preferences.getBoolean("tiempo", false) && preferences.getBoolean("desnivel", false)) { // Por desnivel.
            if (timerRunning == true) {
                timer.cancel();
                timerRunning = false;
            }

            altitudeThreshold = Integer.valueOf(preferences.getString("metros_des", "1"));
            pointMode = 3;
        } else if (preferences.getBoolean("distancia", true) && preferences.getBoolean("tiempo", false) && !preferences.getBoolean("desnivel", false)) {  //Distancia y tiempo.
            if (timerRunning == true) {
                timer.cancel();
                timerRunning = false;
            }

            distanceThreshold = Integer.valueOf(preferences.getString("metros_dis", "1"));
            timeIntervalSeconds = Integer.valueOf(preferences.getString("segundos_tiempo", "1"));
            pointMode = 4;
            if (recording) {
                startTimer();
            }
        } else if (preferences.getBoolean("distancia", true) && !preferences.getBoolean("tiempo", false) && preferences.getBoolean("desnivel", false)) { //Distancia y desnivel.
            if (timerRunning == true) {
                timer.cancel();
                timerRunning = false;
            }

            distanceThreshold = Integer.valueOf(preferences.getString("metros_dis", "1"));
            altitudeThreshold = Integer.valueOf(preferences.getString("metros_des", "1"));
            pointMode = 5;
        } else if (!preferences.getBoolean("distancia", true) && preferences.getBoolean("tiempo", false) && preferences.getBoolean("desnivel", false)) { // Desnivel y tiempo.
            if (timerRunning == true) {
                timer.cancel();
                timerRunning = false;
            }

            timeIntervalSeconds = Integer.valueOf(preferences.getString("segundos_tiempo", "1"));
            altitudeThreshold = Integer.valueOf(preferences.getString("metros_des", "1"));
            pointMode = 6;
            if (recording) {
                startTimer();
            }
        } else if (preferences.getBoolean("distancia", true) && preferences.getBoolean("tiempo", false) && preferences.getBoolean("desnivel", false)) { // Todas, desnivel, tiempo y distancia.
            if (timerRunning == true) {
                timer.cancel();
                timerRunning = false;
            }

            distanceThreshold = Integer.valueOf(preferences.getString("metros_dis", "1"));
            timeIntervalSeconds = Integer.valueOf(preferences.getString("segundos_tiempo", "1"));
            altitudeThreshold = Integer.valueOf(preferences.getString("metros_des", "1"));
            pointMode = 7;
            if (recording) {
                startTimer();
            }
        } else { // Ninguno, ninguna mostrará mensaje.
            if (timerRunning == true) {
                timer.cancel();
                timerRunning = false;
            }

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noopcionlevantamiento), Toast.LENGTH_SHORT).show();
            pointMode = 0;
        }
    }

    @Override
    protected void onPause() {
        // Stops location updates or mutes the Bluetooth stream, and cancels the timer; onResume
        // restarts what the current mode needs.
        super.onPause();
        if (gpsMode) {
            locationManager.removeUpdates(gpsListener);
        }
        else {
            if (bluetoothConnection != null) {
                if (bluetoothConnection.isConnected()) {
                    bluetoothConnection.mute();
                }
            }
        }

        if(timerRunning==true){
            timer.cancel();
            timerRunning=false;
        }
    } //Fin de onPause.

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
    } //Fin de OnCreateOptionsMenu.

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With the internal GPS both Bluetooth items are hidden; in Bluetooth mode only the item
        // matching the connection state is enabled.
        if(gpsMode) {
            menu.findItem(R.id.mnConectar).setVisible(false);
            menu.findItem(R.id.mnDesconectar).setVisible(false);
        }
        else{
            if((bluetoothConnection!=null) && (bluetoothConnection.isConnected())){
                menu.findItem(R.id.mnConectar).setEnabled(false);
                menu.findItem(R.id.mnDesconectar).setEnabled(true);
            }
            else{
                menu.findItem(R.id.mnConectar).setEnabled(true);
                menu.findItem(R.id.mnDesconectar).setEnabled(false);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, marking the item as handled, unknown ids included.
        switch (item.getItemId()){
            case R.id.acercaDe:
                lanzarAcercaDe(null);
                break;
            case R.id.config:
                lanzarPreferencias(null);
                break;
            case R.id.vistasMapa:
                lanzarVistasMapa(null);
                break;
            case R.id.exportarArchivos:
                exportAll();
                break;
            case R.id.mnDesconectar:
                disconnectBluetooth();
                break;
            case R.id.mnConectar:
                connectBluetooth();
                break;
            default:
        } //Fin de switch.

        return true;
    } //Fin de onOptionsItemSelected.

    void connectBluetooth(){
        // Does nothing with the internal GPS; otherwise it fetches the default adapter once and
        // stops with a toast when the device has none.
        if(!gpsMode) { //Permitir la conexión por bluetooth si se comenzó con modo GPS externo Bluetooth.
            if (bluetoothAdapter==null) { //Si el adaptador de bluetooth no ha sido recuperado.
                bluetoothAdapter=BluetoothAdapter.getDefaultAdapter(); //Obtener el adaptador si existe.
                if(bluetoothAdapter==null){ //El dispositivo no es compatible con Bluetooth.
                    Toast.makeText(getApplicationContext(), getString(R.string.strBluetoothNoDisponible), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            bluetoothRequested=true;
            // When Bluetooth is off, the answer to this dialog goes to BluetoothEnableListener or
            // NegativeClickListener.
            if (!bluetoothAdapter.isEnabled()) { //Si el bluetooth no esta activo.
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(getString(R.string.strActivarBluetooth));
                builder.setPositiveButton(android.R.string.ok, new BluetoothEnableListener(this));
                builder.setNegativeButton(android.R.string.cancel, new NegativeClickListener(this));
                builder.show();
            }

            // The GPS selector opens under request code 333, whose result starts the reader thread
            // in onActivityResult.
            if(bluetoothRequested){
                startActivityForResult(new Intent(this, CSelGps.class), 333);
            }
        }
    } //Fin de connectBluetooth.

    void disconnectBluetooth(){
        // Only a live connection is closed; the reference is then dropped and the label turns red
        // with the disconnected text.
        if(bluetoothConnection!=null){
            if(bluetoothConnection.isConnected()){
                bluetoothConnection.disconnect();
                bluetoothConnection=null;
                statusLabel.setBackgroundColor(Color.RED);
                statusLabel.setText(getString(R.string.strDesconectado));
            }
        }
    } //Fin de disconnectBluetooth.

    private void showCoordinates(Location l){
        // coordenadas_sel 0 selects geographic output in degrees, minutes and seconds, any other
        // value UTM; the internal GPS gets rounded text and whole metres, Bluetooth gets full DMS
        // text and three decimals.
        if(preferences.getString("coordenadas_sel","0").equals("0")){ //Coordenadas seleccionadas por usuario: geográficas.
            if(gpsMode) {
                statusLabel.setText(getResources().getString(R.string.latitudcorta) + " " + new DmsCoordinate(Location.convert(l.getLatitude(), Location.FORMAT_SECONDS)).getRoundedText() + " " +
                        getResources().getString(R.string.longitudcorta) + " " + new DmsCoordinate(Location.convert(l.getLongitude(), Location.FORMAT_SECONDS)).getRoundedText() + " " +
                        getResources().getString(R.string.altitudcorta) + " " + String.valueOf(((int) Math.floor(l.getAltitude()))));
            } else {
                statusLabel.setText(getResources().getString(R.string.latitudcorta) + " " + new DmsCoordinate(Location.convert(l.getLatitude(), Location.FORMAT_SECONDS)).getDmsText() + " " +
                        getResources().getString(R.string.longitudcorta)+" "+new DmsCoordinate(Location.convert(l.getLongitude(),Location.FORMAT_SECONDS)).getDmsText()+" "+
                        getResources().getString(R.string.altitudcorta)+" "+String.valueOf(new RoundedDouble(l.getAltitude(), 3).getValue()));
            }
        } else{ //Coordenadas seleccionadas por usuario: UTM.
            Puntos temporal=new Puntos();
            temporal.setLatitud(l.getLatitude());
            temporal.setLongitud(l.getLongitude());
            temporal.setAltitud(l.getAltitude());
            // UtmConverter takes a Puntos, so the fix is copied into a temporary one.
            UtmConverter utm=new UtmConverter(temporal);

            if(gpsMode) {
                statusLabel.setText(getResources().getString(R.string.x)+" "+String.valueOf(new RoundedDouble(utm.getEasting(),3).getIntegerPart())+"  "+
                        getResources().getString(R.string.y)+" "+String.valueOf(new RoundedDouble(utm.getNorthing(),3).getIntegerPart())+"  "+
                        getResources().getString(R.string.z)+" "+String.valueOf(new RoundedDouble(utm.getAltitude(),3).getIntegerPart()));
            } else {
                statusLabel.setText(getResources().getString(R.string.x)+" "+String.valueOf(new RoundedDouble(utm.getEasting(),3).getValue())+"  "+
                        getResources().getString(R.string.y)+" "+String.valueOf(new RoundedDouble(utm.getNorthing(),3).getValue())+"  "+
                        getResources().getString(R.string.z)+" "+String.valueOf(new RoundedDouble(utm.getAltitude(),3).getValue()));
            }
        }
    } //Fin de showCoordinates.

    /**
     * Sums the distances between consecutive vertices of one polyline, the one numbered by p's
     * tipoPunto or record 0 while measuring, and shows the total to two decimals: 12.3456 m
     * becomes round(1234.56) / 100 = 12.35.
     */
    private void showDistance(Puntos p, ArrayList<RouteBuilder> lista){
        double mts=0.0;
        int num=0;

        if(!measuringMode){
            // tipoPunto n lives at index n-1, so p must belong to an existing polyline whenever
            // the list is not empty.
            num=p.getTipoPunto()-1;
        } else{
            num=0;
        }

        if(!lista.isEmpty()) {
            int tama = lista.get(num).getPuntos().size();
            for (int i = 0; i < tama - 1; i++) {
                DistanceCalculator instance = new DistanceCalculator(lista.get(num).getPuntos().get(i), lista.get(num).getPuntos().get(i + 1));
                mts = mts + instance.getDistance();
            }
        }

        statusLabel.setText(getResources().getString(R.string.distancia)+": "+String.valueOf((Math.round(mts * 100)) / 100.0)+" "+getResources().getString(R.string.metros));
    } //Fin de showDistance

    /**
     * Shows the measuring bar, stops camera following so fixes no longer move the map, disables
     * the delete button until a point is measured, and redraws so vertices get the measuring
     * icons.
     */
    public void activarMedirDistancias(View view) { //Esto mostrará la pantalla con los botones para las mediciones.
        findViewById(R.id.myLinearLayout1).setVisibility(View.INVISIBLE);
        findViewById(R.id.myLinearLayout3).setVisibility(View.VISIBLE);
        measuringMode=true;
        cameraFollowing=false;
        fixButton.setEnabled(false);
        redrawMap();
    } //Fin del método activarMedirDistancias.

    /**
     * Gives the tapped marker the measured icon, remembers it in measureMarkers so redraws keep
     * that icon, and appends the point to the measurement line.
     */
    private void addMeasurePoint(Puntos newPoint) {
        styleMarker(selectedMarker, newPoint.getTipoPunto());

        measureMarkers.add(measureMarkers.size(), selectedMarker.getPosition());
        // The first measured point's orden is then set to red, which drawPolyline uses as the line
        // colour; the distance appears once two points exist. The line gets a copy of the point, so
        // that red stays off the surveyed point and its polyline.
        Puntos measured = new Puntos();
        measured.setLatitud(newPoint.getLatitud());
        measured.setLongitud(newPoint.getLongitud());
        measured.setAltitud(newPoint.getAltitud());
        addPointToPolyline(measured, measurePoints);

        measurePoints.get(0).getPuntos().get(0).setOrden(Color.RED);
        if(measurePoints.get(0).getPuntos().size()>1){
            showDistance(newPoint, measurePoints);
        }

        fixButton.setEnabled(true);
    } //Fin de addMeasurePoint

    /**
     * Same size choice as createMarkerOptions, always in the measured variant, applied to a marker
     * already on the map; sizes outside the listed values leave its icon as it was.
     */
    public void styleMarker(Marker marker, int tipoPunto) {
        switch (Integer.parseInt(preferences.getString("tamano", "32"))) {
            case 16:
                if(tipoPunto==0) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker16_medir));
                } else{
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker16_medir_vertice));
                }
                break;
            case 24:
                if(tipoPunto==0) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker24_medir));
                } else{
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker24_medir_vertice));
                }
                break;
            case 32:
                if(tipoPunto==0) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker32_medir));
                } else{
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker32_medir_vertice));
                }
                break;
            case 48:
                if(tipoPunto==0) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker48_medir));
                } else{
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker48_medir_vertice));
                }
                break;
            case 56:
                if(tipoPunto==0) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker64_medir));
                } else{
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker64_medir_vertice));
                }
                break;
        } //Fin del bloque switch.
    } //Fin de styleMarker.

    /**
     * Removes the last measured point and its entry in measureMarkers, redraws so that marker gets
     * its normal icon back, draws the measurement line again when two or more points remain, and
     * updates the label; measurePoints must hold a record.
     */
    public void borrarPuntoMedido(View view) {
        if(measurePoints.get(0).getPuntos().size()>0){
            measurePoints.get(0).getPuntos().remove(measurePoints.get(0).getPuntos().size()-1); //Eliminar el último punto de la medida.
            measureMarkers.remove(measureMarkers.size()-1);
            redrawMap();
            if(measurePoints.get(0).getPuntos().size()>1) {
                drawPolyline(measurePoints.get(measurePoints.size() - 1)); //Dibujar último trazado.
            }

            showDistance(new Puntos(), measurePoints);
        }
    } //Fin de borrarPuntoMedido
} //Fin de la clase MapaGoogle
