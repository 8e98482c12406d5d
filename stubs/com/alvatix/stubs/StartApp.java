/*
 * Stand-in for the Android launcher: starts the manifest's launcher activity (SplashActivty) in
 * Robolectric with the survey server stand-in running, follows each started activity as the
 * system would (Splash, Login, Main), and prints what the main screen shows. Run it with the
 * README's start command.
 */
package com.alvatix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.anket.MainActivity;
import com.alvatix.anket.R;
import com.alvatix.anket.SplashActivty;
import com.alvatix.navigationdraver.NavDrawerItem;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Runs the main looper until done() holds or about ten seconds pass; returns done(). */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Starts SplashActivty and each activity started after it, until MainActivity runs. */
	public static MainActivity launch() throws Exception {
		Activity current = Robolectric.buildActivity(SplashActivty.class).setup().get();
		while (!(current instanceof MainActivity)) {
			final Intent[] next = new Intent[1];
			if (!waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null))
				throw new IllegalStateException(current.getClass().getSimpleName() + " started nothing");
			Class<? extends Activity> started = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			// Unlike Android, which pauses and stops the previous activity, each started activity
			// is built and resumed here while the one before stays resumed. Only intents
			// Robolectric records as started are followed.
			current = Robolectric.buildActivity(started, next[0]).setup().get();
		}
		return (MainActivity) current;
	}

	@Test
	public void start() throws Exception {
		SurveyServer server = SurveyServer.start(new File("target/uploads"));
		try {
			MainActivity main = launch();
			waitFor(() -> !(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
					instanceof com.alvatix.fragments.fragment_main) || ShadowAlertDialog.getLatestAlertDialog() != null);
			System.out.println("Screen: " + main.getClass().getSimpleName());
			System.out.println("Title: " + main.getActionBar().getTitle());
			ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
			for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
				NavDrawerItem item = (NavDrawerItem) drawer.getAdapter().getItem(i);
				System.out.println("Drawer item " + item.getId() + ": " + item.getLabel());
			}
			StringBuilder bar = new StringBuilder();
			ViewGroup custom = (ViewGroup) main.getActionBar().getCustomView();
			for (int i = 0; i < custom.getChildCount(); i++) {
				View child = custom.getChildAt(i);
				if (child instanceof TextView && child.getVisibility() == View.VISIBLE)
					bar.append(" [").append(((TextView) child).getText()).append(']');
			}
			System.out.println("Action bar:" + bar);
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			System.out.println("content_frame: " + (shown == null ? "-" : shown.getClass().getSimpleName()));
			if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing())
				System.out.println("Alert: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			server.stop();
		}
	}
}
