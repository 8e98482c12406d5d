/*
 * Tests the note screen's photo capture, sending, offline queueing and the upload of queued
 * records after a connectivity broadcast, driving the app through its views under Robolectric
 * against the local survey server stub. The helpers open the camera dialog, take a photo, set or
 * clear a GPS fix and press save. After each action the tests run the main looper through
 * StartApp.waitFor. They then check the .jpg and .snd files in the FileCache folder, the photo and
 * .txt field file the server stored under uploads, and the alert or toast text the app shows.
 */
package com.alvatix.anket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.common.LocalPersistence;
import com.alvatix.fragments.fragment_Not_Ekle;
import com.alvatix.stubs.StartApp;
import com.alvatix.stubs.SurveyServer;
import com.alvatix.useclass.UserInfo;
import com.alvatix.util.CapturePreview;
import com.alvatix.util.FileCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Photo, sending online and offline, and the background upload. */
public class UploadTest extends AppTestBase {

	/**
	 * Clicks the note's camera image and waits for the dialog fragment, which is registered under
	 * the tag "Date Picker". It then calls surfaceCreated on every callback of the preview's fake
	 * surface holder, so the preview reacts as it would when a device surface appears.
	 */
	static Dialog openCamera(MainActivity main, fragment_Not_Ekle note) throws Exception {
		note.getView().findViewById(R.id.image_camera).performClick();
		StartApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Date Picker") != null);
		DialogFragment camera = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Date Picker");
		CapturePreview preview = (CapturePreview) camera.getDialog().findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		return camera.getDialog();
	}

	/**
	 * File.listFiles returns null when the cache folder does not exist, so callers that read
	 * length assume the app has already created it.
	 */
	static File[] photos(Context context, String suffix) {
		return new FileCache(context).getCacheDir().listFiles((dir, name) -> name.endsWith(suffix));
	}

	/**
	 * The result of waitFor is not checked, so a dialog that stays open only shows up in a later
	 * assertion.
	 */
	static void takePhoto(MainActivity main, fragment_Not_Ekle note) throws Exception {
		Dialog camera = openCamera(main, note);
		camera.findViewById(R.id.btn_cek).performClick();
		StartApp.waitFor(() -> !camera.isShowing());
	}

	/**
	 * A latitude of exactly 0 stores no last-known fix, so the app finds no GPS coordinates; the
	 * longitude is ignored in that case. UserInfo.locationManager is static, so this is called
	 * only after the app has started.
	 */
	static void gpsFix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf(UserInfo.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(UserInfo.locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lat == 0 ? null : fix);
	}

	/**
	 * Does not wait; callers wait for the resulting alert themselves.
	 */
	static void save(fragment_Not_Ekle note, String text) {
		((TextView) note.getView().findViewById(R.id.edittext_not)).setText(text);
		note.getView().findViewById(R.id.btn_kaydet).performClick();
	}

