/*
 * Robolectric tests that add, list, edit, delete and summarise matches against the app's real
 * database. insert writes a row through MyDatabase.insertMatch with the month, year, round,
 * category, note and result fixed. rows reads a table back in _id order as text, so the asserts
 * compare whole tables as strings. shown reads a list screen, longPress operates its context menu,
 * and confirm answers the latest alert. Each test expects to start from an empty table and default
 * preferences.
 */
package com.elnodor.free;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.elnodor.free.HomeTest.opened;
import static com.elnodor.free.HomeTest.press;
import static com.elnodor.free.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A single instance that insert opens before each write; rows opens its own separate instance
	 * for reading.
	 */
	private final MyDatabase db = new MyDatabase(app);

	private void insert(String time, String gol, String assist, String voto, int day, String vs, String comp,
			String team, boolean red, boolean yellow) {
		db.open();
		// The argument order differs from insert's: assists come first, then time and goals. The
		// month is always 3 and the year is fixed, while red and yellow keep insert's order.
		db.insertMatch(assist, time, gol, voto, day, vs, 3, 2024, "Andata", comp, team, red, yellow, "Amatoriale", "NOTA", "Vittoria");
	}

	/** The rows of partite, one line each: the columns asked for, joined by '|'. */
	private static String rows(String columns) {
		return rows(columns, "partite");
	}

	static String rows(String columns, String table) {
		MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
		db.open();
		// columns and table are placed straight into the SQL text, so they must be names from the
		// schema; callers pass only literals.
		Cursor c = db.rawQuery("SELECT " + columns + " FROM " + table + " ORDER BY _id", null);
		StringBuilder text = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Every column is read as a string, so check boxes appear as 1 or 0 and an empty
				// note as nothing between two bars.
				text.append(i == 0 ? "" : "|").append(c.getString(i));
			}
			text.append('\n');
		}
		c.close();
		return text.toString();
	}

	/** What the list shows, a row a line, its TextViews joined by ' '. */
	private static String shown(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			for (int k = 0; k < row.getChildCount(); k++) {
				// Every child of a row is cast to TextView, so this helper only fits rows made
				// entirely of text views.
				text.append(k == 0 ? "" : " ").append(((TextView) row.getChildAt(k)).getText());
			}
			text.append('\n');
		}
		return text.toString();
	}

	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	private static void confirm(boolean yes) {
		// true presses the positive button and false the negative one, on whichever alert was
		// shown last.
		press(ShadowAlertDialog.getLatestAlertDialog(), yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
	}

	private void setPrefs(String key, Object value) {
		// Booleans and strings are the only preference types these tests store; any other value
		// would fail the String cast.
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
		}
	}

	/** Long-presses the list's row and picks the context menu's entry at index. */
	private static void longPress(ListView list, int row, int index) {
		list.getChildAt(row).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The context menu must hold Annulla, Edit and Delete in that order, so index 0 cancels, 1
		// edits and 2 deletes.
		assertEquals("[Annulla, Edit, Delete]", "[" + menu.getListView().getAdapter().getItem(0) + ", "
				+ menu.getListView().getAdapter().getItem(1) + ", " + menu.getListView().getAdapter().getItem(2) + "]");
		shadowOf(menu).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addMatchStoresEachPressAndOpensTheList() {
		setPrefs("textData", "lazio");
		setPrefs("categoria", "Giovanili");
		AddMatch add = Robolectric.buildActivity(AddMatch.class).setup().get();
		View form = add.getWindow().getDecorView();
		String[][] matches = { { "roma", "90", "2", "1", "7", "nota uno" }, { "milan", "45", "0", "0", "6", "" } };
		// Two passes with different values; each press of start stores a row and opens the match
		// list.
		for (int m = 0; m < 2; m++) {
			((DatePicker) add.findViewById(R.id.insData)).updateDate(2024, 2 + m, 15 + m);
			((Spinner) add.findViewById(R.id.comp)).setSelection(m + 1);
			((Spinner) add.findViewById(R.id.gir)).setSelection(m);
			((Spinner) add.findViewById(R.id.resultSpinner)).setSelection(m + 1);
			// Spinner selections reach their listeners through the looper, so idling lets the form
			// pick them up before start is pressed.
			shadowOf(Looper.getMainLooper()).idle();
			type(form, R.id.insVs, matches[m][0]);
			type(form, R.id.insTime, matches[m][1]);
			type(form, R.id.insGol, matches[m][2]);
			type(form, R.id.insAssist, matches[m][3]);
			type(form, R.id.insVoto, matches[m][4]);
			type(form, R.id.insNota, matches[m][5]);
			((CheckBox) add.findViewById(R.id.cartG)).setChecked(m == 0);
			((CheckBox) add.findViewById(R.id.cartR)).setChecked(m == 1);
			add.findViewById(R.id.start).performClick();
			assertEquals("com.elnodor.free.ListMatch", opened(add));
		}
		// Traced from the form: DatePicker months are zero-based, so 2 and 3 store months 3 and 4,
		// with days 15 and 16. The spinner picks give Coppa, Andata, Pareggio, then Torneo,
		// Ritorno, Sconfitta. Text is uppercased, the team comes from textData and the category
		// from categoria. The check boxes give yellow 1 and red 0, then the reverse, and an empty
		// note stays empty.
		assertEquals("15|3|2024|ROMA|90|2|1|7|Coppa|Andata|LAZIO|1|0|Giovanili|NOTA UNO|Pareggio\n"
				+ "16|4|2024|MILAN|45|0|0|6|Torneo|Ritorno|LAZIO|0|1|Giovanili||Sconfitta\n",
				rows("day,mese,anno,avversario,time,gol,assist,voto,competizione,girone,team,giallo,red,categoria,nota,risultato"));

		shadowOf(add).clickMenuItem(R.id.statM);
		assertEquals("com.elnodor.free.Query", opened(add));
		shadowOf(add).clickMenuItem(R.id.del);
		// Refusing the delete-all dialog keeps both rows; accepting it empties the table.
		confirm(false);
		assertEquals(2, rows("_id").split("\n").length);
		shadowOf(add).clickMenuItem(R.id.del);
		confirm(true);
		assertEquals("", rows("_id"));
	}

	@Test
	public void matchListShowsDateAndOpponentFilteredByTeam() {
		insert("90", "1", "0", "7", 5, "ROMA", "Campionato", "LAZIO", false, false);
		insert("90", "0", "0", "6", 12, "INTER", "Coppa", "MILAN", false, false);
		ListMatch list = Robolectric.buildActivity(ListMatch.class).setup().get();
		assertEquals("Matches", text(list, R.id.add));
		// Without the lista preference every row shows, as day, month, year and opponent, and the
		// header reads Matches.
		assertEquals("5 3 2024 ROMA\n12 3 2024 INTER\n", shown((ListView) list.findViewById(R.id.productsLv)));

		// With lista on, the header and the rows follow textData, compared in upper case.
		setPrefs("lista", true);
		setPrefs("textData", "LAZIO");
		list = Robolectric.buildActivity(ListMatch.class).setup().get();
		assertEquals("LAZIO", text(list, R.id.add));
		assertEquals("5 3 2024 ROMA\n", shown((ListView) list.findViewById(R.id.productsLv)));

		// A teamfilter value takes precedence over textData, so MILAN now shows only the INTER
		// match.
		setPrefs("teamfilter", "milan");
		list = Robolectric.buildActivity(ListMatch.class).setup().get();
		assertEquals("MILAN", text(list, R.id.add));
		assertEquals("12 3 2024 INTER\n", shown((ListView) list.findViewById(R.id.productsLv)));

		shadowOf(list).clickMenuItem(R.id.addM);
		assertEquals("com.elnodor.free.AddMatch", opened(list));
		shadowOf(list).clickMenuItem(R.id.statM);
		assertEquals("com.elnodor.free.Query", opened(list));
		shadowOf(list).clickMenuItem(R.id.exit);
		// Exit asks first: No leaves the list running, and Yes finishes it.
		confirm(false);
		assertFalse(list.isFinishing());
		shadowOf(list).clickMenuItem(R.id.exit);
		confirm(true);
		assertTrue(list.isFinishing());
	}

	@Test
	public void longPressEditWritesEachFieldAndDeleteRemovesTheRow() {
		insert("90", "1", "0", "7", 5, "ROMA", "Campionato", "LAZIO", false, false);
		insert("80", "0", "2", "6", 12, "INTER", "Coppa", "LAZIO", false, false);
		ListMatch list = Robolectric.buildActivity(ListMatch.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.productsLv);

		// Index 0 is Annulla, which opens no other dialog, so the latest dialog is still the
		// context menu.
		longPress(lv, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

		longPress(lv, 1, 1);
		Dialog edit = ShadowDialog.getLatestDialog();
		View form = edit.getWindow().getDecorView();
		type(form, R.id.editVs, "juve");
		type(form, R.id.editTime, "30");
		type(form, R.id.editVoto, "8");
		type(form, R.id.editGol, "3");
		type(form, R.id.editAssist, "4");
		type(form, R.id.editNote, "rigore");
		// Each button writes only its own field: 21 the opponent, 22 the time, 23 the rating, 24
		// the goals and 25 the assists. The expected rows show earlier edits kept and the ROMA row
		// untouched.
		int[] buttons = { R.id.editButton21, R.id.editButton22, R.id.editButton23, R.id.editButton24, R.id.editButton25 };
		String[] after = { "JUVE|80|6|0|2|NOTA", "JUVE|30|6|0|2|NOTA", "JUVE|30|8|0|2|NOTA", "JUVE|30|8|3|2|NOTA",
				"JUVE|30|8|3|4|NOTA" };
		for (int i = 0; i < buttons.length; i++) {
			edit.findViewById(buttons[i]).performClick();
			assertEquals("ROMA|90|7|1|0|NOTA\n" + after[i] + "\n", rows("avversario,time,voto,gol,assist,nota"));
		}
		// Button 26 writes the note, stored uppercased as RIGORE, and save only closes the dialog.
		edit.findViewById(R.id.editButton26).performClick();
		assertEquals("ROMA|90|7|1|0|NOTA\nJUVE|30|8|3|4|RIGORE\n", rows("avversario,time,voto,gol,assist,nota"));
		edit.findViewById(R.id.saveButton2).performClick();
		assertFalse(edit.isShowing());

		// Delete asks for confirmation. After Yes the row is gone and the list screen is started
		// again.
		longPress(lv, 0, 2);
		confirm(false);
		assertEquals("ROMA\nJUVE\n", rows("avversario"));
		longPress(lv, 0, 2);
		confirm(true);
		assertEquals("JUVE\n", rows("avversario"));
		assertEquals("com.elnodor.free.ListMatch", opened(list));
		// Deleting everything from the list's menu empties the table and then starts AddMatch.
		shadowOf(list).clickMenuItem(R.id.del);
		confirm(true);
		assertEquals("", rows("_id"));
		assertEquals("com.elnodor.free.AddMatch", opened(list));
	}

	@Test
	public void tapInListOpensSingleMatchWithItsDetails() {
		insert("90", "1", "0", "7", 5, "ROMA", "Campionato", "LAZIO", false, false);
		insert("75", "2", "1", "6.5", 12, "INTER", "Coppa", "LAZIO", false, false);
		ListMatch list = Robolectric.buildActivity(ListMatch.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.productsLv);
		// The id passed is the adapter's, which the list uses to choose which match SingleMatch
		// shows.
		lv.performItemClick(lv.getChildAt(1), 1, lv.getAdapter().getItemId(1));
		Intent tapped = shadowOf(list).getNextStartedActivity();
		SingleMatch single = Robolectric.buildActivity(SingleMatch.class, tapped).setup().get();
		// The title, competition and details come from the second row: day 12 and month 3, Coppa,
		// INTER, 75 minutes, 2 goals, 1 assist, rating 6.5 and the fixed note.
		assertEquals("Partita del 12/3/2024", text(single, R.id.singlematch));
		assertEquals("Competizione: Coppa", text(single, R.id.league));
		assertEquals("Avversario: INTER\n\nMinuti giocati: 75\n\nGol: 2\n\nAssist: 1\n\nVoto: 6.5\n\nNote: NOTA",
				text(single, R.id.details));

		shadowOf(single).clickMenuItem(R.id.statM);
		assertEquals("com.elnodor.free.Query", opened(single));
		shadowOf(single).clickMenuItem(R.id.addM);
		assertEquals("com.elnodor.free.AddMatch", opened(single));
		shadowOf(single).clickMenuItem(R.id.del);
		confirm(true);
		assertEquals("", rows("_id"));
		assertEquals("com.elnodor.free.AddMatch", opened(single));
	}

	@Test
	public void statisticsCountFriendliesOnlyWhenAskedAndRateMatchesAbove19Minutes() {
		setPrefs("textData", "lazio");
		setPrefs("role", "punta");
		// Traced: appearances and minutes leave the friendly out until amichevole is set, and the
		// 0-minute JUVE row never counts, giving 2 and 90+10=100. Goals, assists and cards count
		// every row, giving 3, 1+0+2=3, yellow 2 and red 1. The average takes only rows over 19
		// minutes, so 7 and 6 give 6.5 and the 10-minute match is left out.
		insert("90", "2", "1", "7", 1, "ROMA", "Campionato", "LAZIO", false, true);
		insert("10", "1", "0", "4", 2, "INTER", "Coppa", "LAZIO", false, false);
		insert("30", "0", "2", "6", 3, "MILAN", "Amichevole", "LAZIO", true, true);
		insert("0", "0", "0", "", 4, "JUVE", "Torneo", "LAZIO", false, false);
		Query query = Robolectric.buildActivity(Query.class).setup().get();
		assertEquals("Squadra: LAZIO", text(query, R.id.team));
		assertEquals("Ruolo: PUNTA", text(query, R.id.ruoloTv));
		assertEquals("Presenze: 2", text(query, R.id.presenzeTv));
		assertEquals("Minuti giocati: 100", text(query, R.id.timeP));
		assertEquals("Gol: 3", text(query, R.id.golTv));
		assertEquals("Assist: 3", text(query, R.id.assistTv));
		assertEquals("Media voto: 6.5", text(query, R.id.mV));
		assertEquals("Cartellini gialli: 2", text(query, R.id.yellowTv));
		assertEquals("Cartellini rossi: 1", text(query, R.id.redTv));

		// With amichevole set the friendly joins in: 3 appearances and 100+30=130 minutes.
		setPrefs("amichevole", true);
		query = Robolectric.buildActivity(Query.class).setup().get();
		assertEquals("Presenze: 3", text(query, R.id.presenzeTv));
		assertEquals("Minuti giocati: 130", text(query, R.id.timeP));

		shadowOf(query).clickMenuItem(R.id.addM);
		assertEquals("com.elnodor.free.AddMatch", opened(query));
		shadowOf(query).clickMenuItem(R.id.exit);
		// Confirming exit only marks the activity finishing, so the later menu items still run on
		// it.
		confirm(true);
		assertTrue(query.isFinishing());
		shadowOf(query).clickMenuItem(R.id.del);
		confirm(false);
		assertEquals(4, rows("_id").split("\n").length);
		shadowOf(query).clickMenuItem(R.id.del);
		confirm(true);
		assertEquals("", rows("_id"));
		assertEquals("com.elnodor.free.AddMatch", opened(query));
	}

	@Test
	public void seasonSummaryListsEveryMatchAndOpensStatistics() {
		// The opponent, entered in lowercase, appears uppercased in the summary.
		insert("90", "2", "1", "7", 5, "roma", "Campionato", "LAZIO", false, false);
		insert("45", "0", "0", "6.5", 12, "INTER", "Coppa", "LAZIO", false, false);
		Stat stat = Robolectric.buildActivity(Stat.class, new Intent(app, Stat.class)).setup().get();
		assertEquals("5/3/2024 Vs: ROMA\nMinuti:90, Gol:2, Assist:1, Voto:7\n"
				+ "12/3/2024 Vs: INTER\nMinuti:45, Gol:0, Assist:0, Voto:6.5\n", text(stat, R.id.dataTv));
		// Each row shows an empty first view, then minutes, assists and goals, hence the leading
		// space and 1 before 2 for ROMA.
		assertEquals(" 90 1 2\n 45 0 0\n", shown((ListView) stat.findViewById(R.id.productsLv)));
		stat.findViewById(R.id.vediStat).performClick();
		assertEquals("com.elnodor.free.Query", opened(stat));
		shadowOf(stat).clickMenuItem(R.id.addM);
		assertEquals("com.elnodor.free.AddMatch", opened(stat));
		// Here delete-all asks nothing: no dialog appears, the table is emptied and AddMatch is
		// started.
		shadowOf(stat).clickMenuItem(R.id.del);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", rows("_id"));
		assertEquals("com.elnodor.free.AddMatch", opened(stat));
		// Exit also finishes without a confirmation dialog.
		shadowOf(stat).clickMenuItem(R.id.exit);
		assertTrue(stat.isFinishing());
	}
}
