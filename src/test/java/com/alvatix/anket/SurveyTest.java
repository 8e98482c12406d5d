/*
 * Tests the search screen's RPID filter, selecting a survey into the note screen with its sticky
 * hint, manual sync from the drawer, and the version check. NavigationTest also uses the static
 * helpers search, select and openNote to reach the note screen. Filtering, screen changes and
 * server replies may land later, so each step waits with StartApp.waitFor before it asserts.
 */
package com.alvatix.anket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.common.DataObjectRequest;
import com.alvatix.common.LocalPersistence;
import com.alvatix.fragments.fragment_Not_Ekle;
import com.alvatix.stubs.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Survey search and select, manual sync and the version check. */
public class SurveyTest extends AppTestBase {

	/**
	 * The start of the sticky hint shown on the note screen. stickyHint matches messages by this
	 * prefix.
	 */
	static final String HINT = "Mevcut ekrandan çıkmadığınız sürece";

	static ListView search(MainActivity main, String text) throws Exception {
		// Typing into editText1 drives the filter, so callers must wait for the returned list to
		// change.
		View screen = searchScreen(main).getView();
		((EditText) screen.findViewById(R.id.editText1)).setText(text);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		return list;
	}

	static String rowText(ListView list, int position, int id) {
		// Each call inflates a fresh row for the position. The text read is what the adapter binds
		// now, not what a shown row holds.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The content_frame child that shows the sticky hint, or null. */
	static View stickyHint(MainActivity main) {
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.content_frame);
		for (int i = 0; i < frame.getChildCount(); i++) {
			// android.R.id.message is the text view inside an AppMsg view. Hidden children don't
			// count, so a cancelled hint gives null.
			TextView text = (TextView) frame.getChildAt(i).findViewById(android.R.id.message);
			if (text != null && text.getText().toString().startsWith(HINT) && frame.getChildAt(i).isShown())
				return frame.getChildAt(i);
		}
		return null;
	}

	static fragment_Not_Ekle select(MainActivity main, ListView list, int position) throws Exception {
		// Clicks the select button on a freshly built row. The adapter wires the button on every
		// row it builds, so a row that is never attached still opens the note screen.
		list.getAdapter().getView(position, null, list).findViewById(R.id.btn_musteri_sec).performClick();
		StartApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof fragment_Not_Ekle);
		return (fragment_Not_Ekle) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Searches rpid and selects its first row. */
	static fragment_Not_Ekle openNote(MainActivity main, String rpid) throws Exception {
		ListView list = search(main, rpid);
		// The first row is taken once any appear, so rpid should match one survey or its first row
		// is used.
		StartApp.waitFor(() -> list.getAdapter().getCount() > 0);
		return select(main, list, 0);
	}

	@Test
	public void searchShowsOnlyExactRpidRows() throws Exception {
		startServer();
		MainActivity main = startMain();
		// Lower-case input still finds both AK100 rows, so matching ignores case. Customer 1001
		// comes before 1002.
		ListView list = search(main, "ak100");
		StartApp.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Merkez Market", rowText(list, 0, R.id.txt_anket_adi));
		assertEquals("1001", rowText(list, 0, R.id.txt_customer));
		assertEquals("Atatürk Cad. No:12", rowText(list, 0, R.id.txt_adres));
		assertEquals("Raf Düzeni", rowText(list, 0, R.id.txt_proje));
		assertEquals("Ankara", rowText(list, 0, R.id.txt_il));
		assertEquals("2026Q4", rowText(list, 0, R.id.txt_donem));
		assertEquals("Ziyaret1", rowText(list, 0, R.id.txt_ziyaret));
		assertEquals("1002", rowText(list, 1, R.id.txt_customer));
		// A prefix, an unknown id and empty text all give no rows: only whole RPIDs match.
		for (String other : new String[] { "AK10", "NOPE", "" }) {
			search(main, other);
			StartApp.waitFor(() -> list.getAdapter().getCount() == 0);
			assertEquals(other, 0, list.getAdapter().getCount());
		}
	}