	@Test
	public void photoIsTakenSavedShownAndCleared() throws Exception {
		startServer();
		MainActivity main = startMain();
		fragment_Not_Ekle note = SurveyTest.openNote(main, "IZ205B");
		ImageView image = (ImageView) note.getView().findViewById(R.id.image_camera);

		Dialog cancelled = openCamera(main, note);
		cancelled.findViewById(R.id.btn_iptal).performClick();
		// Cancelling closes the dialog and writes no .jpg file.
		assertFalse(cancelled.isShowing());
		assertEquals(0, photos(app(), ".jpg").length);

		// The static camera stays set after the cancelled dialog, so the next dialog opens with a
		// camera available.
		assertNotNull(CapturePreview.mCamera);
		takePhoto(main, note);
		File[] taken = photos(app(), ".jpg");
		assertEquals(1, taken.length);
		// The name starts with the RPID and fixed survey fields, then groups of 8 and 6 digits.
		assertTrue(taken[0].getName(), taken[0].getName().matches("IZ205B_2026Q4_Ziyaret1_\\d{8}_\\d{6}\\.jpg"));
		// ImageIO.read returns null when no reader recognises the data, so a non-null result means
		// the file is a decodable image.
		assertNotNull(ImageIO.read(taken[0]));
		assertTrue(image.getDrawable() instanceof BitmapDrawable);

		// The note's own cancel button, not the dialog's, removes the photo from the ImageView.
		note.getView().findViewById(R.id.btn_iptal).performClick();
		assertFalse(image.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void sendChecksFormAndGpsThenUploads() throws Exception {
		startServer();
		MainActivity main = startMain();
		fragment_Not_Ekle note = SurveyTest.openNote(main, "AK100");
		save(note, "");
		assertEquals("Lütfen not ve resim alanlarını doldurunuz!", alertShowing());
		// Clears Robolectric's record of the latest alert, so the next check sees only a dialog
		// raised by the second save. Text without a photo is refused with the same message.
		ShadowAlertDialog.reset();
		save(note, "raf dolu");
		assertEquals("Lütfen not ve resim alanlarını doldurunuz!", alertShowing());

		takePhoto(main, note);
		// No last-known fix, so the app refuses to send and reports the missing coordinates.
		gpsFix(0, 0);
		save(note, "raf dolu");
		assertTrue(StartApp.waitFor(() -> alertShowing() != null && alertShowing().startsWith("GPS koordinatlarınız alınamadı")));

		gpsFix(39.92, 32.85);
		File photo = photos(app(), ".jpg")[0];
		// The &, + and # test the URL encoding. The server splits the query on & and decodes + to
		// a space, and a raw # would end the query. The note only comes back intact if the app
		// encoded it.
		save(note, "raf dolu & 2+1 #3");
		assertTrue(StartApp.waitFor(() -> alertShowing() != null && alertShowing().startsWith("Kaydedildi")));
		File stored = new File(uploads, photo.getName());
		assertTrue(Files.readAllBytes(stored.toPath()).length > 0);
		Properties fields = new Properties();
		// The stub writes every query field as key=value lines, so Properties can read them back.
		fields.load(Files.newBufferedReader(new File(uploads, photo.getName() + ".txt").toPath()));
		assertEquals("AK100", fields.getProperty("RPID"));
		assertEquals("raf dolu & 2+1 #3", fields.getProperty("note"));
		assertEquals(39.92, Double.parseDouble(fields.getProperty("GPS_LAT")), 1e-9);
		assertEquals(32.85, Double.parseDouble(fields.getProperty("GPS_LNG")), 1e-9);
		// After a successful upload, the cached photo is deleted and the note text and image are
		// cleared.
		assertFalse(photo.exists());
		assertEquals("", ((TextView) note.getView().findViewById(R.id.edittext_not)).getText().toString());
		assertFalse(((ImageView) note.getView().findViewById(R.id.image_camera)).getDrawable() instanceof BitmapDrawable);

		// An empty survey list makes the server refuse every RPID with code 0, which the alert
		// shows after "Hata: ".
		server.setSurveys("[]");
		takePhoto(main, note);
		save(note, "ikinci");
		assertTrue(StartApp.waitFor(() -> alertShowing() != null
				&& alertShowing().startsWith("Gönderme işlemi başarılı olamadı. Hata: 0:")));
	}

	@Test
	public void offlineSaveQueuesTheUpload() throws Exception {
		startServer();
		MainActivity main = startMain();
		fragment_Not_Ekle note = SurveyTest.openNote(main, "AK100");
		gpsFix(39.92, 32.85);
		// With no active network the app offers a choice instead of uploading.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		takePhoto(main, note);
		save(note, "sonra");
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offline).getMessage().toString().startsWith("Şu anda internet bağlantınız yok!"));
		offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.waitFor(() -> !offline.isShowing());
		// After the positive button no .snd entry exists; only the negative button below queues
		// one.
		assertEquals(0, photos(app(), ".snd").length);

		// The photo is still in place, so saving again raises the same offline dialog.
		save(note, "sonra");
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(StartApp.waitFor(() -> "Daha sonra göndermek üzere kayıt alındı!".equals(alertShowing())));
		File[] queued = photos(app(), ".snd");
		assertEquals(1, queued.length);
		// A queued record is a .snd file holding the upload URL, written through LocalPersistence,
		// beside a .jpg with the same base name.
		String name = queued[0].getName().replace(".snd", "");
		assertTrue(new File(queued[0].getParentFile(), name + ".jpg").exists());
		String url = (String) LocalPersistence.readObjectFromFile(app(), queued[0].getName());
		// Only the start of the query is checked: the four fields must come in this order, and
		// anything after them is ignored.
		assertTrue(url, url.startsWith(app().getString(R.string.mainuploadurl) + "?GPS_LAT=39.92&GPS_LNG=32.85&RPID=AK100&note=sonra"));
		assertEquals("", ((TextView) note.getView().findViewById(R.id.edittext_not)).getText().toString());
	}

