/*
 * Handler that applies messages to a MapaGoogle screen. When arg1 is 2, the status label shows as
 * connected. When arg1 is 1, the message text goes to trackingState.parseGgaSentence. If parsing
 * succeeds and a position is present, the fix quality sets the label colour and the Location
 * accuracy before onLocationUpdate receives it. Any exception raised while handling ends handling
 * of that message with no further effect.
 */
package com.alvibex.tcpandroidlite;

import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

class MapaLocationHandler extends Handler
{
	
	final MapaGoogle mapa;
	
	MapaLocationHandler(MapaGoogle mapa)
	{
		super();
		this.mapa = mapa;
	}

	//Handler para actualizar el texto de estado y la posicion en el mapa
	@Override
	public void handleMessage(Message msg)
    {  
		try{
	          if(msg.arg1 == 2)//Conexion 
	          {
	        	  mapa.statusLabel.setBackgroundColor(Color.WHITE);
	        	  mapa.statusLabel.setText(mapa.getString(R.string.strConectado));
	          }
	          else if(msg.arg1 == 1)//Recepcion de datos
	  		  {
	        	  if(mapa.trackingState.parseGgaSentence(msg.obj.toString()))//Si los datos son validos
	        	  {
	        		  // If any of the three values is N/A, only the label text changes and no
	        		  // location update reaches the map.
	        		  if(mapa.trackingState.getLatitude().equals("N/A") || mapa.trackingState.getLongitude().equals("N/A") || mapa.trackingState.getAltitude().equals("N/A"))//Coord invalidas
	        			  mapa.statusLabel.setText("Lat: N/A" + "Long: N/A" + "Alt: N/A");
	        		  else
	        		  {
	        			  
	        			  // Empty provider name. The Location only carries coordinates and
	        			  // accuracy to onLocationUpdate.
	        			  Location loc = new Location("");
	        			  // Double.valueOf throws on non-numeric text; the catch below then drops
	        			  // the whole message.
	        			  loc.setLatitude(Double.valueOf(mapa.trackingState.getLatitude()));
	        			  loc.setLongitude(Double.valueOf(mapa.trackingState.getLongitude()));
	        			  loc.setAltitude(Double.valueOf(mapa.trackingState.getAltitude()));

	        			  // Quality 1 gives accuracy 3, and qualities 2 and 5 give 1. Quality 4
	        			  // sets no accuracy, and any other value paints the label red.
	        			  switch(mapa.trackingState.getFixQuality())//Estado de la solucion
	        			  {
		        			  case 1:
		        				  mapa.statusLabel.setBackgroundColor(Color.WHITE);
		        				  loc.setAccuracy(3);
		        				  break;
		        			  case 2:
		        				  mapa.statusLabel.setBackgroundColor(Color.YELLOW);
		        				  loc.setAccuracy(1);
		        				  break;
		        			  case 4:
		        				  mapa.statusLabel.setBackgroundColor(Color.GREEN);
		        				  break;
		        			  case 5:
		        				  mapa.statusLabel.setBackgroundColor(Color.YELLOW);
		        				  loc.setAccuracy(1);
		        				  break;
		        			  default:
		        				  mapa.statusLabel.setBackgroundColor(Color.RED);
		        				  break;
	        			  }

	        			  mapa.onLocationUpdate(loc);

	        		  }
	        	  }
	  		  }
	          }
		catch(Exception e){}

    }

}
