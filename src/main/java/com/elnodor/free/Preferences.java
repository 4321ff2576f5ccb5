/*
 * Loads the preference screen from R.layout.my_preference; clicking "customPref" opens Home and
 * writes a fixed string into a separate private preferences file.
 */
package com.elnodor.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.layout.my_preference);
	    // Returns null if the resource has no preference with this key, so the next line relies on
	    // that key being present.
	    Preference customPref = findPreference("customPref");
	    customPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
            		launchHome();

                    SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = customSharedPreference.edit();
                    editor.putString("myCustomPref","The preference has been clicked");
                    // commit writes synchronously; returning true marks the click as handled.
                    editor.commit();
                    return true;
            }

    });
	}
	
	public void launchHome() {
    	Intent i = new Intent(this, Home.class);
		startActivity(i);
 	}
	
	
}
