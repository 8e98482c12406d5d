/*
 * Checks how the app reaches its main screen in three cases. A cached survey list is used with no
 * server; with no list stored, the list is downloaded into the cache; with neither, an alert is
 * shown instead. The last test checks the drawer's three items, the custom action bar, and drawer
 * navigation back to the search fragment.
 */
package com.alvatix.anket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.common.LocalPersistence;
import com.alvatix.fragments.fragment_Anket_Arama;
import com.alvatix.navigationdraver.NavDrawerItem;
import com.alvatix.stubs.StartApp;
import com.alvatix.util.FileCache;

import java.io.File;

import org.junit.Test;

/** The start through splash and login, and the main screen. */
public class StartTest extends AppTestBase {

	@Test
	public void cachedListStartsWithoutServerAndShowsSearchScreen() throws Exception {
		// No server is started in this test, so this one cached entry must be what fills the list.
		LocalPersistence.writeObjectToFile(app(), "[{\"CRPID\":\"9\",\"RPID\":\"X1\",\"RPID_NAME\":\"n\",\"RPID_ADDRESS\":\"a\","
				+ "\"CUSTOMATT1\":\"c1\",\"CUSTOMATT2\":\"c2\",\"IL\":\"i\",\"PROJE\":\"p\"}]", "anketler.dat");
		MainActivity main = startMain();
		assertNotNull(searchScreen(main));
		assertEquals("X1", main.getOrgfraglist().get(0).getRPID());
		assertEquals("Anket Arama", main.getActionBar().getTitle());
	}

	@Test
	public void downloadsListWhenNoneIsCached() throws Exception {
		startServer();
		MainActivity main = startMain();
		// The download is stored as anketler.dat in FileCache's folder.
		assertTrue(new File(new FileCache(app()).getCacheDir(), "anketler.dat").exists());
		assertNotNull(searchScreen(main));
		assertEquals(4, main.getOrgfraglist().size());
	}

	@Test
	public void noListAndNoServerStillOpensMainWithAlert() throws Exception {
		StartApp.launch();
		// startMain would wait for a search screen, so only the alert is awaited here.
		assertTrue(StartApp.waitFor(() -> alertShowing() != null && alertShowing().startsWith("Anket verisi bulunamadı")));
	}

	@Test
	public void mainScreenHasDrawerAndActionBar() throws Exception {
		startServer();
		MainActivity main = startMain();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		String[] labels = { "Anket Arama", "Manuel Senkronizasyon", "Çıkış" };
		// These are the ids onNavItemSelected receives for each row position.
		int[] ids = { 11, 21, 9999 };
		assertEquals(3, drawer.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			NavDrawerItem item = (NavDrawerItem) drawer.getAdapter().getItem(i);
			assertEquals(ids[i], item.getId());
			// A null convertView makes the adapter inflate a new row, from which the label is
			// read.
			View row = drawer.getAdapter().getView(i, null, drawer);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.navmenuitem_label)).getText().toString());
		}
		View bar = main.getActionBar().getCustomView();
		assertEquals("V1.0", ((TextView) bar.findViewById(R.id.txt_version_Name)).getText().toString());
		assertNotNull(bar.findViewById(R.id.btnMail));
		assertNotNull(bar.findViewById(R.id.btnCikis));

		drawer.performItemClick(null, 0, 0);
		StartApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT") instanceof fragment_Anket_Arama);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT") instanceof fragment_Anket_Arama);
	}
}
