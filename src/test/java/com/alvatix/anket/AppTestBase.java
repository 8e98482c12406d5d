package com.alvatix.anket;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.alvatix.common.SerializableStack;
import com.alvatix.fragments.fragment_Anket_Arama;
import com.alvatix.stubs.StartApp;
import com.alvatix.stubs.SurveyServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Stack;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the survey server stand-in on demand and stops it after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected SurveyServer server;
	protected File uploads;

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected SurveyServer startServer() throws Exception {
		uploads = Files.createTempDirectory("uploads").toFile();
		server = SurveyServer.start(uploads);
		return server;
	}

	/** The navigation stack is static: each test starts, as a new process would, with it empty. */
	@Before
	public void emptyStack() throws Exception {
		Field stack = SerializableStack.class.getDeclaredField("st");
		stack.setAccessible(true);
		((Stack<?>) stack.get(null)).clear();
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Launches the app from SplashActivty and waits until the main screen shows the search screen. */
	protected MainActivity startMain() throws Exception {
		return waitForSearchScreen(StartApp.launch());
	}

	protected static MainActivity waitForSearchScreen(MainActivity main) throws Exception {
		StartApp.waitFor(() -> searchScreen(main) != null && searchScreen(main).getView() != null);
		return main;
	}

	protected static fragment_Anket_Arama searchScreen(MainActivity main) {
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return shown instanceof fragment_Anket_Arama ? (fragment_Anket_Arama) shown : null;
	}

	/** The message of the newest dialog, if it is showing. */
	protected static String alertShowing() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}
}