	@Test
	public void selectOpensNoteScreenWithStickyHint() throws Exception {
		startServer();
		MainActivity main = startMain();
		openNote(main, "IZ205B");
		assertEquals("Anket: IZ205B", main.getActionBar().getTitle());
		assertEquals("IZ205B", main.anketId);
		assertEquals("Kordon Büfe", main.anketName);
		assertEquals("2026Q4", main.anketAtt1);
		assertEquals("Ziyaret1", main.anketAtt2);
		assertTrue(StartApp.waitFor(() -> stickyHint(main) != null));
		// Tapping the hint cancels it.
		stickyHint(main).performClick();
		assertTrue(StartApp.waitFor(() -> stickyHint(main) == null));

		// Popping back and selecting again shows a new hint, and a drawer click then removes that
		// one as well.
		main.getSupportFragmentManager().popBackStackImmediate();
		openNote(main, "IZ205B");
		assertTrue(StartApp.waitFor(() -> stickyHint(main) != null));
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		assertTrue(StartApp.waitFor(() -> stickyHint(main) == null));
	}

	@Test
	public void manualSyncLoadsTheServersNewList() throws Exception {
		startServer().setSurveys("[{\"CRPID\":\"77\",\"RPID\":\"YENI9\",\"RPID_NAME\":\"Yeni\",\"RPID_ADDRESS\":\"a\","
				+ "\"CUSTOMATT1\":\"c1\",\"CUSTOMATT2\":\"c2\",\"IL\":\"Bursa\",\"PROJE\":\"p\"}]");
		// The cached list is empty, so the one entry can only come from the manual sync.
		LocalPersistence.writeObjectToFile(app(), "[]", "anketler.dat");
		MainActivity main = startMain();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 0);
		// The sync counts as done once the list holds the new entry, the search screen is shown
		// again and the progress dialog pd is hidden.
		assertTrue(StartApp.waitFor(() -> main.getOrgfraglist().size() == 1 && searchScreen(main) != null
				&& searchScreen(main).getView() != null && !main.pd.isShowing()));
		// The stored copy is replaced too, and now holds one element.
		assertEquals(1, new DataObjectRequest(app()).jsondatacontrolArray("anketler", 1).length());
		ListView list = search(main, "YENI9");
		assertTrue(StartApp.waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals("Yeni", rowText(list, 0, R.id.txt_anket_adi));

		server.stop();
		// Cleared so that stopServer after the test does not stop the server a second time. A sync
		// with no server must end in the data-access alert.
		server = null;
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 0);
		assertTrue(StartApp.waitFor(() -> alertShowing() != null && alertShowing().startsWith("Veri erişiminde bir hata")));
	}

	@Test
	public void newerVersionPromptsAndBlocksSelection() throws Exception {
		// The server reports version code 2, named 1.1, with a download address.
		startServer().setVersion("2", "1.1", "http://localhost:18765/anket/anket-1.1.apk");
		MainActivity main = startMain();
		SharedPreferences prefs = app().getSharedPreferences("PersonData", 0);
		assertTrue(StartApp.waitFor(() -> alertShowing() != null && alertShowing().contains("1.1")));
		assertTrue(prefs.getBoolean("versionupgrade", false));
		assertEquals("2", prefs.getString("version_code", ""));
		assertEquals("1.1", prefs.getString("version_str", ""));
		assertEquals("http://localhost:18765/anket/anket-1.1.apk", prefs.getString("version_url", ""));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda hand out the intent it found.
		Intent[] view = new Intent[1];
		assertTrue(StartApp.waitFor(() -> (view[0] = shadowOf(app()).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("http://localhost:18765/anket/anket-1.1.apk", view[0].getDataString());

		ListView list = search(main, "AK100");
		StartApp.waitFor(() -> list.getAdapter().getCount() == 2);
		// While an upgrade is pending, selecting a row shows the prompt again instead of opening
		// the note screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_musteri_sec).performClick();
		assertTrue(StartApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt && alertShowing() != null));
		assertTrue(alertShowing().contains("1.1"));
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof fragment_Not_Ekle);
	}

	@Test
	public void sameVersionNeedsNoUpgrade() throws Exception {
		startServer();
		startMain();
		SharedPreferences prefs = app().getSharedPreferences("PersonData", 0);
		// version_code appears once the version check has run, so this wait marks its end.
		assertTrue(StartApp.waitFor(() -> prefs.contains("version_code")));
		// Defaulting to true proves that versionupgrade was written as false, not just missing.
		assertFalse(prefs.getBoolean("versionupgrade", true));
		assertNull(alertShowing());
	}
}
