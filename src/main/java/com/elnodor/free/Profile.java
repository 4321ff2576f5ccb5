/*
 * Shows the user's profile: labels filled from default shared preferences, and a profile picture
 * whose content URI is stored in the immagini table of MyDatabase. The db field is opened in
 * onCreate, written by onActivityResult and closed in onDestroy. Picking a new picture goes
 * through the system gallery with request code IMAGE_FROM_GALLERY. The returned URI is stored, and
 * then a fresh Profile is opened so the new image is read back. Buttons and the options menu
 * either start other activities or finish this one.
 */
package com.elnodor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class Profile extends Activity {

	MyDatabase db;
	SharedPreferences prefs;
	/**
	 * Request code passed to startActivityForResult and checked in onActivityResult; results with
	 * any other code are passed straight to the superclass.
	 */
	private static final int IMAGE_FROM_GALLERY = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);

		// Initialize database adapter and open database
		db = new MyDatabase(this.getApplicationContext());
		// The database stays open for the activity's lifetime because onActivityResult writes to
		// it later; onDestroy closes it.
		db.open();
		
		// Controlli Variabili
		ImageButton homeBut = (ImageButton) this.findViewById(R.id.homeBut);
		Button editBut = (Button) this.findViewById(R.id.edit);
		Button editimg = (Button) this.findViewById(R.id.editimg);
		TextView teamAct = (TextView) this.findViewById(R.id.assistTv);
		TextView etaTv = (TextView) this.findViewById(R.id.etaTv);
		TextView roleTv = (TextView) this.findViewById(R.id.timeP);
		TextView hTv = (TextView) this.findViewById(R.id.presenzeTv);
		TextView pesoTv = (TextView) this.findViewById(R.id.golTv);
		TextView nameTv = (TextView) this.findViewById(R.id.teamAttuale);

		// Preferenze
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Profilo
		nameTv.append(" " + prefs.getString("name", "").toUpperCase());
		etaTv.append(" " + prefs.getString("eta", "").toUpperCase());
		hTv.append(" " + prefs.getString("altezza", "").toUpperCase());
		pesoTv.append(" " + prefs.getString("peso", "").toUpperCase());
		teamAct.append(" " + prefs.getString("textData", "").toUpperCase());
		roleTv.append(" " + prefs.getString("role", "").toUpperCase());

		SharedPreferences.Editor edit = prefs.edit();
		edit.commit();
		// --------------------------------------------------------------------------------------------------

		// Leggo l'immagine del profilo salvata nel database
		String sql = "SELECT immagine FROM immagini";
		Cursor cursor = db.rawQuery(sql, null);
		startManagingCursor(cursor);
		// Only the first row is read; if the table has no rows the ImageView keeps whatever the
		// layout gave it.
		if (cursor.moveToFirst()) {
			ImageView image2 = (ImageView) this.findViewById(R.id.image);
			image2.setImageURI(Uri.parse(cursor.getString(0)));
		}

		// Cambio immagine
		editimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(
						android.content.Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The chosen image's URI comes back in onActivityResult under this request code.
				startActivityForResult(i, IMAGE_FROM_GALLERY);
			}
		});

		// Vai a Home
		homeBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchHome();
			}
		});

		// Apri preferenze
		editBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchPref();
			}
		});
	}

	// ----------------------------------------------------------------------------------------------------
	// MENU
	public void launchHome() {
		Intent i = new Intent(this, Home.class);
		startActivity(i);
	}

	protected void launchAdd() {
		Intent i = new Intent(this, AddMatch.class);
		startActivity(i);
	}

	protected void launchQuery() {
		Intent i = new Intent(this, Query.class);
		startActivity(i);
	}

	// Immagine
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == IMAGE_FROM_GALLERY) {
			if (resultCode == RESULT_OK) {
				// The URI is stored as a string, so the image is loaded again from that content
				// URI each time onCreate runs.
				Uri selectedImage = data.getData();
				// onCreate displays only the first row, so existing rows are cleared via
				// deleteAllImg before the new URI is inserted.
				db.deleteAllImg();
				db.insertImg(selectedImage.toString());
				// Starts a new Profile instance, whose onCreate reads the row just inserted.
				launchProf();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void launchProf() {
		Intent i = new Intent(this, Profile.class);
		startActivity(i);
	}

	protected void launchPref() {
		Intent i = new Intent(this, Preferences.class);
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
		inflater.inflate(R.menu.menupr, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.addM:
			launchAdd();
			return true;

		case R.id.statM:
			launchQuery();
			return true;

		case R.id.exit: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the dialog closes only through Yes or No; Yes calls finish, which
			// ends this activity alone.
			builder.setMessage("Vuoi veramente uscire ?")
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
