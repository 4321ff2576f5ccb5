/*
 * Collects a player profile on first use and stores it in the default SharedPreferences. onCreate
 * shows a non-cancelable dialog whose Buy button opens a store page for this package by
 * ACTION_VIEW. It then clears the firstime flag and fills the category spinner from
 * R.array.categ_array. The spinner listener keeps the latest choice in selectedCategoria. The
 * finish button writes that choice together with the six text fields before starting Home.
 */
package com.elnodor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

public class Wizard extends Activity {
	
	/**
	 * Set only by the spinner listener; stays null until onItemSelected has run.
	 */
	public String selectedCategoria ;
	SharedPreferences prefs;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AboutActivity.showStartupEula(this);
		setContentView(R.layout.wizard);
		
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
	    	builder2.setMessage(R.string.startdialog)
	    	.setTitle("Warning")
	           .setCancelable(false)
	           .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   // The Uri is built from the package name, so the page shown matches
	            	   // whichever package this build runs as.
	            	   Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id="+ getPackageName()));
	       		startActivity(marketIntent);
	               }
	           })
	           .setNegativeButton("Later", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	               }
	           });
	    	AlertDialog alert2 = builder2.create();
	    	alert2.show(); 
	    	
	    	final EditText nome = (EditText) findViewById(R.id.wiznome);
	    	final EditText eta = (EditText) findViewById(R.id.wizeta);
	    	final EditText h = (EditText) findViewById(R.id.wizh);
			final EditText peso = (EditText) findViewById(R.id.wizpeso);
			final EditText team = (EditText) findViewById(R.id.wizteam);
			final EditText ruolo = (EditText) findViewById(R.id.wizrole);
			final Spinner categoria = (Spinner) findViewById(R.id.category);
			final Button finish = (Button)findViewById(R.id.finish);
			prefs=PreferenceManager.getDefaultSharedPreferences(this);
			// The flag is written false as soon as the wizard opens, before any field is filled in
			// or saved.
			prefs.edit().putBoolean("firstime", false).commit();

			ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.categ_array, android.R.layout.simple_spinner_item );
	        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        categoria.setAdapter(adapter1);
	        categoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    	        	
	    	        	// Stores the item's text, not its position, so the saved value follows the
	    	        	// array resource's wording.
	    	        	selectedCategoria = parent.getItemAtPosition(position).toString();
	    	        	
	    	        }
	    	        
	    	        public void onNothingSelected(AdapterView<?> parent) {
	    	        }
	    	    });	
	        
	        
	         finish.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	        	// Each key gets its own edit and commit, and every text is upper-cased first, so
	        	// abc is saved as ABC; the team field is stored under textData.
	        	prefs.edit().putString("name", nome.getText().toString().toUpperCase()).commit();
				prefs.edit().putString("eta", eta.getText().toString().toUpperCase()).commit();
				prefs.edit().putString("role", ruolo.getText().toString().toUpperCase()).commit();
				prefs.edit().putString("peso", peso.getText().toString().toUpperCase()).commit();
				prefs.edit().putString("altezza", h.getText().toString().toUpperCase()).commit();
				prefs.edit().putString("textData", team.getText().toString().toUpperCase()).commit();
				prefs.edit().putString("categoria",selectedCategoria).commit();
				launchHome();
				}

	         });
	         
	}
	/**
	 * Starts Home without calling finish, so this activity remains beneath it on the back stack.
	 */
	public void launchHome() {
		Intent i = new Intent(this, Home.class);
		startActivity(i);
	}

}
