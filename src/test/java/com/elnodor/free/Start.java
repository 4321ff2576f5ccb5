/*
 * Finds the app's launcher activity through the package manager, runs it through its lifecycle,
 * then prints its visible text, any dialog it shows and the activity it starts next.
 */
package com.elnodor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a launcher does, and prints what its first screen shows.
 * Run it with the README's start command; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first match is used; if nothing matches, the list is empty and get(0) throws.
		ActivityInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
		// The same launcher intent, now aimed at this class, is handed over, so the activity sees
		// what a launcher sends; setup() drives it through resume and makes it visible.
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), launcher.setClassName(app, info.name)).setup().get();
		System.out.println("== " + info.name + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
		// Only the latest dialog is checked.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
		}
		// Only the first pending start is shown.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("then opens: " + next.getComponent().getClassName());
		}
	}

	private static void print(View view) {
		// isShown() also hides text whose ancestor is hidden, though the walk still visits those
		// children.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
