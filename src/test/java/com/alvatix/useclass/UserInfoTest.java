/*
 * Tests how UserInfo chooses between two location fixes, reads the current fix from the static GPS
 * location manager, and prints a location when there is no cell location.
 */
package com.alvatix.useclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the better fix, the current GPS fix, and the cell location print. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final UserInfo info = new UserInfo(context);

	static Location fix(String provider, long time, float accuracy) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setAccuracy(accuracy);
		return location;
	}

	@Test
	public void betterLocationWeighsTimeThenAccuracyThenProvider() {
		String gps = LocationManager.GPS_PROVIDER;
		String net = LocationManager.NETWORK_PROVIDER;
		// The base fix is at 1,000,000 ms with accuracy 10. A fix 121 s newer wins even at
		// accuracy 900, and one 121 s older loses even at accuracy 1.
		Location best = fix(gps, 1_000_000, 10);
		Location newer = fix(net, 1_000_000 + 121_000, 900);
		assertSame(newer, info.getBetterLocation(newer, best));
		Location older = fix(gps, 1_000_000 - 121_000, 1);
		assertSame(best, info.getBetterLocation(older, best));
		// A fix 60 s older still wins when it is more accurate (5 against 10).
		Location moreAccurate = fix(net, 1_000_000 - 60_000, 5);
		assertSame(moreAccurate, info.getBetterLocation(moreAccurate, best));
		// For the same provider, a fix 60 s newer is accepted at accuracy 210 (200 worse) but
		// rejected at 211 (201 worse).
		Location sameProviderLessAccurate = fix(gps, 1_000_000 + 60_000, 210);
		assertSame(sameProviderLessAccurate, info.getBetterLocation(sameProviderLessAccurate, best));
		Location farLessAccurate = fix(gps, 1_000_000 + 60_000, 211);
		assertSame(best, info.getBetterLocation(farLessAccurate, best));
		// From a different provider, a newer fix only 10 worse in accuracy is rejected.
		Location otherProviderLessAccurate = fix(net, 1_000_000 + 60_000, 20);
		assertSame(best, info.getBetterLocation(otherProviderLessAccurate, best));
		// With no current best, the new fix is taken.
		assertSame(best, info.getBetterLocation(best, null));
	}

	@Test
	public void currentLocationIsTheGpsFix() {
		// Sets the static locationManager that the shadow calls below depend on.
		UserInfo.startLocationManager(context);
		shadowOf(UserInfo.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(UserInfo.locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		// With no last-known GPS fix the current location is null.
		assertNull(info.getCurrentLocation());
		Location gps = fix(LocationManager.GPS_PROVIDER, System.currentTimeMillis(), 8);
		gps.setLatitude(41.0);
		shadowOf(UserInfo.locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		assertEquals(41.0, info.getCurrentLocation().getLatitude(), 0);
	}

	@Test
	public void printLocationWithoutACellLocation() {
		// Makes no assertion; the test passes if printLocation does not throw.
		UserInfo.printLocation(context);
	}
}
