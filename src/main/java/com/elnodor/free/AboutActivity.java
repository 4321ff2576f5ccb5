/*
 * Builds the About screen entirely in code from intent extras, and offers static helpers that
 * other activities call at startup. getAboutActivityIntent packs the author details, and onCreate
 * reads them back under the same keys, turning each non-null one into a row through category,
 * entry and link. The readme, change log and licence rows go through textDialog, which reads a
 * whole asset into an alert; the startup checks use it too. showStartupChangeLog and
 * showStartupEula read and write the default shared preferences. They notify the calling activity
 * only when it implements the matching listener interface.
 */
package com.elnodor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.io.IOException;
import java.util.Scanner;

/**
 * About screen: the app's name and version, the author details the caller passes in the intent,
 * and the readme, change log and licence, which are plain files in the app's assets. The startup
 * checks keep the last version seen and the licence acceptance in the default shared preferences.
 */
public class AboutActivity extends PreferenceActivity {

	/**
	 * Implemented by the activity passed to showStartupEula. eulaAction calls it with true after
	 * Accept and false after Refuse, and skips activities that do not implement it.
	 */
	public interface OnStartupEulaListener {
		void onEulaAction(boolean isAccepted);
	}

	/**
	 * Implemented by the activity passed to showStartupChangeLog. It is called after the change
	 * log dialog is shown, with the stored and current version names, for example 1.0 and 1.1.
	 */
	public interface OnStartupChangeLogListener {
		void onVersionChanged(String oldVersion, String newVersion);
	}

	/**
	 * Holds the version name for which the change log was last shown; the empty default means none
	 * was stored yet.
	 */
	private static final String PREF_VERSION = "aboutactivity_version";
	/**
	 * Set to true only by the licence's Accept button. Refuse stores nothing, so the licence shows
	 * again on the next call.
	 */
	private static final String PREF_EULA = "aboutactivity_eula_accepted";
	/**
	 * Base for both market links: details?id= followed by the package name, and search?q=pub:
	 * followed by the author's market name.
	 */
	private static final String MARKET = "http://market.android.com/";

	/**
	 * Each String left null leaves its entry out of the screen.
	 */
	public static Intent getAboutActivityIntent(Context context, String author, String site, String email,
			String donateUrl, boolean showMarket, String marketAuthor, String bugReportUrl) {
		// The extra keys written here are the ones onCreate reads back, so renaming a key on only
		// one side silently drops its row.
		Intent i = new Intent(context, AboutActivity.class);
		i.putExtra("author", author);
		i.putExtra("site", site);
		i.putExtra("email", email);
		i.putExtra("donate", donateUrl);
		i.putExtra("market", showMarket);
		i.putExtra("marketAuthor", marketAuthor);
		i.putExtra("bugReport", bugReportUrl);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		// The screen is built here rather than from a resource, and categories and rows appear in
		// the order they are added.
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(screen);

		PreferenceCategory info = category(screen, R.string.aboutactivity_info_category);
		// The summary is the localized version label, a space and versionName; when version
		// returns empty, only the label and a trailing space remain.
		entry(info, R.string.app_name, getString(R.string.aboutactivity_version) + " " + version(this), null);
		link(info, R.string.aboutactivity_author, in.getStringExtra("author"), null);
		String site = in.getStringExtra("site");
		link(info, R.string.aboutactivity_authorsite, site, view(site));
		String email = in.getStringExtra("email");
		link(info, R.string.aboutactivity_authoremail, email, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));

