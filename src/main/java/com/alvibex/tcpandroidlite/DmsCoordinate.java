/*
 * Builds display strings from a degrees:minutes:seconds text: one with the fields as given, one
 * with seconds rounded through RoundedDouble, and one with seconds truncated.
 */
package com.alvibex.tcpandroidlite;

public class DmsCoordinate {

	  private String dmsText;
	  private String roundedText;
	  private String truncatedText;
	  
	  // Formato de entrada: grados:minutos:segundos
	  DmsCoordinate(String coordinate)
	  {	    
		  // Fewer than three colon-separated fields makes the indexing throw. A comma decimal
		  // separator in the seconds field is accepted because it is swapped for a dot.
		  String [] coordinateDms = coordinate.split(":");
		  
		  dmsText = coordinateDms[0]+"° "+coordinateDms[1]+"′"+coordinateDms[2]+"″";
		  
		  double sec = Double.parseDouble(coordinateDms[2].replace(',', '.'));
		  double secRound = new RoundedDouble(sec,1).getValue();
		  
		  roundedText = coordinateDms[0]+"°"+coordinateDms[1]+"′ "+String.valueOf(secRound)+"″";
		  
		  truncatedText = coordinateDms[0]+"°"+coordinateDms[1]+"′ "+String.valueOf((int)sec)+"″";
		  
	  }
	  
	  public String getDmsText()
	  {
		  return dmsText;
	  }
	  
	  public String getRoundedText()
	  {
		   return roundedText;  
	  }
	  
	  
}
