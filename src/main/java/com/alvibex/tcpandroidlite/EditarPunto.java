package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for viewing and editing one point passed in through Intent extras. The result goes back
 * as extras under the same keys, with "borrar" and "esPunto" added.
 */
public class EditarPunto extends Activity {

	Date date = new Date();
	int fakeId;
	int pointId;
	String code;
	double latitude;
	double longitude;
	double altitude;
	int polylineId;
	int layerId;
	String layerName;
	int color;
	boolean visible;
	EditText codeInput;
	boolean deleteFlag = false;
	Activity activity;
	boolean isPoint = true;
	CapturaImagen imageCapture;
	String filePath=null;
	String fileName=null;
	String savedImagePath=null;
	String comment=null;
	private List<NamedItem> codes = new ArrayList<>();
	private ImageView photoView;
	private SharedPreferences prefs;
	private EditText commentInput;
	int currentIndex=0;
	int totalCount=0;
	private ArrayList points = new ArrayList();
	private ArrayList pointsOfPolyline = new ArrayList();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.editar_punto);
		
		activity = this;

		Bundle extras = this.getIntent().getExtras();

		fakeId = extras.getInt("idFalsa");
		pointId = extras.getInt("id");
		code = extras.getString("codigo");
		latitude = extras.getDouble("latitud");
		longitude = extras.getDouble("longitud");
		altitude = extras.getDouble("altitud");
		polylineId = extras.getInt("idPolilinea");
		layerId = extras.getInt("idCapa");
		layerName = extras.getString("nombreCapa");
		color = extras.getInt("color");
		visible = extras.getBoolean("visible");
		// With no "fechaTime" extra the date becomes -1 ms, just before the epoch.
		date.setTime(extras.getLong("fechaTime", -1));
		filePath = extras.getString("rutaArchivo");
		fileName = extras.getString("nombreArchivo");
		savedImagePath = extras.getString("rutaImgGuardada");
		comment=extras.getString("comentario");
		
		// A polylineId of 0 means the point stands alone. Any other value is the polyline shared
		// by the points that loadPoints collects.
		if (polylineId==0)
		{
			//este punto NO esta en una polilinea, en ese caso, mostramos el id que nos llega
			EditText pointF = (EditText)findViewById(R.id.TextId);
			pointF.setText(String.valueOf(fakeId));
		}
		else
		{
			//este punto SI esta en una polilinea, en ese caso, cargamos y mostramos todos los punto de la misma
			loadPoints();
			EditText pointF = (EditText)findViewById(R.id.TextId);
			// currentIndex is 1-based within the polyline, so a point third of five shows "3/5".
			pointF.setText(currentIndex + "/" + totalCount);
			
			//Cargamos las referencias a los botones
			Button botAtras = (Button)findViewById(R.id.botonAnterior);
			Button botSiguiente = (Button)findViewById(R.id.botonSiguiente);
			//Si tenemos puntos detras
			if (currentIndex>1)
			{
				botAtras.setVisibility(Button.VISIBLE);
			}
			else
			{
				botAtras.setVisibility(Button.INVISIBLE);
			}
			//Si tenemos puntos delante
			if (currentIndex<totalCount)
			{
				botSiguiente.setVisibility(Button.VISIBLE);
			}
			else
			{
				botSiguiente.setVisibility(Button.INVISIBLE);
			}
		}
		
		photoView = (ImageView) findViewById(R.id.imagViewPoint);
		photoView.setOnClickListener(new PuntoImageListener(this));
		
		
		codeInput = (EditText)findViewById(R.id.TextCodigo);
		// A single space is the stored form of an empty code, so it is shown as an empty field.
		if(code.equals(" ")) {
			codeInput.setText("");
		} else {
			codeInput.setText(code);
		}

		//Cargamos los datos de los codigos y lo mostramos
		loadCodes();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Aqui verificamos el tipo de coordenada a utilizar y se imprime segun el formato
		if (prefs.getString("coordenadas_sel", "0").equals("0")) {
			// Redondeo de coordenadas
			TextView latitN = (TextView)findViewById(R.id.LabelLatitud);
			latitN.setText(getResources().getString(R.string.latitud));
			EditText latitudF = (EditText)findViewById(R.id.TextLatitud);
			DmsCoordinate dms1 = new DmsCoordinate(Location.convert(latitude, Location.FORMAT_SECONDS));
			latitudF.setText(dms1.getRoundedText());

			TextView longN = (TextView)findViewById(R.id.LabelLongitud);
			longN.setText(getResources().getString(R.string.longitud));
			EditText longitudF = (EditText)findViewById(R.id.TextLongitud);
			DmsCoordinate dms2 = new DmsCoordinate(Location.convert(longitude, Location.FORMAT_SECONDS));
			longitudF.setText(dms2.getRoundedText());

			TextView altN = (TextView)findViewById(R.id.LabelAltitud);
			altN.setText(getResources().getString(R.string.altitud));
			EditText altitudF = (EditText)findViewById(R.id.TextAltitud);
			altitudF.setText(String.valueOf((int)Math.floor(altitude)));
		} else {
			//Si tenemos el formato de coordenadas a UTM

			//primero cargamos un objeto asi
			Puntos p = new Puntos();
			p.setLatitud(latitude);
			p.setLongitud(longitude);
			p.setAltitud(altitude);

			UtmConverter conversor = new UtmConverter(p);

			TextView latN = (TextView)findViewById(R.id.LabelLatitud);
			latN.setText(getResources().getString(R.string.x));
			EditText latitudF = (EditText)findViewById(R.id.TextLatitud);
			latitudF.setText(String.valueOf(new RoundedDouble(conversor.getEasting(), 3).getIntegerPart()));

			TextView longN = (TextView)findViewById(R.id.LabelLongitud);
			longN.setText(getResources().getString(R.string.y));
			EditText longitudF = (EditText)findViewById(R.id.TextLongitud);
			longitudF.setText(String.valueOf(new RoundedDouble(conversor.getNorthing(), 3).getIntegerPart()));
			
			TextView altN = (TextView)findViewById(R.id.LabelAltitud);
			altN.setText(getResources().getString(R.string.z));
			EditText altitudF = (EditText)findViewById(R.id.TextAltitud);
			altitudF.setText(String.valueOf(new RoundedDouble(conversor.getAltitude(), 3).getIntegerPart()));
			
		}

		// Formato a las fechas.
		EditText dateInput = (EditText)findViewById(R.id.TextFecha);
		dateInput.setText(new DateFormatter(this, date).formatDate());

		EditText layerInput = (EditText)findViewById(R.id.TextCapa);
		layerInput.setText(String.valueOf(layerName));	
		
		commentInput = (EditText)findViewById(R.id.edComentario);
		// The comment also uses a single space for empty. A null comment extra makes this line
		// throw.
		if(!comment.equals(" ")) {
			commentInput.setText(comment);
		} 

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//MOSTRAMOS LA FOTO SI TENEMOS IMAGEN, SI NO, LA IMAGEN POR DEFECTO
		try
		{
			// savedImagePath may be " " or may point to a file that no longer exists. Either way
			// the camera icon is shown, and the path is reset to " " so that later saves store the
			// placeholder.
			File file = new File(savedImagePath);
			if (file.exists())
			{
				// The image is decoded at a 50x50 sample size so a full camera photo is not loaded
				// into memory for a thumbnail.
				Bitmap bitMap = VisorImagen.decodeSampledBitmap(savedImagePath, 50,50);
				photoView.setImageBitmap(bitMap);
			}
			else
			{
				Bitmap bitMap = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_camera);
				photoView.setImageBitmap(bitMap);
				savedImagePath=" ";
			}
		} catch (Exception e){Log.e("EditarPunto", e.toString());}
		
	}
	//Al pulsar el botón fisico atrás
	@Override
    public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Metodo al pulsar el botón guardar.
	public void guardarEditar(View v) {
		//OBTENEMOS EL CODIGO
		boolean existe = false;
		codeInput = (EditText)findViewById(R.id.TextCodigo);
		code = codeInput.getText().toString();
		deleteFlag = false;
		Intent i = new Intent();
		i.putExtra("id", pointId);

		// Guarda el codigo en el objeto a retornar.
		if (code.equals("")) {
			i.putExtra("codigo", " ");
			code = " ";
		} else {
			i.putExtra("codigo", code);
		}
		
		// Verifica si hay que añadir el código al listado de códigos.
		loadCodes();
		Iterator<NamedItem> it = codes.iterator();
		while (it.hasNext()) {
			NamedItem item = it.next();
			// Verifica si el código ya ha sido registrado.
			if (item.getName().equals(code)) {
				existe = true;
			}
		}
		// Guarda el código en el archivo en caso de acceder ahora por primera vez.
		if (existe == false) {
			NamedItem nuevo = new NamedItem();
			nuevo.setName(code);
			nuevo.setSelected(true);
			codes.add(nuevo);
			// The list is kept sorted so GestionCodigos receives it in order. The index sent in
			// launchCodeList assumes that same order.
			Collections.sort(codes);
			
			//Acabamos de añadir un codigo, lo guardamos
			saveCodes();
		}

		i.putExtra("latitud", latitude);
		i.putExtra("longitud", longitude);
		i.putExtra("altitud", altitude);
		i.putExtra("idPolilinea", polylineId);
		i.putExtra("idCapa", layerId);
		i.putExtra("nombreCapa", layerName);
		i.putExtra("color", color);
		i.putExtra("visible", visible);
		i.putExtra("fechaTime", date.getTime());
		i.putExtra("esPunto", isPoint);
		// deleteFlag is reset to false just above, so this path never reports a deletion.
		i.putExtra("borrar", this.deleteFlag);
		i.putExtra("rutaImgGuardada", savedImagePath);

		// This local variable hides the comment field; the field keeps its old value.
		String comment = commentInput.getText().toString();
		if(comment.isEmpty()) {
			i.putExtra("comentario", " ");
		} else {
			i.putExtra("comentario", comment);
		}
		
		setResult(RESULT_OK, i);
		finish();

	}

	// Metodo al pulsar el botón cancelar.
	public void cancelarEditar(View v) {
		finish();
	}

	// Metodo al pulsar el botón eliminar
	public void eliminarEditar(View v) {
		buildDeleteDialog().show();
	}

	// Define el dialogo a lanzar en modo de aviso de si queremos eliminar el
	// punto actual
	private Dialog buildDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.confirmacion));
		builder.setMessage(getResources().getString(R.string.deseaeliminarestepunto));
		builder.setPositiveButton(getResources().getString(R.string.aceptar),
				new PuntoAcceptListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancelar),
				new PuntoCancelListener(this));
		return builder.create();
	}
	
	//Cuando pulsamos en el boton codigo para asignarle uno de la lista
	//Lanzamos el activity pasandole el codigo seleccionado en este momento o el primero si no hay ninguno.
	public void lanzarLosCodigos(View v) {
		launchCodeList();	
	}
	
	/**
	 * Rebuilds codes from the private file "codigo.cod", one code per line. If the file is missing
	 * or unreadable, the list is left empty and the error is only logged.
	 */
	private void loadCodes() {
		//Borramos los datos del array para evitar que se dupliquen
		codes.clear();
		BufferedReader br;
		try {
			 br = new BufferedReader(new InputStreamReader(openFileInput("codigo.cod")));
			 String line = br.readLine();
			 while (line!=null) {
				 NamedItem item = new NamedItem();
				 item.setName(line);
				 codes.add(item);
				 line = br.readLine();				 
			 }
			 br.close();
		} catch (Exception e) {
			Log.e("Ficheros", "Error al leer fichero desde memoria interna");
		}
	}
	
	//Abre el activity para asignarle código al punto.
	public void launchCodeList() {
		boolean existe = false;
		int codeIndex = 0;
		codeInput = (EditText)findViewById(R.id.TextCodigo);
		code = codeInput.getText().toString();
		// An empty field is matched as " ", the form in which empty codes are stored.
		if (code.equals("")) {
			code = " ";
		} 
		// Verifica si el código ya ha sido registrado.
		Iterator<NamedItem> it = codes.iterator();
		int i = 0;
		// i advances only on a mismatch, so codeIndex ends as the index of the last match. If nothing
		// matches, the index 0 is sent.
		while (it.hasNext()) {
			NamedItem item = it.next();
			if (item.getName().equals(code)) {
				codeIndex = i;
				existe = true;
			} else {
				i++;
			}
		}
		if (existe == false) {
			codeIndex = 0;
		}
		//Lanzamos el activity pasandole el código seleccionado o el primero si el actual está vacío.
		Intent muestracodigos = new Intent(this, GestionCodigos.class);
		muestracodigos.putExtra("codigoSelect", codeIndex);
		// Request code 333 is the one onActivityResult checks for the code picker.
		startActivityForResult(muestracodigos, 333);
	}	
	
	//Define que resultado se escoje al cambiar de activity.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Se asigna el código seleccinado a la caja de texto del formulario.
		if (requestCode == 333 && resultCode == RESULT_OK) {
			//recarga los codigos 
			loadCodes();
			
			Bundle extras = data.getExtras();
			int position = extras.getInt("codigoSelect");
			//primero los ponemos a false
			Iterator<NamedItem> it = codes.iterator();
			while (it.hasNext()) {
				NamedItem item = it.next();
				item.setSelected(false);
			}
			NamedItem item = codes.get(position);
			item.setSelected(true);
			
			if(item.getName().equals(" ")) {
				codeInput.setText("");
			} else {
				codeInput.setText(item.getName());
			}
		}
		
		// Define que hay que realizar al añadir una foto.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				try {
					savedImagePath = Environment.getExternalStorageDirectory().toString()
							+ imageCapture.getDirectorio() + "/" + imageCapture.getNombreArchivo();
					savePoint();
					Toast.makeText(this, getResources().getString(R.string.strImagenGuardada), Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					Toast.makeText(this, getResources().getString(R.string.strImagenError), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.strImagenError), Toast.LENGTH_LONG).show();
			}
		}
		// Borra la ultima foto cargada
		if (requestCode == 200 && resultCode == 20) {
			savedImagePath = " ";
			try {
				savePoint();
			} catch (Exception e) {
				Toast.makeText(this, getResources().getString(R.string.strErrorGrabarPunto), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	// Guarda en el fichero el punto tras realizar alguna operación sobre la foto.
	private void savePoint() {
		Puntos p = new Puntos();
		
		p.setNombre(code);
		p.setId(pointId);
		p.setLatitud(latitude);
		p.setLongitud(longitude);
		p.setAltitud(altitude);
		// The point fields are reused to carry this screen's data: polylineId goes in tipoPunto,
		// layerId in precision, layerName in descripcion and color in orden. loadPoints and
		// loadCurrentPoint read them back the same way.
		p.setTipoPunto(polylineId);
		p.setPrecision(layerId);
		p.setDescripcion(layerName);
		p.setOrden(color);
		p.setVisible(visible);
		p.setNotas(savedImagePath);
		p.setObservaciones(comment);
		p.setFecha(date);
		
		//Añadimos el punto al listado; un listado leído a medias no se escribe
		if (!loadPoints())
			throw new IllegalStateException("Error al leer fichero desde tarjeta SD");
		points.remove(p.getId()-1);
		points.add(p.getId()-1,p);
		MapaGoogle.saveAllToFile(new File(filePath), points);
		
		//recargamos el listado
		loadPoints();
	}
	
	//Guarda los códigos en caso de que hayamos añadido uno nuevo.
	public void saveCodes() {
		OutputStreamWriter archivo;
		try {
			archivo = new OutputStreamWriter(openFileOutput("codigo.cod", MODE_PRIVATE));
			Iterator<NamedItem> it = codes.iterator();
			 while (it.hasNext()) {
				NamedItem item = it.next();
				archivo.write(item.getName());
				archivo.write("\n");
			 }
			archivo.close();
		} catch (Exception e) {
			Log.e("Ficheros", "Error al escribir fichero a memoria interna");
		}
	}
	
	/**
	 * Parses every line of filePath as 13 fields separated by ";", into points. Points whose
	 * tipoPunto equals polylineId also go into pointsOfPolyline, in file order. Any bad line or
	 * read error stops parsing and is logged, leaving the lists partly filled, and gives false.
	 */
	public boolean loadPoints() {
        try { 
        	File targetFile = new File(filePath);
        	points.clear();
        	pointsOfPolyline.clear();
			BufferedReader br = new BufferedReader(new InputStreamReader(
			new FileInputStream(targetFile)));
			String linea = br.readLine();
			int vuelta = 0;
			while (linea != null) {
				Puntos punto = new Puntos();
				String datos[] = linea.split(";", -1);
				punto.setId(Integer.parseInt(datos[0]));
				punto.setLatitud(Double.parseDouble(datos[1]));
				punto.setLongitud(Double.parseDouble(datos[2]));
				punto.setAltitud(Double.parseDouble(datos[3]));
				punto.setNombre(datos[4]);
				punto.setTipoPunto(Integer.parseInt(datos[5]));
				punto.setPrecision(Integer.parseInt(datos[6]));
				punto.setDescripcion(datos[7]);
				punto.setOrden(Integer.parseInt(datos[8]));
				// Only the exact text "true" makes the point visible.
				if (datos[9].equals("true")) {
					punto.setVisible(true);
				}
				else {
					punto.setVisible(false);
				}
				long datetime = Long.parseLong(datos[10]);
				Date fecha = new Date();
				fecha.setTime(datetime);
				punto.setFecha(fecha);
				punto.setNotas(datos[11]);
				punto.setObservaciones(datos[12]);

				points.add(punto);
				if(punto.getTipoPunto()==polylineId)
				{
					vuelta++;
					pointsOfPolyline.add(punto);
					if (punto.getId() == pointId) {
						// vuelta counts the polyline members seen so far, so currentIndex becomes
						// the 1-based position of pointId among them.
						currentIndex = vuelta;
					}					
				}
				linea = br.readLine();
			}
			br.close();
			totalCount = pointsOfPolyline.size();
			return true;
		} catch (Exception e) {
			Log.e("Ficheros", "Error al leer fichero desde tarjeta SD");
			return false;
		}		
	}
	
	public void anteriorPunto(View v) {
		// The bound keeps currentIndex within 1..totalCount, the range loadCurrentPoint indexes
		// with currentIndex-1.
		if (currentIndex>1)
		{
			currentIndex--;
			loadCurrentPoint();
			refreshView();
		}

	}
	
	public void siguientePunto(View v) {
		if (currentIndex<totalCount)
		{
			currentIndex++;
			loadCurrentPoint();
			refreshView();
		}

	}

	/**
	 * Copies the polyline point at currentIndex into the fields, using the same field mapping as
	 * savePoint. fakeId is left untouched.
	 */
	public void loadCurrentPoint() {
		Puntos punto = (Puntos) pointsOfPolyline.get(currentIndex-1);
		pointId=punto.getId();
		code=punto.getNombre();
		latitude = punto.getLatitud();
		longitude = punto.getLongitud();
		altitude = punto.getAltitud();
		polylineId = punto.getTipoPunto();
		layerId = punto.getPrecision();
		layerName = punto.getDescripcion();
		color = punto.getOrden();
		visible = punto.isVisible();
		date = punto.getFecha();
		savedImagePath = punto.getNotas();
		comment = punto.getObservaciones();
	}
	
	
	
	public void refreshView(){
		if (polylineId==0)
		{
			//este punto NO esta en una polilinea, en ese caso, mostramos el id que nos llega
			EditText pointF = (EditText)findViewById(R.id.TextId);
			pointF.setText(String.valueOf(fakeId));
		}
		else
		{
			//este punto SI esta en una polilinea, en ese caso, mostramos su posicion dentro de la misma
			EditText pointF = (EditText)findViewById(R.id.TextId);
			pointF.setText(currentIndex + "/" + totalCount);
			
			//Cargamos las referencias a los botones
			Button botAtras = (Button)findViewById(R.id.botonAnterior);
			Button botSiguiente = (Button)findViewById(R.id.botonSiguiente);
			//Si tenemos puntos detras
			if (currentIndex>1)
			{
				botAtras.setVisibility(Button.VISIBLE);
			}
			else
			{
				botAtras.setVisibility(Button.INVISIBLE);
			}
			//Si tenemos puntos delante
			if (currentIndex<totalCount)
			{
				botSiguiente.setVisibility(Button.VISIBLE);
			}
			else
			{
				botSiguiente.setVisibility(Button.INVISIBLE);
			}
		}
		
		codeInput = (EditText)findViewById(R.id.TextCodigo);
		if(code.equals(" ")) {
			codeInput.setText("");
		} else {
			codeInput.setText(code);
		}

		//Cargamos los datos de los codigos y lo mostramos
		loadCodes();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Aqui verificamos el tipo de coordenada a utilizar y se imprime segun el formato
		if (prefs.getString("coordenadas_sel", "0").equals("0")) {
			// Redondeo de coordenadas
			TextView latitN = (TextView)findViewById(R.id.LabelLatitud);
			latitN.setText(getResources().getString(R.string.latitud));
			EditText latitudF = (EditText)findViewById(R.id.TextLatitud);
			DmsCoordinate dms1 = new DmsCoordinate(Location.convert(latitude, Location.FORMAT_SECONDS));
			latitudF.setText(dms1.getRoundedText());

			TextView longN = (TextView)findViewById(R.id.LabelLongitud);
			longN.setText(getResources().getString(R.string.longitud));
			EditText longitudF = (EditText)findViewById(R.id.TextLongitud);
			DmsCoordinate dms2 = new DmsCoordinate(Location.convert(longitude, Location.FORMAT_SECONDS));
			longitudF.setText(dms2.getRoundedText());

			TextView altN = (TextView)findViewById(R.id.LabelAltitud);
			altN.setText(getResources().getString(R.string.altitud));
			EditText altitudF = (EditText)findViewById(R.id.TextAltitud);
			altitudF.setText(String.valueOf((int)Math.floor(altitude)));
		} else {
			//Si tenemos el formato de coordenadas a UTM

			//primero cargamos un objeto asi
			Puntos p = new Puntos();
			p.setLatitud(latitude);
			p.setLongitud(longitude);
			p.setAltitud(altitude);

			UtmConverter conversor = new UtmConverter(p);

			TextView latN = (TextView)findViewById(R.id.LabelLatitud);
			latN.setText(getResources().getString(R.string.x));
			EditText latitudF = (EditText)findViewById(R.id.TextLatitud);
			latitudF.setText(String.valueOf(new RoundedDouble(conversor.getEasting(), 3).getIntegerPart()));

			TextView longN = (TextView)findViewById(R.id.LabelLongitud);
			longN.setText(getResources().getString(R.string.y));
			EditText longitudF = (EditText)findViewById(R.id.TextLongitud);
			longitudF.setText(String.valueOf(new RoundedDouble(conversor.getNorthing(), 3).getIntegerPart()));
			
			TextView altN = (TextView)findViewById(R.id.LabelAltitud);
			altN.setText(getResources().getString(R.string.z));
			EditText altitudF = (EditText)findViewById(R.id.TextAltitud);
			altitudF.setText(String.valueOf(new RoundedDouble(conversor.getAltitude(), 3).getIntegerPart()));
			
		}

		EditText dateInput = (EditText)findViewById(R.id.TextFecha);
		dateInput.setText(new DateFormatter(this, date).formatDate());

		EditText layerInput = (EditText)findViewById(R.id.TextCapa);
		layerInput.setText(String.valueOf(layerName));	
		
		// Unlike onCreate, the field is cleared here for " ", so the previous point's comment does
		// not stay on screen.
		if (!comment.equals(" ")) {
			this.commentInput.setText(comment);
		} else {
			this.commentInput.setText("");
		}
		
		try
		{
			File file = new File(savedImagePath);
			if (file.exists())
			{
				Bitmap bitMap = VisorImagen.decodeSampledBitmap(savedImagePath, 50,50);
				photoView.setImageBitmap(bitMap);
			}
			else
			{
				Bitmap bitMap = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_camera);
				photoView.setImageBitmap(bitMap);
				savedImagePath=" ";
			}
		} catch (Exception e){Log.e("EditarPunto", e.toString());}
	}
}
