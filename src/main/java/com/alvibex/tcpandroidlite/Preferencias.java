package com.alvibex.tcpandroidlite;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Preferencias extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		addPreferencesFromResource(R.xml.preferencias);
		// The GPS-type list shows its chosen entry as its summary.
		findPreference("tipoGps").setOnPreferenceChangeListener(this);
		
		PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
	}

	/**
	 * The new value is parsed as an index into tiposGps. For example, "2" shows the third entry. A
	 * non-numeric value or an index out of range throws.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		//Establece como resumen de la preferencia, la entrada actualmente seleccionada
		preference.setSummary(getResources().getStringArray(R.array.tiposGps)[Integer.valueOf(newValue.toString())]);
		return true;
	}

}
