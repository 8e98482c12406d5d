/*
 * Drives MainActivity through exit prompts, back navigation, the mail button, activity recreation
 * and camera rotation. Each test starts the server and the app through AppTestBase. answerExit is
 * shared by every exit path: it checks that declining leaves the app and the stored historytime
 * alone, then that accepting calls System.exit(0) and stores 0. The rotation test reads the
 * applied preview orientation through CapturePreview's static camera.
 */
package com.alvatix.anket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.ListView;

import com.alvatix.common.LocalPersistence;
import com.alvatix.common.SerializableStack;
import com.alvatix.fragments.fragment_Not_Ekle;
import com.alvatix.stubs.StartApp;
import com.alvatix.util.CapturePreview;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

/** Exit, back, mail, save and restore, and camera orientation. */
public class NavigationTest extends AppTestBase {

	/** Answers the exit question: "no" keeps the app, "yes" stores historytime 0 and exits. */
	static void answerExit(MainActivity main, Runnable ask) throws Exception {
		// Seeds a non-zero historytime. The check after "no" can then show it was left untouched,
		// and the check after "yes" that it was reset.
		main.getSharedPreferences("PersonData", 0).edit().putLong("historytime", 5).commit();
		ask.run();
		AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Çıkmak istediğinizden emin misiniz?", shadowOf(no).getMessage().toString());
		no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartApp.waitFor(() -> !no.isShowing());
		assertFalse(main.isFinishing());
		assertEquals(5, main.getSharedPreferences("PersonData", 0).getLong("historytime", -1));

		ask.run();
		// System.exit would end the test JVM. A security manager that allows everything but exit
		// turns the exit into a SecurityException carrying the status, and the previous manager is
		// put back in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The wait can end only with the exit's exception or by returning, and a return
			// reaches fail.
			StartApp.waitFor(() -> false);
			fail("no exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Read after the exception, so the 0 had to be stored before exit was called.
		assertEquals(0, main.getSharedPreferences("PersonData", 0).getLong("historytime", -1));
	}

	@Test
	public void drawerExitButtonAndBackAskBeforeExiting() throws Exception {
		startServer();
		MainActivity main = startMain();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Drawer position 2 is the exit item (id 9999). The same prompt must also come from the
		// action bar's btnCikis.
		answerExit(main, () -> drawer.performItemClick(null, 2, 0));
		answerExit(main, () -> main.getActionBar().getCustomView().findViewById(R.id.btnCikis).performClick());
		// Back is tested on the main fragment, which is reached again through the drawer's first
		// item before pressing back.
		drawer.performItemClick(null, 0, 0);
		StartApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT").isVisible());
		answerExit(main, main::onBackPressed);
	}

	@Test
	public void backReturnsFromNoteToSearch() throws Exception {
		startServer();
		MainActivity main = startMain();
		SurveyTest.openNote(main, "AK100");
		main.onBackPressed();
		assertTrue(StartApp.waitFor(() -> searchScreen(main) != null && searchScreen(main).isVisible()));
		// Back from the note screen must also leave the search screen's drawer id 11 on top of the
		// navigation stack.
		assertEquals(201, main.getSelectedId());
		assertEquals(11, new SerializableStack().showpop());
	}

	@Test
	public void mailButtonStartsAMessage() throws Exception {
		startServer();
		MainActivity main = startMain();
		main.getActionBar().getCustomView().findViewById(R.id.btnMail).performClick();
		Intent mail = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
	}

	@Test
	public void recreationRestoresListSelectionAndStack() throws Exception {
		startServer();
		// Caches the fixture list before the activity is built, so it starts from local data.
		LocalPersistence.writeObjectToFile(app(), new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/data/anketler.json")), "UTF-8"), "anketler.dat");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = waitForSearchScreen(controller.get());
		SurveyTest.openNote(main, "IST3C");
		long before = System.currentTimeMillis();
		// recreate destroys and rebuilds the activity with its saved state. The note screen, the
		// selection and both list copies must survive it.
		MainActivity restored = controller.recreate().get();
		StartApp.waitFor(() -> restored.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
		assertEquals(4, restored.getOrgfraglist().size());
		assertEquals(restored.getOrgfraglist(), restored.getFraglist());
		assertEquals("IST3C", restored.getSelectedAnket().getRPID());
		assertTrue(restored.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof fragment_Not_Ekle);
		// historytime is rewritten during recreation, so it is not older than the moment taken
		// before recreate.
		assertTrue(restored.getSharedPreferences("PersonData", 0).getLong("historytime", 0) >= before);
		restored.onBackPressed();
		assertTrue(StartApp.waitFor(() -> searchScreen(restored) != null));
	}

	@Test
	public void rotationTurnsTheOpenPreviewAndCameraKeyIsOnlyLogged() throws Exception {
		startServer();
		MainActivity main = startMain();
		UploadTest.openCamera(main, SurveyTest.openNote(main, "AK100"));
		Camera camera = CapturePreview.mCamera;
		// Here the back camera's orientation is 90, so at rotation 0 the preview turns 90. After
		// rotation 90 it turns 0, as traced in CapturePreview.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		main.onConfigurationChanged(landscape);
		assertEquals(0, shadowOf(camera).getDisplayOrientation());

		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA);
		// The camera key is not consumed: it writes one log line and leaves the preview in place.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_CAMERA, key));
		assertEquals(1, ShadowLog.getLogsForTag("CAMERA CAPTURE").size());
		assertNotNull(main.getMyPreview());
	}
}
