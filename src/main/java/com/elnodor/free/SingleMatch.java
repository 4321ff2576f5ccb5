/*
 * Shows one match passed in by the caller and offers menu actions. onCreate reads three string
 * extras, keyed by the package name plus a suffix, and appends them to the layout's text views.
 * The database it opens is used only by the delete-all menu action and is closed in onDestroy. The
 * options menu leads to adding a match, to the statistics screen, or to wiping all data after a
 * Yes/No confirmation.
 */
package com.elnodor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class SingleMatch extends Activity {
	/**
	 * Opened in onCreate and closed in onDestroy; the delete dialog's Yes handler relies on it
	 * still being open.
	 */
	public MyDatabase db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single);

		ImageButton homeBut = (ImageButton) findViewById(R.id.homeBut);
		TextView singleTv = (TextView) findViewById(R.id.singlematch);
		TextView detTv = (TextView) findViewById(R.id.details);
		TextView leagueTv = (TextView) findViewById(R.id.league);
		db = new MyDatabase(getApplicationContext());
		db.open();

		Intent intent = getIntent();
		String pkg = getPackageName();
		// Keys are the package name followed by the suffix, so the sending screen must build the
		// same keys; a missing extra yields null here.
		String date = intent.getStringExtra(pkg + ".myDate");
		String details = intent.getStringExtra(pkg + ".myDetails");
		String league = intent.getStringExtra(pkg + ".myLeague");

		// append keeps any text the layout already sets, so these values follow it.
		singleTv.append(date);
		detTv.append(details);
		leagueTv.append(league);

		// listener	
		homeBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchHome();
			}
		});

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

	protected void launchAdd() {
		Intent i = new Intent(this, AddMatch.class);
		startActivity(i);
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
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Confermi la cancellazione di tutti i dati?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Only the Yes button deletes, then goes straight to the add
									// screen; No just cancels the dialog.
									db.deleteAll();
									launchAdd();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

			return true;
		case R.id.statM:

			Intent i2 = new Intent(this, Query.class);
			startActivity(i2);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
