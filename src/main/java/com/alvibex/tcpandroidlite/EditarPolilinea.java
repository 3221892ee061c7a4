/*
 * Shows statistics for the polyline that the point passed in the intent extras belongs to, and
 * forwards edit or delete results back to the caller. reloadPoints reads every point from the
 * semicolon-separated file at rutaArchivo and groups them into segmentos by polyline id.
 * countVertices, maxAltitude, minAltitude, computePerimeter, computeArea and isClosed then all
 * work on the segment selected by miPunto's polyline id. guardarEditar returns the received
 * values, the delete dialog is built by buildDeleteDialog, and lanzarVertice opens EditarPunto,
 * whose result onActivityResult passes on to this activity's caller before finishing.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class EditarPolilinea extends Activity{

	//Variables recibidas
	int id;
	/**
	 * These fields copy the received extras so that guardarEditar can send them back unchanged.
	 */
	String codigo;
	double latitud;
	double longitud;
	double altitud;
	int idPolilinea;
	int idCapa;
	String nombreCapa;
	int color;
	boolean visible;
	Date fecha = new Date();
	
	//Variables para mandar cambios tras editar
    boolean borrarPolilinea = false;
    boolean esPunto = false;
    /**
     * Read from the extras but not used again in this activity.
     */
    int idFalsa;
    
    //Importadas de punto
    String rutaArchivo = null;
    String nombreArchivo = null;
	String rutaImagenGuardada = null;
	String observaciones = null;
    
	/**
	 * Holds the received point in the same slots the file uses: tipoPunto is the polyline id,
	 * precision the layer id, descripcion the layer name, orden the colour and notas the saved
	 * image path.
	 */
	Puntos miPunto = new Puntos();
    /**
     * All points in file order, replaced on each reload.
     */
    private ArrayList puntos = new ArrayList();
    /**
     * Index k holds the points of polyline id k + 1, in file order.
     */
    private ArrayList<RouteBuilder> segmentos = new ArrayList<>();
    private ListaCapas capas = new ListaCapas();
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
        setContentView(R.layout.editar_polilinea);
        
        
      //Recibir datos y asignar por capas
      		Bundle extras = getIntent().getExtras();
      		idFalsa = extras.getInt("idFalsa");
      		id = extras.getInt("id");
      		codigo = extras.getString("codigo");
      		latitud = extras.getDouble("latitud");
      		longitud = extras.getDouble("longitud");
      		altitud = extras.getDouble("altitud");
      		idPolilinea = extras.getInt("idPolilinea");
      		idCapa = extras.getInt("idCapa");
      		nombreCapa = extras.getString("nombreCapa");
      		color= extras.getInt("color");
      		visible = extras.getBoolean("visible");
      		// A missing fechaTime extra gives -1, one millisecond before the epoch.
      		fecha.setTime(extras.getLong("fechaTime", -1));
      		rutaArchivo = extras.getString("rutaArchivo");
      		nombreArchivo = extras.getString("nombreArchivo"); 
      		rutaImagenGuardada = extras.getString("rutaImgGuardada");
      		observaciones = extras.getString("comentario");
      		
      		
      		
      		//Cargar los puntos desde fichero, agrupar, etc.
      		reloadPoints();
      		
      		
      		//Cargar datos importados en punto
      		miPunto.setId(id);
      		miPunto.setNombre(codigo);
      		miPunto.setLatitud(latitud);
      		miPunto.setLongitud(longitud);
      		miPunto.setAltitud(altitud);
      		// tipoPunto must hold the polyline id before the statistic calls below, because each
      		// of them reads segmentos.get(tipoPunto - 1). An id of 0 or an id with no points in
      		// the file would make that index invalid.
      		miPunto.setTipoPunto(idPolilinea);
      		miPunto.setPrecision(idCapa);
      		miPunto.setDescripcion(nombreCapa);
      		miPunto.setOrden(color);
      		miPunto.setVisible(visible);
      		miPunto.setFecha(fecha);
      		miPunto.setNotas(rutaImagenGuardada);
      		miPunto.setObservaciones(observaciones);
      	
      		
      		
      		
      		//CARGAR DATOS RECIBIDOS li, num id, nomCapa, numVer, cotaMax, cotaMin, perim, sup
    	       EditText eTLi = (EditText)findViewById(R.id.TextPolilineaP);
    	       eTLi.setText(String.valueOf(idPolilinea));
    		   
    		   EditText eTNo = (EditText)findViewById(R.id.TextCapaP);
    		   eTNo.setText(String.valueOf(nombreCapa));
    		   

    		   EditText eTNum = (EditText)findViewById(R.id.TextNVericesP);
    		   eTNum.setText(String.valueOf(countVertices()));
    		   
    		   
    		   EditText eTCotaMax = (EditText)findViewById(R.id.TextCotaMaxP);
    		   // The (int) cast cuts off the fraction rather than rounding, so 12.9 is shown as
    		   // 12.
    		   eTCotaMax.setText(String.valueOf((int)maxAltitude()));
    		   

    		   EditText eTCotaMin = (EditText)findViewById(R.id.TextCotaMinP);
    		   eTCotaMin.setText(String.valueOf((int)minAltitude()));
    		   
    		   
    		   
    		   EditText eTPer = (EditText)findViewById(R.id.TextPerimetroP);
    		   // computePerimeter already rounds to two decimals, and the cast then cuts that
    		   // value to whole units, for example 123.46 becomes 123.
    		   eTPer.setText(String.valueOf((int)computePerimeter()));

    		   


    		   // A closed polyline is treated as a polygon and shows its area. An open one hides
    		   // the area fields and relabels the perimeter as a length, since the same sum of
    		   // edge lengths is then the line's length.
    		   if(isClosed()) {
    			   
    			   TextView tXArea = (TextView)findViewById(R.id.TextViewAreaP);
    			   tXArea.setVisibility(TextView.VISIBLE);
    			   
    			   EditText eTArea = (EditText)findViewById(R.id.TextAreaP);
    			   eTArea.setVisibility(EditText.VISIBLE);  
    			   eTArea.setText(String.valueOf((int)computeArea())); 
    			   
    		   }
    		   else {
    			   
    			   //CAMBIAR
    			   TextView txVwPer = (TextView)findViewById(R.id.txVwPerimetro);
    			   txVwPer.setText(getResources().getString(R.string.longitudPoli));
    			   
    			   TextView tXArea = (TextView)findViewById(R.id.TextViewAreaP);
    			   tXArea.setVisibility(TextView.INVISIBLE);
    			   
    			   EditText eTArea = (EditText)findViewById(R.id.TextAreaP);
    			   eTArea.setVisibility(EditText.INVISIBLE);
    		   }

	}
    


   @Override
    protected void onRestart()
		{   
			// Reads the file again whenever the activity comes back to the foreground, for example
			// after EditarPunto was cancelled, so segmentos reflects the file's current contents.
			super.onRestart();
			
			//Cada vez que entre de nuevo, recargar puntos
			reloadPoints();
			
			
			
		}

	/**
	 * Returns the values as received, with borrar false and esPunto false as initialised, so the
	 * caller can tell this result from a vertex edit or a delete.
	 */
	public void guardarEditar(View view) {
		   //Boton para guardar cambios.

		
		   borrarPolilinea = false;

           Intent intentEditar =  new Intent();

           
           intentEditar.putExtra("id", id);
        	   
           // codigo must be non-null here; an empty name is sent as a single space.
           if(codigo.equals(""))intentEditar.putExtra("codigo", " ");  
	       	else {
               intentEditar.putExtra("codigo", codigo);   }
           intentEditar.putExtra("latitud", latitud);
           intentEditar.putExtra("longitud", longitud);
           intentEditar.putExtra("altitud", altitud);
           intentEditar.putExtra("idPolilinea", idPolilinea);
           intentEditar.putExtra("idCapa", idCapa);
           intentEditar.putExtra("nombreCapa", nombreCapa);
           intentEditar.putExtra("color", color); 
           intentEditar.putExtra("visible", visible);
           intentEditar.putExtra("fechaTime", fecha.getTime());
           intentEditar.putExtra("esPunto", esPunto);
           intentEditar.putExtra("borrar", borrarPolilinea);
           
           intentEditar.putExtra("rutaImgGuardada", rutaImagenGuardada);
           intentEditar.putExtra("comentario", observaciones);
           
           setResult (RESULT_OK, intentEditar);

           finish();
	}

	public void cancelarEditar(View view) {
	       finish();		
	}   
	
	public void eliminarEditar(View view) {

		// What happens on confirmation is decided by PolilineaAcceptListener, which receives this
		// activity.
		buildDeleteDialog().show();
		
	}
	
	
    private Dialog buildDeleteDialog()      {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.confirmacion));

        builder.setMessage(getResources().getString(R.string.deseaeliminarestapolilinea));
       
        builder.setPositiveButton(getResources().getString(R.string.aceptar), new PolilineaAcceptListener(this));

        builder.setNegativeButton(getResources().getString(R.string.cancelar), new PolilineaCancelListener(this));

        return builder.create();
    }	

	
	
	/**
	 * Each line must have 13 fields: id, latitude, longitude, altitude, name, polyline id, layer
	 * id, layer name, colour, visible, time in milliseconds, image path and comments. A missing
	 * file or a bad line stops the read at that point and is only logged; the points read before
	 * it are kept.
	 */
	public void readPointsFromFile() {
		try {
			// Creo un objeto file con la ruta obtenida del archivo
			File archivoPuntos = new File(rutaArchivo);

			// Borrar lista puntos, segmentos y capas
			puntos.clear();
			segmentos.clear();
			// Clearing all three lists first means a reload replaces the previous contents instead
			// of adding to them.
			capas.getCapas().clear();

			BufferedReader buff = new BufferedReader(new InputStreamReader(
					new FileInputStream(archivoPuntos)));

			String linea = buff.readLine();

			while (linea != null) {
				// Creación de un nuevo punto
				Puntos auxP = new Puntos();

				// The limit -1 keeps trailing empty fields, so empty notes or comments still give
				// 13 fields.
				String[] info_p = linea.split(";", -1);

				// Carga de atributos
				auxP.setId(Integer.parseInt(info_p[0]));
				auxP.setLatitud(Double.parseDouble(info_p[1]));
				auxP.setLongitud(Double.parseDouble(info_p[2]));
				auxP.setAltitud(Double.parseDouble(info_p[3]));
				auxP.setNombre(info_p[4]);
				auxP.setTipoPunto(Integer.parseInt(info_p[5]));
				auxP.setPrecision(Integer.parseInt(info_p[6]));
				auxP.setDescripcion(info_p[7]);
				auxP.setOrden(Integer.parseInt(info_p[8]));

				// Only the exact text "true" makes the point visible; any other value, including
				// "True", gives false.
				if (info_p[9].equals("true"))
					auxP.setVisible(true);
				else
					auxP.setVisible(false);

				Date fecha_aux = new Date();	
				fecha_aux.setTime(Long.parseLong(info_p[10]));	
				auxP.setFecha(fecha_aux);

				auxP.setNotas(info_p[11]);
				auxP.setObservaciones(info_p[12]);

				// Incorporar nuevo punto a la lista
				puntos.add(auxP);

				linea = buff.readLine();
			}

			buff.close();
		} catch (Exception e) {
			Log.e("Ficheros", "Error al leer fichero desde tarjeta SD");
		}

	}
	
	/**
	 * Points whose polyline id is 0 or negative are skipped. The list is grown with empty
	 * RouteBuilders until it reaches the id, so a first point with id 3 adds three segments and
	 * goes into index 2, leaving indexes 0 and 1 empty.
	 */
	public void groupPointsBySegment() {
		//Metodo encargado de agrupar los puntos en segmentos o troncos
		
		if (!puntos.isEmpty()) {
			for(Iterator iter = puntos.iterator(); iter.hasNext();) {
				Puntos auxP = (Puntos)iter.next();
				int auxIdPolig = auxP.getTipoPunto();

				if(auxIdPolig > 0) {
					// When the segment already exists nothing needs to be added, and the point
					// goes straight into it below.
					if(segmentos.size() >= auxIdPolig) {
					}
					else {
						while(segmentos.size() < auxIdPolig) {
							segmentos.add(new RouteBuilder());
						}
					}
					segmentos.get(auxIdPolig-1).getPuntos().add(auxP);
				}
			}  	 	
		}
	}
	
    /**
     * Grouping runs only when the read produced points, so an empty or unreadable file leaves
     * segmentos empty.
     */
    public void reloadPoints() {
    	readPointsFromFile();

    	if (!puntos.isEmpty()) {
    		groupPointsBySegment();
    	}
   	 
    }
    
    /**
     * Adds the distances between each vertex and the next in file order, without closing back to
     * the first vertex. The total is rounded to two decimals, for example 123.456 becomes
     * round(12345.6) / 100 = 123.46. A segment with a single vertex gives 0.
     */
    public double computePerimeter() {
    	//Recorrer cada segmento para calcular su perímetro
    	double auxPer=0;
    	int auxNum=0;
    	
    	auxNum = segmentos.get(miPunto.getTipoPunto()-1).getPuntos().size();
    	

    	for(int i=0; i < (auxNum-1); i++) {
    		     			
    		//Distancia entre el punto i y el siguiente
    		auxPer = auxPer + new DistanceCalculator(segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(i), segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(i+1)).getDistance();

    	}

    	
    	//LA distancia la redondea ahora
    	auxPer = (double)(Math.round(auxPer * 100))/100;		
    			
		return auxPer;
    }

    /**
     * Works on UTM easting and northing and uses the trapezoid form of the shoelace formula: it
     * sums (x1 - x0) * (y0 + y1) over the edges and halves the absolute value. For the square
     * (0,0), (1,0), (1,1), (0,1), (0,0) in metres, only the edge from (1,1) to (0,1) adds
     * anything, -1 * 2 = -2, so the area is 2 / 2 = 1. Open polylines and those with fewer than
     * three vertices return 0.
     */
    public double computeArea() {
    	//Calcular el área del polígono a partir de sus vértices
    	double auxArea=0;
    	int auxNum=0;
    	
    	
    	auxNum = segmentos.get(miPunto.getTipoPunto()-1).getPuntos().size();
    	

    	//Primero comprobamos si cumple requisitos de area 
    	if((auxNum>2) && (isClosed())){
	    		double x0=0;
	    		double x1=0;
	    		double y0=0;
	    		double y1=0;
	    		// auxNum becomes the last index, so auxNum - i in the loop runs from 0 up to the
	    		// last vertex as i counts down.
	    		auxNum=auxNum-1;
	    		


	    		x0=new UtmConverter(segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(0)).getEasting();
				y0=new UtmConverter(segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(0)).getNorthing();
				x1=x0;
				y1=y0;
				// Kept so that the final term can join the last vertex back to the first.
				double xIni=x0;
				double yIni=y0;
						
				
	    		// In the first pass x0, x1, y0 and y1 all equal the first vertex, so it adds
	    		// nothing. Every later pass adds the edge from the previous vertex to the current
	    		// one.
	    		for(int i=auxNum; i >= (0); i--) {    			     			
					x0=x1;
		    		x1=new UtmConverter(segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(auxNum-i)).getEasting();
					y0=y1;
		    		y1=new UtmConverter(segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(auxNum-i)).getNorthing();
					
					
	    			auxArea = auxArea + ((x1-x0)*(y0+y1));

	    		}
	    		
	    		//Pto fin con inicial para cerrar
				auxArea = auxArea + ((xIni-x1)*(yIni+y1));
				
				// The sign of the sum depends on whether the vertices run clockwise or
				// anticlockwise, which is why the absolute value is taken before halving.
				auxArea = (Math.abs(auxArea))/2;		
		

    	}	
    	
    	//El área la redondea ahora
    	auxArea = (double)(Math.round(auxArea * 100))/100;		
    			
    	return auxArea;
    }
    
   
    /**
     * A polyline counts as closed when it has more than two vertices and its first and last
     * vertices have exactly equal latitude and longitude. The comparison is exact, so points a
     * tiny distance apart count as open.
     */
    public boolean isClosed() {
    	//(está cerrado, es polígono)
    	int auxNum=0;

    	auxNum = countVertices();
    	
    	//Primero pregunto si tiene mas de 2 vertices
    	if(auxNum>2){
    		//Si primer y ultimo punto son iguales, polígono cerrado
    	   if(   ( segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(0).getLatitud())   ==
    			   (segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(auxNum-1).getLatitud())) {
    		   // The longitude is checked only after the latitudes match.
    		   if( segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(0).getLongitud()   ==
    	    			(segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(auxNum-1).getLongitud())) {
    			   
    	 	   return true;
    	    }
    		   return false;
    	   }    		
    		else return false;    		
    	}
    	else return false;
   }
   
   
   
    /**
     * Requires segmentos to have an entry at tipoPunto - 1, like all the statistic methods.
     */
    public int countVertices() {    	
    	return segmentos.get(miPunto.getTipoPunto()-1).getPuntos().size();
    }
    
    /**
     * Starts from the first vertex's altitude rather than 0, so a segment whose altitudes are all
     * negative still gives its real maximum. The segment must not be empty.
     */
    public double maxAltitude() {
   	   double maxAlt=0;
   	   
   	   maxAlt = segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(0).getAltitud();

		for (Iterator<Puntos> iter = segmentos.get(miPunto.getTipoPunto()-1).getPuntos().iterator(); iter.hasNext();) {
			Puntos auxP = iter.next();
			if (auxP.getAltitud() > maxAlt)
				maxAlt = auxP.getAltitud();
		}
       	
       	return maxAlt;
   }

    /**
     * Starts from the first vertex's altitude for the same reason as maxAltitude, so all-positive
     * altitudes give the real minimum.
     */
    public double minAltitude() {
      	double minAlt=0;
       	   
       	minAlt = segmentos.get(miPunto.getTipoPunto()-1).getPuntos().get(0).getAltitud();

		for (Iterator<Puntos> iter = segmentos.get(miPunto.getTipoPunto()-1).getPuntos().iterator(); iter.hasNext();) {
			Puntos auxP = iter.next();
			if (auxP.getAltitud() < minAlt)
				minAlt = auxP.getAltitud();
		}
       	
       	return minAlt;
    }

	/**
	 * Sends the received point to EditarPunto with the same extra keys this activity read, plus
	 * the file path and file name, so that it can work with the same points file.
	 */
	public void lanzarVertice(View view) {
    	   
	       Intent i = new Intent(this, EditarPunto.class); 

	       //Pasar al intent valores punto
	       i.putExtra("idFalsa", miPunto.getId());
	       i.putExtra("id", miPunto.getId());
	       i.putExtra("codigo", miPunto.getNombre());
	       i.putExtra("latitud", miPunto.getLatitud());
	       i.putExtra("longitud", miPunto.getLongitud());
	       i.putExtra("altitud", miPunto.getAltitud());
	       i.putExtra("idPolilinea", miPunto.getTipoPunto());
	       i.putExtra("idCapa", miPunto.getPrecision());
	       i.putExtra("nombreCapa", miPunto.getDescripcion());
	       i.putExtra("color",miPunto.getOrden());
	       i.putExtra("visible", miPunto.isVisible());
	       i.putExtra("fechaTime", miPunto.getFecha().getTime());
	       i.putExtra("rutaArchivo", rutaArchivo);
	       i.putExtra("nombreArchivo", nombreArchivo);
	       i.putExtra("rutaImgGuardada",miPunto.getNotas());
	       i.putExtra("comentario", miPunto.getObservaciones());
	       
       // Request code 999 is the only one onActivityResult acts on.
       startActivityForResult(i, 999);


       
    }

	/**
	 * A cancelled EditarPunto leaves this activity open. On RESULT_OK the edited vertex is passed
	 * on to this activity's caller with esPunto true, and this activity then finishes too.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
        if (requestCode == 999) {
	       if(resultCode == RESULT_OK){
	    	   //Crear el punto de los datos recibidos
	    	   Puntos envPunto = new Puntos();
	    	   //Asginar valor de cada variable
	    	   envPunto.setNombre(data.getExtras().getString("codigo"));	    			        	
	    	   envPunto.setId(data.getExtras().getInt("id"));
	    	   envPunto.setLatitud(data.getExtras().getDouble("latitud"));
	    	   envPunto.setLongitud(data.getExtras().getDouble("longitud"));
	    	   envPunto.setAltitud(data.getExtras().getDouble("altitud"));
	    	   envPunto.setTipoPunto(data.getExtras().getInt("idPolilinea"));
	    	   envPunto.setPrecision(data.getExtras().getInt("idCapa"));
	    	   envPunto.setDescripcion(data.getExtras().getString("nombreCapa"));	
	    	   envPunto.setOrden(data.getExtras().getInt("color"));
	    	   envPunto.setVisible(data.getExtras().getBoolean("visible"));  
	    	   
	    	   envPunto.setNotas(data.getExtras().getString("rutaImgGuardada"));
		       envPunto.setObservaciones(data.getExtras().getString("comentario"));
		       
		       //Recibir fecha
	           Date myDate = new Date();
	           myDate.setTime(data.getExtras().getLong("fechaTime", -1));	
	           envPunto.setFecha(myDate);
	    	   
	           // The child's delete flag is forwarded unchanged, so a vertex deletion reaches the
	           // caller through this same result.
	           boolean envBorrar = data.getExtras().getBoolean("borrar");
	       	    
	          
	           
	           //Enviar cambios del vértice editado
	          Intent intentEditarVertice = new Intent();

	        	   
	  	        	// getNombre must be non-null here; an empty name is sent as a single space, as
	  	        	// in guardarEditar.
	  	        	if(envPunto.getNombre().equals(""))intentEditarVertice.putExtra("codigo", " ");  	        		
	  	        	else intentEditarVertice.putExtra("codigo", envPunto.getNombre());	        	
	  	        	intentEditarVertice.putExtra("id", envPunto.getId());
	  	        	intentEditarVertice.putExtra("latitud", envPunto.getLatitud());
	  	        	intentEditarVertice.putExtra("longitud", envPunto.getLongitud());
	  	        	intentEditarVertice.putExtra("altitud", envPunto.getAltitud());
	  	        	intentEditarVertice.putExtra("idCapa", envPunto.getPrecision());
	  		        intentEditarVertice.putExtra("idPolilinea", envPunto.getTipoPunto());
	  	        	intentEditarVertice.putExtra("nombreCapa", envPunto.getDescripcion());
	  	        	intentEditarVertice.putExtra("color", envPunto.getOrden());
	  	        	intentEditarVertice.putExtra("visible", envPunto.isVisible());
	  	        	intentEditarVertice.putExtra("fechaTime", envPunto.getFecha().getTime());
	  	        	intentEditarVertice.putExtra("esPunto", true);
	  	        	intentEditarVertice.putExtra("borrar", envBorrar);
	  	        	
	  	        	intentEditarVertice.putExtra("rutaImgGuardada", envPunto.getNotas());
		        	intentEditarVertice.putExtra("comentario", envPunto.getObservaciones());
	  	        	
	
	  	        setResult (RESULT_OK, intentEditarVertice);
	
	  	        // Finishing here sends intentEditarVertice to the activity that started this one.
	  	        finish();
	       }
       
        }
    }

   
   
   
}