	@Test
	public void leavingTheNoteScreenDuringAnUploadDoesNotCrash() throws Exception {
		startServer();
		MainActivity main = startMain();
		fragment_Not_Ekle note = SurveyTest.openNote(main, "AK100");
		takePhoto(main, note);
		gpsFix(39.92, 32.85);
		// The stub is stopped to free its port for a ServerSocket that accepts the upload
		// connection but never answers, so the upload stays pending.
		server.stop();
		server = null;
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Records any exception left uncaught on another thread, such as the upload's background
		// thread. The earlier handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try (ServerSocket silent = new ServerSocket(SurveyServer.PORT)) {
			// If the app never connects, accept throws SocketTimeoutException after 10 s and the
			// test fails.
			silent.setSoTimeout(10000);
			save(note, "yarim");
			Dialog progress = ShadowDialog.getLatestDialog();
			// Back is pressed while the connection is held open. Closing the socket at the end of
			// this block then makes the pending upload fail after the fragment has lost its
			// activity.
			try (Socket upload = silent.accept()) {
				main.onBackPressed();
				assertTrue(StartApp.waitFor(() -> note.getActivity() == null));
			}
			assertTrue(StartApp.waitFor(() -> !progress.isShowing()));
			assertNull(crash[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/**
	 * Builds a queued record in the same form the offline test reads back: an 8x8 JPEG and a .snd
	 * URL with fixed coordinates and note.
	 */
	static void queue(Context context, String name, String rpid) throws Exception {
		File dir = new FileCache(context).getCacheDir();
		java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ImageIO.write(frame, "jpg", new File(dir, name + ".jpg"));
		LocalPersistence.writeObjectToFile(context, context.getString(R.string.mainuploadurl)
				+ "?GPS_LAT=40.1&GPS_LNG=29.0&RPID=" + rpid + "&note=kuyruk", name + ".snd");
	}

	@Test
	public void connectivityBroadcastUploadsQueuedRecords() throws Exception {
		// The server announces version code 3, which the app must store as version_code, also
		// setting versionupgrade.
		startServer().setVersion("3", "1.2", "http://localhost:18765/anket/anket-1.2.apk");
		// AK100 and IST3C are accepted and their .snd entries removed; YOK1 is refused, so only
		// its entry remains and a toast reports it.
		queue(app(), "AK100_a_b_01012026_100000", "AK100");
		queue(app(), "IST3C_a_b_01012026_100001", "IST3C");
		queue(app(), "YOK1_a_b_01012026_100002", "YOK1");
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Waits for the remaining entry, the stored version and the toast together rather than one
		// after another.
		assertTrue(StartApp.waitFor(() -> photos(app(), ".snd").length == 1
				&& app().getSharedPreferences("PersonData", 0).contains("version_code")
				&& "Gönderme işlemi başarılı olamadı. Anket numarası alınamadı".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("YOK1_a_b_01012026_100002.snd", photos(app(), ".snd")[0].getName());
		assertTrue(new File(uploads, "AK100_a_b_01012026_100000.jpg").exists());
		assertTrue(new File(uploads, "IST3C_a_b_01012026_100001.jpg").exists());
		assertEquals("3", app().getSharedPreferences("PersonData", 0).getString("version_code", ""));
		assertTrue(app().getSharedPreferences("PersonData", 0).getBoolean("versionupgrade", false));
	}

	@Test
	public void aSecondBroadcastDoesNotResendAPendingUpload() throws Exception {
		// No survey server runs here. The bare ServerSocket accepts connections without replying,
		// so the first upload is still pending when the second broadcast arrives.
		queue(app(), "AK100_a_b_01012026_110000", "AK100");
		List<Socket> held = new ArrayList<>();
		int posts = 0;
		try (ServerSocket silent = new ServerSocket(SurveyServer.PORT)) {
			// The accept loop ends once no new connection comes within 1.5 s.
			silent.setSoTimeout(1500);
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			try {
				while (true) {
					held.add(silent.accept());
					// Reads each connection's request line and counts only POST requests, the
					// uploads.
					if (new BufferedReader(new InputStreamReader(held.get(held.size() - 1).getInputStream())).readLine().startsWith("POST"))
						posts++;
				}
			} catch (SocketTimeoutException quiet) {
			}
		} finally {
			// Sockets stay open until counting ends, so no pending request is answered or failed
			// before then.
			for (Socket socket : held)
				socket.close();
		}
		// Exactly one POST means the second broadcast did not send the same record again.
		assertEquals(1, posts);
	}
}
