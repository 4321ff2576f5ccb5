/*
 * Shows career totals computed from the partite table, plus team and role read from default shared
 * preferences. onCreate opens MyDatabase, runs one aggregate query per statistic and appends each
 * result to its label, closing each cursor in a finally block; the db stays open until onDestroy.
 * The boolean preference amichevole decides whether appearances and minutes count all matches or
 * only rows whose competizione is one of six listed names; goals, assists, rating and cards ignore
 * it. The options menu can delete all data after confirmation, open AddMatch, or finish the
 * activity.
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
import android.widget.ImageButton;
import android.widget.TextView;

public class Query extends Activity {

	MyDatabase db;

	/**
	 * Holds the cursor from fetchMatches, handed to startManagingCursor so the activity manages
	 * its lifecycle.
	 */
	Cursor cursor;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query);

		// localizza campi vedi stat
		TextView presenzeTv = (TextView) this.findViewById(R.id.presenzeTv);

		TextView teamTv = (TextView) this.findViewById(R.id.team);
		TextView roleTv = (TextView) this.findViewById(R.id.ruoloTv);
		TextView golTv = (TextView) this.findViewById(R.id.golTv);
		TextView assistTv = (TextView) this.findViewById(R.id.assistTv);
		TextView minGiocati = (TextView) this.findViewById(R.id.timeP);
		TextView mVoto = (TextView) this.findViewById(R.id.mV);
		TextView yellow = (TextView) this.findViewById(R.id.yellowTv);
		TextView red = (TextView) this.findViewById(R.id.redTv);

		ImageButton homeBut = (ImageButton) this.findViewById(R.id.homeBut);

		// Preferenze
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Open Database
		db = new MyDatabase(this.getApplicationContext());
		db.open();

		// called to manage all the dbAdapter
		cursor = db.fetchMatches();
		startManagingCursor(cursor);

		// Queries
		// Squadra
		teamTv.append(" " + prefs.getString("textData", "").toUpperCase());
		roleTv.append(" " + prefs.getString("role", "").toUpperCase());

		// Presenze
		Cursor c2 = null;
		try {
			String sql = "SELECT COUNT(time) FROM partite WHERE time>0";
			// Without amichevole, only rows whose competizione equals one of these six strings
			// count, and time>0 excludes rows saved with time 0, so such a row is not an
			// appearance.
			String sql2 = "SELECT COUNT(time) FROM partite WHERE time>0 AND (competizione='Campionato' OR competizione='Championship' OR competizione='Cup' OR competizione='Coppa' OR competizione='Torneo' OR competizione='Tournament')";

			if (prefs.getBoolean("amichevole", false)) {
				c2 = db.rawQuery(sql, null);
			} else {
				c2 = db.rawQuery(sql2, null);

			}
			// An aggregate query with no GROUP BY returns exactly one row, so the do-while appends
			// one value; if anything throws, the catch leaves the label as laid out.
			c2.moveToFirst();

			do {
				presenzeTv.append(" " + c2.getString(0));
			} while (c2.moveToNext());
		} catch (Exception e) {
		} finally {
			// Make sure the cursor is closed before we're done
			if (c2 != null) {
				c2.close();
			}
		}

		// Gol
		Cursor c3 = null;
		try {
			// SUM over no rows gives SQL NULL, which getString returns as null and string
			// concatenation turns into the text null, so with an empty table the label ends in "
			// null".
			String sql = "SELECT SUM(gol) FROM partite";
			c3 = db.rawQuery(sql, null);
			c3.moveToFirst();

			do {
				golTv.append(" " + c3.getString(0));
			} while (c3.moveToNext());
		} catch (Exception e) {
		} finally {
			// Make sure the cursor is closed before we're done
			if (c3 != null) {
				c3.close();
			}
		}

		// Time

		Cursor c4 = null;
		try {
			String sql2 = "SELECT SUM(time) FROM partite WHERE competizione='Campionato' OR competizione='Championship' OR competizione='Cup' OR competizione='Coppa' OR competizione='Torneo' OR competizione='Tournament'";
			// With amichevole on, every row's time is summed; otherwise only the six listed
			// competitions count, so rows of 90 and 45 in Cup plus 60 in any other competizione
			// give 135.
			String sql = "SELECT SUM(time) FROM partite";
			if (prefs.getBoolean("amichevole", false)) {
				c4 = db.rawQuery(sql, null);
			} else {
				c4 = db.rawQuery(sql2, null);

			}
			c4.moveToFirst();

			do {
				minGiocati.append(" " + c4.getString(0));
			} while (c4.moveToNext());
		} catch (Exception e) {
		} finally {
			// Make sure the cursor is closed before we're done
			if (c4 != null) {
				c4.close();
			}
		}

		// Assist
		Cursor c5 = null;
		try {
			String sql = "SELECT SUM(assist) FROM partite";
			c5 = db.rawQuery(sql, null);
			c5.moveToFirst();

			do {
				assistTv.append(" " + c5.getString(0));
			} while (c5.moveToNext());
		} catch (Exception e) {
		} finally {
			// Make sure the cursor is closed before we're done
			if (c5 != null) {
				c5.close();
			}
		}

		// Voto
		Cursor c6 = null;
		try {
			// Only matches with time of 20 or more count toward the average; ratings 6 at time 90
			// and 5 at time 10 give 6.0 rather than 5.5. The amichevole setting is not applied
			// here.
			String sql = "SELECT AVG(voto) FROM partite WHERE time>19";
			c6 = db.rawQuery(sql, null);
			c6.moveToFirst();

			do {
				mVoto.append(" " + c6.getString(0));
			} while (c6.moveToNext());
		} catch (Exception e) {
		} finally {
			// Make sure the cursor is closed before we're done
			if (c6 != null) {
				c6.close();
			}
		}
		// Giallo
		Cursor c7 = null;
		try {
			// Filtering on giallo=1 and then summing makes the result the number of rows flagged
			// with a yellow card; rows holding any other value, such as 2, are not counted.
			String sql = "SELECT SUM(giallo) FROM partite WHERE giallo=1";
			c7 = db.rawQuery(sql, null);
			c7.moveToFirst();

			do {
				yellow.append(" " + c7.getString(0));
			} while (c7.moveToNext());
		} catch (Exception e) {
		} finally {
			// Make sure the cursor is closed before we're done
			if (c7 != null) {
				c7.close();
			}
		}
		// Rosso
		Cursor c8 = null;
		try {
			// Same pattern as the yellow cards: the result is the count of rows whose red column
			// is exactly 1.
			String sql = "SELECT SUM(red) FROM partite WHERE red=1";
			c8 = db.rawQuery(sql, null);
			c8.moveToFirst();

			do {
				red.append(" " + c8.getString(0));
			} while (c8.moveToNext());
		} catch (Exception e) {
		} finally {
			// Make sure the cursor is closed before we're done
			if (c8 != null) {
				c8.close();
			}
		}

		// ---------------------------------------------------------------------------------
		// Vai a Home
		homeBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchHome();
			}
		});
	}

	protected void launchAdd() {
		Intent i = new Intent(this, AddMatch.class);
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

	// Gestione Menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.addM:
			launchAdd();
			return true;

		case R.id.del: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Yes calls deleteAll on the database and then opens AddMatch; this activity is not
			// finished and its labels are not recomputed.
			builder.setMessage("Do you want delete all data. Confirm?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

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
		}

		case R.id.exit: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Non-cancelable confirmation; Yes finishes only this activity.
			builder.setMessage("Vuoi veramente uscire?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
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
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