		PreferenceCategory app = category(screen, R.string.aboutactivity_app_category);
		// These rows carry no summary and no intent. The click listener opens the dialog and
		// returns true to mark the click handled.
		entry(app, R.string.aboutactivity_readme, null, null).setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				showReadmeDialog(AboutActivity.this);
				return true;
			}
		});
		entry(app, R.string.aboutactivity_changelog, null, null).setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				showChangeLogDialog(AboutActivity.this);
				return true;
			}
		});
		entry(app, R.string.aboutactivity_license, null, null).setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				showEulaDialog(AboutActivity.this);
				return true;
			}
		});

		PreferenceCategory misc = category(screen, R.string.aboutactivity_miscellaneous_category);
		// The rate row appears only when the caller asked for it, since the extra defaults to
		// false, and its summary is the full details URL.
		if (in.getBooleanExtra("market", false)) {
			String url = MARKET + "details?id=" + getPackageName();
			entry(misc, R.string.aboutactivity_market, url, view(url));
		}
		String marketAuthor = in.getStringExtra("marketAuthor");
		// link drops this row, and the intent built for it, when marketAuthor is null.
		link(misc, R.string.aboutactivity_authormarket, marketAuthor, view(MARKET + "search?q=pub:" + marketAuthor));
		String donate = in.getStringExtra("donate");
		link(misc, R.string.aboutactivity_donate, donate, view(donate));
		String bug = in.getStringExtra("bugReport");
		link(misc, R.string.aboutactivity_reportbug, bug, view(bug));
	}

	private PreferenceCategory category(PreferenceScreen screen, int title) {
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(title);
		screen.addPreference(category);
		return category;
	}

	/**
	 * Returns the new row so callers can attach a click listener. A null summary shows no summary
	 * line, and a null intent makes a tap start nothing.
	 */
	private Preference entry(PreferenceCategory category, int title, String summary, Intent intent) {
		Preference p = new Preference(this);
		p.setTitle(title);
		p.setSummary(summary);
		p.setIntent(intent);
		category.addPreference(p);
		return p;
	}

	/**
	 * An entry that the intent carries: left out when its value is null.
	 */
	private void link(PreferenceCategory category, int title, String value, Intent intent) {
		if (value != null) {
			entry(category, title, value, intent);
		}
	}

	/**
	 * A null URL yields a null intent, which entry accepts as no action.
	 */
	private static Intent view(String url) {
		return url == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * Reads versionName from the package manager. A NameNotFoundException yields an empty string,
	 * and showStartupChangeLog then compares that with the stored value.
	 */
	private static String version(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Reads the whole asset as UTF-8 and returns a builder with the title and message set but not
	 * yet shown, leaving the buttons to the caller. An IOException gives an empty message.
	 */
	private static AlertDialog.Builder textDialog(Activity activity, int title, String asset) {
		String text;
		// try-with-resources closes the Scanner and, with it, the asset stream.
		try (Scanner in = new Scanner(activity.getAssets().open(asset), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so the single token that next
			// returns is the whole file.
			text = in.useDelimiter("\\A").next();
		} catch (IOException e) {
			text = "";
		}
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(text);
	}

	public static void showReadmeDialog(Activity activity) {
		// OK with a null listener only dismisses the dialog.
		textDialog(activity, R.string.aboutactivity_readme, "readme.txt").setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showChangeLogDialog(Activity activity) {
		textDialog(activity, R.string.aboutactivity_changelog, "changelog.txt").setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showEulaDialog(Activity activity) {
		textDialog(activity, R.string.aboutactivity_license, "license.txt").setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Shows the change log once after the app's version changes, tells a caller that listens,
	 * then stores the new version.
	 */
	public static void showStartupChangeLog(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String oldVersion = prefs.getString(PREF_VERSION, "");
		String newVersion = version(activity);
		// Example: stored 1.0 and current 1.1 differ, so the dialog shows, the listener gets 1.0
		// and 1.1, and 1.1 is stored. The next call then returns here.
		if (newVersion.equals(oldVersion)) {
			return;
		}
		showChangeLogDialog(activity);
		if (activity instanceof OnStartupChangeLogListener) {
			((OnStartupChangeLogListener) activity).onVersionChanged(oldVersion, newVersion);
		}
		// The version is stored as soon as the dialog is shown, not when it is dismissed, and
		// commit writes synchronously before returning.
		prefs.edit().putString(PREF_VERSION, newVersion).commit();
	}

	/**
	 * Shows the licence until it is accepted; Accept and Refuse are told to a caller that listens.
	 */
	public static void showStartupEula(final Activity activity) {
		// Final so the anonymous button listeners can capture it.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getBoolean(PREF_EULA, false)) {
			return;
		}
		// Not cancelable, so the back key cannot close the licence without Accept or Refuse.
		textDialog(activity, R.string.aboutactivity_license, "license.txt")
				.setCancelable(false)
				.setPositiveButton(R.string.aboutactivity_license_accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Stored before the listener runs, so a listener that reads the preference
						// already sees the acceptance.
						prefs.edit().putBoolean(PREF_EULA, true).commit();
						eulaAction(activity, true);
					}
				})
				.setNegativeButton(R.string.aboutactivity_license_refuse, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Refuse stores nothing; only the listener learns of it.
						eulaAction(activity, false);
					}
				})
				.show();
	}

	private static void eulaAction(Activity activity, boolean accepted) {
		// Activities that do not implement the listener get no callback, and nothing else happens.
		if (activity instanceof OnStartupEulaListener) {
			((OnStartupEulaListener) activity).onEulaAction(accepted);
		}
	}
}
