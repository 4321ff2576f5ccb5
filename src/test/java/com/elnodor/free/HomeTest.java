/*
 * Robolectric tests that drive Home and the About screen, and that also export static helpers
 * which MatchTest and PlayerTest import. startHome presets the default preferences so Home opens
 * without the first-run wizard or the startup change log. opened, text, message, press, entries
 * and tap read or act on activities and dialogs, and run queued main-looper work so handlers
 * finish before the asserts. The tests check the Home list, its options menu, the one-time change
 * log and every About row.
 */
package com.elnodor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final Application app = RuntimeEnvironment.getApplication();

	static Home startHome() {
		// firstime false keeps Home from starting the wizard. Storing 1.1, the app's version,
		// makes showStartupChangeLog return without a dialog.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("firstime", false).putString("aboutactivity_version", "1.1").commit();
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	static String opened(Activity activity) {
		// Pops the next intent the activity started, so each call consumes one. Calling it when
		// nothing was started fails on a null intent.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Presses a button of a dialog and lets its handler run. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs what the click posted, since the dialog's button listener is
		// delivered through a handler.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String asset(String name) throws Exception {
		// Reads the whole asset as one token, the same read textDialog does, so dialog messages
		// can be compared exactly.
		return new Scanner(app.getAssets().open(name), "UTF-8").useDelimiter("\\A").next();
	}

	/** The title and summary of each entry of a preference screen, one line each. */
	static String entries(PreferenceActivity activity) {
		StringBuilder text = new StringBuilder();
		ListAdapter adapter = activity.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Category headers are items of this adapter too, and a null summary is appended as
			// the text null.
			Preference p = (Preference) adapter.getItem(i);
			text.append(p.getTitle()).append(": ").append(p.getSummary()).append('\n');
		}
		return text.toString();
	}

	/** Taps the entry of a preference screen whose title is given, as a finger on its row does. */
	static void tap(PreferenceActivity activity, CharSequence title) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((Preference) list.getAdapter().getItem(i)).getTitle())) {
				// Clicking by position goes through the list's item click handling, which starts
				// the row's intent or runs its click listener.
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing title fails the test instead of silently doing nothing.
		throw new AssertionError("no entry " + title);
	}

	@Test
	public void homeListShowsFiveRowsAndEachOpensItsScreen() {
		Home home = startHome();
		ListView list = (ListView) home.findViewById(R.id.personListView);
		String[] names = { "Add Match", "Matches", "Statistics", "Profile", "Settings" };
		String[] screens = { "AddMatch", "ListMatch", "Query", "Profile", "Preferences" };
		assertEquals(5, list.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.personName)).getText());
			assertNotNull(((android.widget.ImageView) list.getChildAt(i).findViewById(R.id.personImage)).getDrawable());
			// The row at position i must start screens[i], and opened consumes that intent before
			// the next row is clicked.
			list.performItemClick(list.getChildAt(i), i, i);
			assertEquals("com.elnodor.free." + screens[i], opened(home));
		}
	}

	@Test
	public void homeMenuOpensScreensDialogsCalendarAndExit() throws Exception {
		// Stored before Home starts so that menu item 6 finds this calendar URL and opens it with
		// ACTION_VIEW.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("calendar", "http://cal.example/team").commit();
		Home home = startHome();
		shadowOf(home).clickMenuItem(1);
		assertEquals("com.elnodor.free.AddMatch", opened(home));
		String[] texts = { "readme.txt", "changelog.txt", "license.txt" };
		// Items 2 to 4 show the readme, change log and licence, and each message must equal its
		// asset's full text.
		for (int id = 2; id <= 4; id++) {
			shadowOf(home).clickMenuItem(id);
			assertEquals(asset(texts[id - 2]), message(ShadowAlertDialog.getLatestAlertDialog()));
		}
		shadowOf(home).clickMenuItem(5);
		assertEquals("com.elnodor.free.AboutActivity", opened(home));
		shadowOf(home).clickMenuItem(6);
		Intent calendar = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, calendar.getAction());
		assertEquals("http://cal.example/team", calendar.getDataString());

		shadowOf(home).clickMenuItem(7);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit ?", message(exit));
		// Refusing the exit dialog leaves the process alive. Accepting it kills the process, which
		// the shadow records.
		press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		shadowOf(home).clickMenuItem(7);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void changeLogShowsOnceAfterAVersionChange() throws Exception {
		// 1.0 differs from the app's 1.1, so the first start shows the change log, and Home, as
		// the listener, toasts both versions.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("firstime", false).putString("aboutactivity_version", "1.0").commit();
		Robolectric.buildActivity(Home.class).setup();
		assertEquals(asset("changelog.txt"), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("Versione cambiata da 1.0 a 1.1", ShadowToast.getTextOfLatestToast());

		// Resetting the shadows means the second start's asserts see only what that start shows.
		// Since 1.1 is now stored, nothing appears.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		Robolectric.buildActivity(Home.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aboutScreenShowsVersionAndAuthorAndOpensEachEntry() throws Exception {
		Home home = startHome();
		shadowOf(home).clickMenuItem(5);
		// The intent Home started for item 5 carries the extras, so the About activity is built
		// from it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		String text = entries(about);
		assertTrue(text, text.contains("Football Career: Version 1.1\n"));
		assertTrue(text, text.contains("Author: Example Author\n"));
		assertTrue(text, text.contains("More apps by the author: Sample Studio\n"));
		// No donate URL was passed, so link left that row out.
		assertFalse(text, text.contains("Donate"));

		// Each entry gives a row's title, then the action and data its tap must start. The market
		// author name appears in the URL as it is, space included.
		String[][] links = {
				{ "Web site", Intent.ACTION_VIEW, "http://apps.example" },
				{ "E-mail", Intent.ACTION_SENDTO, "mailto:author@apps.example" },
				{ "Rate on the market", Intent.ACTION_VIEW, "http://market.android.com/details?id=com.elnodor.free" },
				{ "More apps by the author", Intent.ACTION_VIEW, "http://market.android.com/search?q=pub:Sample Studio" },
				{ "Report a bug", Intent.ACTION_VIEW, "http://apps.example/info/" } };
		for (String[] link : links) {
			tap(about, link[0]);
			Intent opened = shadowOf(about).getNextStartedActivity();
			assertEquals(link[1], opened.getAction());
			assertEquals(link[2], opened.getDataString());
		}
		// Tapping these rows shows an alert whose message is the named asset's whole text.
		String[][] dialogs = { { "Readme", "readme.txt" }, { "Changelog", "changelog.txt" }, { "License", "license.txt" } };
		for (String[] dialog : dialogs) {
			tap(about, dialog[0]);
			assertEquals(asset(dialog[1]), message(ShadowAlertDialog.getLatestAlertDialog()));
		}
	}
}
