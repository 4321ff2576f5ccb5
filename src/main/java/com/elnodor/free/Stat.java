/*
 * Lists every stored match in two ways: a ListView bound through a SimpleCursorAdapter to the
 * time, assist and gol columns, and a TextView filled by walking the same cursor once in onCreate.
 * The cursor comes from fetchMatches on a database opened in onCreate and closed in onDestroy.
 * Buttons lead home or to the query screen. The menu adds a match, deletes all data at once, or
 * finishes the activity.
 */
package com.elnodor.free;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class Stat extends Activity {

	/**
	 * Fields keep the adapter, database and cursor alive for the activity's lifetime, since the
	 * list reads rows from c after onCreate returns.
	 */
	SimpleCursorAdapter adapter;
	MyDatabase db;
	Cursor c;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stat);
		
		TextView dataTv = (TextView) findViewById(R.id.dataTv);
		ListView productsLv = (ListView) findViewById(R.id.productsLv);
		ImageButton homeBut = (ImageButton) findViewById(R.id.homeBut);
		Button statBut = (Button) findViewById(R.id.vediStat);
		db = new MyDatabase(getApplicationContext());
		db.open();
		c =db.fetchMatches();
		startManagingCursor(c);
		// Each row of R.layout.table gets the three named columns, in order, in nameTv, priceTv
		// and golTv.
		adapter = new SimpleCursorAdapter(
				this,
				
				R.layout.table,
                c,
                new String[] { "time","assist","gol" },
                new int[] { R.id.nameTv,R.id.priceTv,R.id.golTv });
		productsLv.setAdapter(adapter);
		c.requery();
		// getColumnIndex returns -1 for a missing column, so fetchMatches must return all eight
		// names used below.
		int minCol = c.getColumnIndex("time");
		int assCol = c.getColumnIndex("assist");
		int golCol = c.getColumnIndex("gol");
		int votoCol = c.getColumnIndex("voto");
		int dataCol = c.getColumnIndex("day");
		int vsCol = c.getColumnIndex("avversario");
		int meseCol = c.getColumnIndex("mese");
		int annoCol = c.getColumnIndex("anno");
		// moveToFirst is false on an empty table, so the text view then gets nothing appended.
		if(c.moveToFirst()) {
            do {
            
        // A row with time 90, gol 1, assist 0 and voto 6.5 ends with the line Minuti:90, Gol:1,
        // Assist:0, Voto:6.5; the opponent name is upper-cased.
        dataTv.append(c.getString(dataCol)+"/"+c.getString(meseCol)+"/"+c.getString(annoCol)+" Vs: "+c.getString(vsCol).toUpperCase()+"\n"+"Minuti:"+c.getInt(minCol)+", Gol:"+c.getInt(golCol)+", Assist:"+c.getInt(assCol)+", Voto:"+c.getString(votoCol)+"\n");
            } while (c.moveToNext());
		}
		// c stays open for the list's rows; startManagingCursor closes it when the screen goes.
        
       
		// listener	
		homeBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchHome();
			}
		});

		statBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchQuery();
			}
		});
	}

	protected void launchAdd() {
		Intent i = new Intent(this, AddMatch.class);
		startActivity(i);

	}

	protected void launchQuery() {
		Intent i = new Intent(this, Query.class);
		startActivity(i);

	}

	public void launchHome() {
		Intent i = new Intent(this, Home.class);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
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

		switch (item.getItemId()) {
		case R.id.addM:
			launchAdd();
			return true;

		case R.id.del:
			// Unlike SingleMatch, deletion here runs without a confirmation dialog, then opens the
			// add screen.
			db.deleteAll();
			launchAdd();
			return true;
		case R.id.exit:
			finish();
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
