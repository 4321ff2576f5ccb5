/*
 * Robolectric tests for the first-run wizard, the licence prompt, the profile screen and the
 * settings screen. They reuse HomeTest's helpers and check results in the default shared
 * preferences and the database. licence finds the licence dialog by its title among the dialogs
 * shown since the last ShadowDialog reset. picture registers a content stream so that the
 * profile's image loading has something to read. Each test starts from empty preferences, which is
 * what makes Home launch the wizard in the first test.
 */
package com.elnodor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.elnodor.free.HomeTest.message;
import static com.elnodor.free.HomeTest.opened;
import static com.elnodor.free.HomeTest.press;
import static com.elnodor.free.HomeTest.tap;
import static com.elnodor.free.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same default preferences the app's screens read and write, checked directly after each
	 * action.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** The licence dialog shown since the last reset, or null. */
	private static AlertDialog licence() {
		// All dialogs shown since the last reset are scanned, so the licence is found even when
		// another dialog was shown after it.
		for (Object dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && "License".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** A picture that the gallery's provider serves under the URI it gives, as a picker returns it. */
	private String picture(String id) {
		// %3A is the percent-encoded colon, so the document id reads image: followed by the given
		// id.
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id);
		// The content resolver shadow serves the bytes of the app's prof drawable for that URI, so
		// opening it yields a real image.
		shadowOf(app.getContentResolver()).registerInputStream(uri, app.getResources().openRawResource(R.drawable.prof));
		return uri.toString();
	}

	@Test
	public void firstStartRunsTheWizardWhoseFinishStoresTheProfile() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		Intent wizardIntent = shadowOf(home).getNextStartedActivity();
		assertEquals("com.elnodor.free.Wizard", wizardIntent.getComponent().getClassName());
		Wizard wizard = Robolectric.buildActivity(Wizard.class, wizardIntent).setup().get();
		// Building the wizard has already set firstime to false and shown the licence.
		assertFalse(prefs.getBoolean("firstime", true));
		assertNotNull(licence());
		press(licence(), DialogInterface.BUTTON_POSITIVE);

		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		// After Accept the wizard shows the startdialog message, and its positive button opens the
		// app's market page.
		assertEquals(app.getString(R.string.startdialog), message(buy));
		press(buy, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(wizard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/details?id=com.elnodor.free", market.getDataString());

		int[] fields = { R.id.wiznome, R.id.wizeta, R.id.wizrole, R.id.wizpeso, R.id.wizh, R.id.wizteam };
		String[] keys = { "name", "eta", "role", "peso", "altezza", "textData" };
		String[] typed = { "Mario", "20", "punta", "75", "180", "Lazio" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) wizard.findViewById(fields[i])).setText(typed[i]);
		}
		((Spinner) wizard.findViewById(R.id.category)).setSelection(2);
		// Idling delivers the category selection before finish reads the form.
		shadowOf(Looper.getMainLooper()).idle();
		wizard.findViewById(R.id.finish).performClick();
		for (int i = 0; i < keys.length; i++) {
			// Every text field is stored uppercased under its key, and spinner index 2 stores
			// Dilettanti.
			assertEquals(typed[i].toUpperCase(), prefs.getString(keys[i], null));
		}
		assertEquals("Dilettanti", prefs.getString("categoria", null));
		assertEquals("com.elnodor.free.Home", opened(wizard));

		home = Robolectric.buildActivity(Home.class).setup().get();
		// With firstime now false, a new Home starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void licenceShowsAgainUntilAccepted() {
		Robolectric.buildActivity(Wizard.class).setup();
		// Refuse stores nothing, so the next wizard shows the licence again; after Accept, the
		// third start shows none. Resetting between starts keeps licence from finding an older
		// dialog.
		press(licence(), DialogInterface.BUTTON_NEGATIVE);
		ShadowDialog.reset();
		Robolectric.buildActivity(Wizard.class).setup();
		press(licence(), DialogInterface.BUTTON_POSITIVE);
		ShadowDialog.reset();
		Robolectric.buildActivity(Wizard.class).setup();
		assertNull(licence());
	}

	@Test
	public void profileShowsTheSettingsAndKeepsOnePickedImage() throws Exception {
		prefs.edit().putString("name", "Mario").putString("eta", "20").putString("altezza", "180")
				.putString("peso", "75").putString("textData", "Lazio").putString("role", "punta").commit();
		Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
		// Name, team and role appear uppercased, and the other values as stored. No image is
		// stored yet, so the image view has no drawable.
		assertEquals("Nome: MARIO", text(profile, R.id.teamAttuale));
		assertEquals("Età: 20", text(profile, R.id.etaTv));
		assertEquals("Altezza: 180", text(profile, R.id.presenzeTv));
		assertEquals("Peso: 75", text(profile, R.id.golTv));
		assertEquals("Squadra: LAZIO", text(profile, R.id.assistTv));
		assertEquals("Ruolo: PUNTA", text(profile, R.id.timeP));
		assertNull(((ImageView) profile.findViewById(R.id.image)).getDrawable());

		// the second pick is a picture served as a file
		String[] picked = { picture("7"), Uri.fromFile(new File("src/main/res/drawable/prof.png").getAbsoluteFile()).toString() };
		// Each accepted pick must start ACTION_PICK on external images. It then replaces the
		// single stored row of immagini with the returned URI and restarts Profile.
		for (String uri : picked) {
			profile.findViewById(R.id.editimg).performClick();
			IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
			// receiveResult matches the result to the pick request and delivers it to the
			// activity's onActivityResult.
			shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
			assertEquals(uri + "\n", MatchTest.rows("immagine", "immagini"));
			assertEquals("com.elnodor.free.Profile", opened(profile));
		}
		profile.findViewById(R.id.editimg).performClick();
		// A cancelled pick leaves the last stored URI in place. The test expects the next started
		// intent to be the pick rather than a restarted Profile.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(picked[1] + "\n", MatchTest.rows("immagine", "immagini"));
		assertEquals(Intent.ACTION_PICK, shadowOf(profile).getNextStartedActivity().getAction());

		profile = Robolectric.buildActivity(Profile.class).setup().get();
		// A fresh Profile loads the stored URI, so its image view now has a drawable.
		assertNotNull(((ImageView) profile.findViewById(R.id.image)).getDrawable());
		profile.findViewById(R.id.edit).performClick();
		assertEquals("com.elnodor.free.Preferences", opened(profile));
		shadowOf(profile).clickMenuItem(R.id.addM);
		assertEquals("com.elnodor.free.AddMatch", opened(profile));
		shadowOf(profile).clickMenuItem(R.id.statM);
		assertEquals("com.elnodor.free.Query", opened(profile));
		shadowOf(profile).clickMenuItem(R.id.exit);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(profile.isFinishing());
	}

	@Test
	public void settingsChangeWhatTheOtherScreensRead() {
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		String[] keys = { "name", "eta", "role", "peso", "altezza", "textData", "teamfilter", "calendar" };
		// Each text setting is opened by its title, edited and confirmed. The value is stored
		// exactly as typed, not uppercased.
		for (String key : keys) {
			EditTextPreference pref = (EditTextPreference) settings.findPreference(key);
			tap(settings, pref.getTitle());
			pref.getEditText().setText("v-" + key);
			press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals("v-" + key, prefs.getString(key, null));
		}
		tap(settings, "Categoria");
		// Item 3 of the category list stores Professionisti.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Professionisti", prefs.getString("categoria", null));
		tap(settings, "Filtra per squadra");
		// Each tap flips a check box that starts unchecked, so both become true.
		tap(settings, "Amichevoli");
		assertTrue(prefs.getBoolean("lista", false) && prefs.getBoolean("amichevole", false));

		MyDatabase db = new MyDatabase(app);
		db.open();
		// A friendly match for the filtered team. The list header shows the teamfilter value
		// uppercased, and with friendlies counted, Query reports one appearance.
		db.insertMatch("0", "30", "0", "6", 1, "ROMA", 3, 2024, "Andata", "Amichevole", "v-teamfilter", false, false, "", "", "Vittoria");
		assertEquals("V-TEAMFILTER", text(Robolectric.buildActivity(ListMatch.class).setup().get(), R.id.add));
		assertEquals("Presenze: 1", text(Robolectric.buildActivity(Query.class).setup().get(), R.id.presenzeTv));
		Home home = HomeTest.startHome();
		// Home's menu item 6 opens whatever calendar value is stored, here the literal text typed
		// above.
		shadowOf(home).clickMenuItem(6);
		assertEquals("v-calendar", shadowOf(home).getNextStartedActivity().getDataString());

		// The Home row starts Home and writes a fixed message to a separate private preferences
		// file.
		tap(settings, "Home");
		assertEquals("com.elnodor.free.Home", opened(settings));
		assertEquals("The preference has been clicked",
				app.getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE).getString("myCustomPref", null));
		// The app-name row shows the same startdialog message as the wizard.
		tap(settings, app.getString(R.string.app_name));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.startdialog), message(dialog));
	}
}
