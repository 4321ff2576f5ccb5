/*
 * Collects one match's details on a form, stores them as a new row through MyDatabase, then opens
 * the match list. Three spinners are filled from array resources, and their listeners copy each
 * choice into selectedGirone, selectedComp and result. The start button's handler reads those
 * fields along with the text fields, the date picker, the two check boxes and two shared
 * preference values. The options menu opens the statistics screen or, after a confirmation dialog,
 * wipes all stored data. The database handle is opened in onCreate, reopened before each write and
 * closed after each insert and again in onDestroy.
 */
package com.elnodor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

public class AddMatch extends Activity{
    
   static final int DATE_DIALOG_ID = 0;
   
	/**
	 * Set only by the result spinner's listener, so it stays null until that listener fires. The
	 * insert below stores it as the match's risultato.
	 */
	public String result;
	SimpleCursorAdapter adapter;
	Cursor c;
	/**
	 * Text of the girone spinner's current item, written only by its listener and passed to
	 * insertMatch as is; null until the listener has fired.
	 */
	public String selectedGirone;
	/**
	 * Text of the comp spinner's current item, handled the same way as selectedGirone.
	 */
	public String selectedComp;
    /**
     * One handle shared by the save handler, the delete-all dialog and onDestroy, which is why
     * each of them opens or closes it.
     */
    public MyDatabase db;
    /**
     * Read at save time rather than at creation, so the textData and categoria values stored when
     * the button is pressed are the ones inserted.
     */
    SharedPreferences prefs;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmatch);
		
		Spinner  girone = (Spinner) findViewById(R.id.gir);
		Spinner  comp = (Spinner) findViewById(R.id.comp);
		Spinner  risultato = (Spinner) findViewById(R.id.resultSpinner);
		
		// Declared final so the anonymous click listener below can read the views when the button
		// is pressed.
		final EditText insTime = (EditText) findViewById(R.id.insTime);
		final EditText insGol = (EditText) findViewById(R.id.insGol);
		final EditText insAssist = (EditText) findViewById(R.id.insAssist);
		final EditText insVoto = (EditText) findViewById(R.id.insVoto);
		final EditText insVs = (EditText) findViewById(R.id.insVs);
		final EditText insNota = (EditText) findViewById(R.id.insNota);
		final DatePicker insData = (DatePicker) findViewById(R.id.insData);
		
		final CheckBox yellow = (CheckBox) findViewById(R.id.cartG);
		final CheckBox red = (CheckBox) findViewById(R.id.cartR);
		
		Button start = (Button) findViewById(R.id.start);
		ImageButton homeBut = (ImageButton) findViewById(R.id.homeBut);
		
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 
		 
		// Each spinner takes its entries from a string-array resource, with separate layouts for
		// the closed spinner and its dropdown rows.
		ArrayAdapter<CharSequence> gironeAdapter = ArrayAdapter.createFromResource(this,
                R.array.girone_array, android.R.layout.simple_spinner_item);
		 gironeAdapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 girone.setAdapter(gironeAdapter);
		 
		 ArrayAdapter<CharSequence> compAdapter = ArrayAdapter.createFromResource(this,
	                R.array.comp_array, android.R.layout.simple_spinner_item);
		 compAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 comp.setAdapter(compAdapter);
		 
		 ArrayAdapter<CharSequence> risultatoSp = ArrayAdapter.createFromResource(this,
	                R.array.res_array, android.R.layout.simple_spinner_item);
		 risultatoSp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 risultato.setAdapter(risultatoSp);
		

		// Opened once here for the screen, but the start handler closes it after every insert, so
		// that handler and delete-all reopen it first.
		db= new MyDatabase(getApplicationContext());
		db.open();
		
		// Only the item's text is kept, not its position, so insertMatch receives the label
		// exactly as shown.
		girone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(
			AdapterView<?> parent, View view, int position, long id) {
			selectedGirone =parent.getItemAtPosition(position).toString();
			}
			// Leaving this empty keeps the previous selection's text in the field.
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
		
		comp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(
			AdapterView<?> parent, View view, int position, long id) {
			selectedComp =parent.getItemAtPosition(position).toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
		
		risultato.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(
			AdapterView<?> parent, View view, int position, long id) {
			result =parent.getItemAtPosition(position).toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
		
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Needed because an earlier click closed the handle after its own insert.
				db.open();
				// Text fields go in unparsed, so an empty field arrives as an empty string;
				// opponent and note are uppercased. getMonth() counts from zero, hence the +1: a
				// date in March returns 2 and is stored as 3.
				db.insertMatch(
						insAssist.getText().toString(),
						insTime.getText().toString(),
						insGol.getText().toString(),
						insVoto.getText().toString(),
						insData.getDayOfMonth(),
						insVs.getText().toString().toUpperCase(),
						insData.getMonth()+1,
						insData.getYear(),
						selectedGirone,
						selectedComp,
						prefs.getString("textData", "").toUpperCase(),
						red.isChecked(),
						yellow.isChecked(), 
						prefs.getString("categoria", "Amatoriale"),
						insNota.getText().toString().toUpperCase(),
						result);
				// The list screen is started first and the handle closed afterwards in the same
				// click; the next click reopens it.
				launchList();
				db.close();
				
				
				
			}
		});
		
		// This screen is not finished here, so it stays on the back stack beneath the new Home.
		homeBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchHome();
			}
			});
	}
	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {
     super.onCreateOptionsMenu(menu);
    	 MenuInflater inflater = getMenuInflater();
    	 inflater.inflate(R.menu.menu, menu);
     return true;
     }
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
             // Only statM and del are handled; every other id goes to the framework default.
             switch (item.getItemId()) {
             case R.id.statM:
            	 launchStat();
            	 return true;
            	
              case R.id.del:
          		AlertDialog.Builder builder = new AlertDialog.Builder(this);
          		// Because the dialog is not cancelable, back cannot dismiss it; the user must pick
          		// Yes or No.
          		builder.setMessage("Confermi la cancellazione di tutti i dati?")
          		       .setCancelable(false)
          		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
          		           public void onClick(DialogInterface dialog, int id) {
          		        	   // Opened first because the last save may have closed the handle;
          		        	   // the form itself is left unchanged.
          		        	   db.open();
          		        	   db.deleteAll();
          		           }
          		       })
          		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
          		           public void onClick(DialogInterface dialog, int id) {
          		                dialog.cancel();
          		           }
          		       });
          		AlertDialog alert = builder.create();
          		alert.show();
          		return true;
  
              default:
                     return super.onOptionsItemSelected(item);
             }
     }
    
    
    public void launchStat(){
    	Intent i = new Intent(this, Query.class);
    	startActivity(i);
   }
    public void launchList(){
    	Intent i = new Intent(this, ListMatch.class);
    	startActivity(i);
   }
    
    public void launchHome(){
    	Intent i = new Intent(this, Home.class);
    	startActivity(i);
   }
    
    /**
     * Last close for this screen's handle, which may already be closed if a save was the final
     * action.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	db.close();
    }
    
	}
