/*
 * Lists the match rows of the "partite" table, either every row or only one team's rows depending
 * on the "lista" preference, and lets the user open, edit or delete a row. onCreate opens the
 * MyDatabase wrapper, builds the list cursor and binds it to the row layout. A tap runs three
 * queries by _id and passes the league, the date and a details text to SingleMatch. A long press
 * offers per-column edits, which are written immediately, or a confirmed delete that starts a new
 * list. The database stays open from onCreate to onDestroy, and every listener uses it.
 */
package com.elnodor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class ListMatch extends Activity {
	/**
	 * Opened in onCreate and closed in onDestroy; the item, edit and delete listeners all call it
	 * in between.
	 */
	public MyDatabase db;
	public String selectedItem;
	/**
	 * Written by the girone spinner's listener in the edit dialog each time an item is selected.
	 */
	public String selectedGirone;
	/**
	 * Written by the competition spinner's listener in the edit dialog.
	 */
	public String selectedComp;
	SharedPreferences prefs;
	/**
	 * Context-menu ids start at Menu.FIRST and differ by one, so the switch in
	 * onContextItemSelected can tell the three entries apart.
	 */
	private static final int CANCEL_ID = Menu.FIRST;
	private static final int EDIT_ID = Menu.FIRST + 1;
	private static final int DELETE_ID = Menu.FIRST + 2;
	SimpleCursorAdapter adapter;
	SimpleCursorAdapter adapter1;
	/**
	 * Cursor behind the list, either every row or the team-filtered rows.
	 */
	Cursor c;
	
	    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.listmatch);
	      
	        ListView   matchLv   = (ListView)findViewById(R.id.productsLv);
	        ImageButton homeBut=(ImageButton)findViewById(R.id.homeBut);
	        TextView add=(TextView)findViewById(R.id.add);
	        db = new MyDatabase(getApplicationContext());
	        db.open();
	        prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        
	   homeBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchHome();
				
			}
		});
				
				// By default every row is shown. This cursor is closed and replaced below when the
				// "lista" preference is on.
				c = db.fetchMatches();
				
				add.setText("Matches");
				
			// With "lista" on, only rows whose team equals the filter value are listed. The value
			// comes from "teamfilter", then from "textData" if that is absent, then from an empty
			// string, upper-cased as AddMatch stores the team.
			boolean setting = prefs.getBoolean("lista", false);
				if(setting)
				{
					
					// The inner getString is evaluated first and serves as the outer default; for
					// example, with "teamfilter" unset and "textData" set to "roma", valore is
					// "ROMA".
					String campo = "team", valore = prefs.getString("teamfilter", prefs.getString("textData", "")).toUpperCase();
					c.close();
					// Passing null for the columns returns all of them, including _id, which
					// SimpleCursorAdapter needs for item ids.
					c = db.query("partite", null, campo + "=?", new String[]{valore}, null, null, null);
					// The header names the team being filtered.
					add.setText(valore);
				
				}
	        // Hands the cursor to the activity so that its lifecycle deactivates, requeries and
	        // finally closes it.
	        startManagingCursor(c);
	        // From-columns and target views pair by position: day goes to avvTv, mese to nameTv,
	        // anno to priceTv and avversario to golTv.
	        adapter = new SimpleCursorAdapter(this, R.layout.table,  c,	new String[] { "day", "mese", "anno", "avversario"}, 
						new int[] { R.id.avvTv, R.id.nameTv, R.id.priceTv, R.id.golTv});
	        
	        matchLv.setTextFilterEnabled(true);	        
	        matchLv.setAdapter(adapter);
	        adapter.notifyDataSetChanged(); 
	       
	        OnItemClickListener mItemListener = new OnItemClickListener()
          {
          	// id is the _id of the tapped row, because SimpleCursorAdapter reports that column as
          	// the item id.
          	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
          	{   
              String mio_id = Long.toString(id);	
              Cursor c2 = null, c3 = null, c4 = null;
              
          	try {
          		
          		// The three queries select different columns of the same row, each keyed by the
          		// tapped _id.
          		String sql3= "SELECT competizione FROM partite WHERE _id="+mio_id;
				String sql= "SELECT day,mese,anno FROM partite WHERE _id="+mio_id;
				String sql2= "SELECT avversario,time,gol,assist,voto,nota FROM partite WHERE _id="+mio_id; 
				
				c2 = db.rawQuery(sql, null);
				c3= db.rawQuery(sql2, null);
				c4= db.rawQuery(sql3, null);
				// Each cursor must be on its first row before getString; if the row is missing,
				// getString throws and the catch returns without starting SingleMatch.
				c4.moveToFirst();
				c3.moveToFirst();
				c2.moveToFirst();
				
          		Intent i = new Intent(getApplicationContext(), SingleMatch.class);	
          		String index,label,label2,label3,label4,label5,label6,label0;
                
  				String pkg = getPackageName();
  				   
  				// Extra keys are prefixed with the package name, so SingleMatch has to read the
  				// same keys.
  				index = pkg + ".myLeague";
  				label0 = c4.getString(0);
  				i.putExtra(index, label0);
          		
          		index = pkg + ".myDate";
  				
  				// Joins the three date columns with slashes; day 5, mese 3 and anno 12 give
  				// "5/3/12".
  				label=c2.getString(0)+"/"+c2.getString(1)+"/"+c2.getString(2);
  				i.putExtra(index, label);
  				
  				index = pkg + ".myDetails";
  				// A null column makes toUpperCase throw here, and the catch then returns without
  				// starting SingleMatch.
  				label2="Avversario: "+c3.getString(0).toUpperCase();
  				label3="\n\nMinuti giocati: "+c3.getString(1).toUpperCase();
  				label4="\n\nGol: "+c3.getString(2).toUpperCase();
  				label5="\n\nAssist: "+c3.getString(3).toUpperCase();
  				label6="\n\nVoto: "+c3.getString(4).toUpperCase();
  				// nota is appended as stored and is not upper-cased, unlike the other detail
  				// fields.
  				label6=label6+"\n\nNote: "+c3.getString(5);
  				i.putExtra(index, label2+label3+label4+label5+label6);
  				startActivity(i);		
			} 
          	catch (Exception ex) {
          		// The finally block still runs after this return, so the cursors are closed on
          		// failure as well.
          		return;
          	}
          	finally {
          		// c2, c3 and c4 are closed whether or not the launch succeeded.
          		if (c2 != null) {
              		c2.close();
      	          	
      	          	}
          		if (c3 != null) {
              		c3.close();
          		}
          		if (c4 != null) {
              		c4.close();
          		}
          	}	          		
            }
          };
          
          matchLv.setOnItemClickListener(mItemListener);
          	     
          // Needed so that a long press on a row calls onCreateContextMenu.
          registerForContextMenu(matchLv);
	      
	      
}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        // "Annulla" only closes the menu; its case below just returns true.
        menu.add(Menu.NONE, CANCEL_ID, Menu.NONE, "Annulla");
        menu.add(Menu.NONE, EDIT_ID, Menu.NONE, "Edit");
        menu.add(Menu.NONE, DELETE_ID, Menu.NONE, "Delete");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is the _id of the long-pressed row; it is final so the dialog listeners below
		// can capture it.
		final  AdapterContextMenuInfo info= (AdapterContextMenuInfo) item.getMenuInfo();
		
		switch (item.getItemId()) {
		 case CANCEL_ID:
	            //cancel
	        	return true;
    
		case EDIT_ID:

			// Theme 0 gives the default dialog theme; the views are found after setContentView, so
			// calling show first is harmless.
			final Dialog editDialog = new Dialog(this, 0);
			editDialog.setContentView(R.layout.editmatch);
			editDialog.show();
			Button avvButton = (Button) editDialog
					.findViewById(R.id.editButton21);
			final EditText editAvv = (EditText) editDialog.findViewById(R.id.editVs);
			final Button saveButton = (Button) editDialog
					.findViewById(R.id.saveButton2);
			final Button timeButton = (Button) editDialog
					.findViewById(R.id.editButton22);
			final Button votoButton = (Button) editDialog
					.findViewById(R.id.editButton23);
			final Button golButton = (Button) editDialog
					.findViewById(R.id.editButton24);
			final Button assistButton = (Button) editDialog
					.findViewById(R.id.editButton25);
			final Button notaButton = (Button) editDialog
					.findViewById(R.id.editButton26);
			final EditText editGol = (EditText) editDialog.findViewById(R.id.editGol);
			final EditText editAss = (EditText) editDialog
					.findViewById(R.id.editAssist);
			final EditText editVot = (EditText) editDialog
					.findViewById(R.id.editVoto);
			final EditText editTime = (EditText) editDialog
					.findViewById(R.id.editTime);
			final EditText editNote = (EditText) editDialog
					.findViewById(R.id.editNote);
			final Spinner comp = (Spinner) editDialog
					.findViewById(R.id.editcomp);
			final Spinner girone = (Spinner) editDialog
					.findViewById(R.id.editgir);
			// Competition and girone choices come from string-array resources.
			ArrayAdapter<CharSequence> compAdapter = ArrayAdapter
					.createFromResource(this, R.array.comp_array,
							android.R.layout.simple_spinner_item);
			compAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			comp.setAdapter(compAdapter);

			final ArrayAdapter<CharSequence> gironeAdapter = ArrayAdapter
					.createFromResource(this, R.array.girone_array,
							android.R.layout.simple_spinner_item);
			gironeAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			girone.setAdapter(gironeAdapter);
			girone.setOnItemSelectedListener(new OnItemSelectedListener() {
				// prende il valore dallo spinner
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long id) {
					// Fires for the initial selection as well as for each change by the user.
					selectedGirone = arg0.getItemAtPosition(position)
							.toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			comp.setOnItemSelectedListener(new OnItemSelectedListener() {
				// prende il valore dallo spinner
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long id) {
					selectedComp = arg0.getItemAtPosition(position)
							.toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// Each field button writes its own column as soon as it is pressed; the save button
			// only closes the dialog.
			avvButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String mio_id = Long.toString(info.id);
					ContentValues cv = new ContentValues();
					// avversario and nota are upper-cased before storing; time, voto, gol and
					// assist are stored as typed.
					cv.put("avversario", editAvv.getText().toString().toUpperCase());
					db.update("partite", cv, "_id=?", new String[] {mio_id});
				}
			});

			timeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String mio_id = Long.toString(info.id);
					ContentValues cv = new ContentValues();
					cv.put("time", editTime.getText().toString());
					db.update("partite", cv, "_id=?", new String[] {mio_id});
				}
			});

			votoButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String mio_id = Long.toString(info.id);
					ContentValues cv = new ContentValues();
					cv.put("voto", editVot.getText().toString());
					db.update("partite", cv, "_id=?", new String[] {mio_id});
				}
			});

			golButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String mio_id = Long.toString(info.id);
					ContentValues cv = new ContentValues();
					cv.put("gol", editGol.getText().toString());
					db.update("partite", cv, "_id=?", new String[] {mio_id});
				}
			});

			assistButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String mio_id = Long.toString(info.id);
					ContentValues cv = new ContentValues();
					cv.put("assist", editAss.getText().toString());
					db.update("partite", cv, "_id=?", new String[] {mio_id});
				}
			});
			notaButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String mio_id = Long.toString(info.id);
					ContentValues cv = new ContentValues();
					cv.put("nota", editNote.getText().toString().toUpperCase());
					db.update("partite", cv, "_id=?", new String[] {mio_id});
				}
			});

			saveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writes nothing; any edits were already stored by the field buttons.
					editDialog.dismiss();

				}
			});
			
			return true;

         case DELETE_ID:
        	 
      	// Deletion waits for confirmation, and setCancelable(false) means back cannot dismiss the
      	// dialog.
      	AlertDialog.Builder builder = new AlertDialog.Builder(this);
  		
  		builder.setMessage("Confermare?").setCancelable(false)
  				.setPositiveButton("Yes",
  						new DialogInterface.OnClickListener() {
                              
  							public void onClick(DialogInterface dialog,
  									int id1) {
  								// aggiorna la lista con il match cancellato
  								String[] id= new String[] {Long.toString(info.id)};
  								
  								// Deletes the long-pressed row, with its _id bound as the
  								// argument.
  								db.delete("partite","_id=?", id);
  								adapter.notifyDataSetChanged(); 
  								// Starts a new ListMatch whose onCreate queries again, so the
  								// deleted row is gone; this instance is not finished.
  								launchList();

  							}
  						})
  				.setNegativeButton("No", new DialogInterface.OnClickListener() {
  					public void onClick(DialogInterface dialog, int id) {
  						// Closing the dialog leaves the row untouched.
  						dialog.cancel();
  					}
  				});
  		builder.create().show();
	return true;
	                
	}
	// Ids that are not this activity's own go to the default handling.
	return super.onContextItemSelected(item);
}
	
	
	protected void launchSingle() {
	    	// Starts SingleMatch without extras.
	    	Intent i = new Intent(this,SingleMatch.class);
			startActivity(i);
		}
	protected void launchList() {
	    	// Starts a fresh copy of this activity so that its list is rebuilt from the database.
	    	Intent i = new Intent(this, ListMatch.class);
	    	startActivity(i);
	    	
	    }
	public void launchHome() {
		    	Intent i = new Intent(this, Home.class);
				startActivity(i);
	 	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection that onCreate opened; any listener that runs after this would be
		// using a closed database.
		db.close();
	}
	
	protected void launchAdd(){
			Intent i = new Intent(this,AddMatch.class);
			startActivity(i);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Fills the options menu from R.menu.menu; returning true makes it show.
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		  switch (item.getItemId()) {

	        case R.id.addM:
	        	launchAdd();
	        	return true;
	        
	        case R.id.statM:
	            //statistics
	        	Intent i = new Intent(this,Query.class);
				startActivity(i);
				
	        	return true;
	        	
	        // Clearing asks for confirmation first.
	        case R.id.del: // Azzera la tabella
	        	
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage("Confermi la cancellazione di tutti i dati?")
		               .setCancelable(false)
		               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	   // Removes every row of "partite" (the image table is untouched),
		                	   // then opens AddMatch.
		                	   db.deleteAll();
									launchAdd();
		                	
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
	        case R.id.exit:
	        	// Chiede sei vuoi uscire
				
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		        builder1.setMessage("Vuoi veramente uscire ?")
		               .setCancelable(false)
		               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                  // Finishes only this activity; other activities in the back stack
		                  // remain.
		                  finish();
		                   }
		               })
		               .setNegativeButton("No", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();			                        
		                   }
		               });
		        AlertDialog alert1 = builder1.create();
		        alert1.show();
			return true;

	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
}
