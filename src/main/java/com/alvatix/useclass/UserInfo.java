/*
 * Gathers the device's position and telephony details. All location state is static and shared by
 * every instance: startLocationManager creates one manager and one listener and registers it at
 * the fastest rate, the listener keeps the latest fixes and stops updates once a GPS fix arrives,
 * and getCurrentLocation re-registers more slowly and returns a provider's last known fix.
 * getBetterLocation chooses between two fixes by age, then accuracy, then provider.
 */
package com.alvatix.useclass;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alvatix.anket.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserInfo {    	
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	private static final String KEY_FINE = "use_fine";
	private static final String KEY_BOTH = "use_both";
	private static final int UPDATE_ADDRESS = 1;
	private static final int UPDATE_LATLNG = 2;
	private static final int FIVE_SECONDS = 5000;
	private static final int FIVE_METERS = 5;
	
	private static boolean mUseFine = true;
	private static boolean mUseBoth = false;
	
	static final Object LOCK = new Object();
    static Location gpsLocation, networkLocation;
    static boolean locationManagerStarted = false;
    static LocationListener locationListener; 
	static Context context;
	public static LocationManager locationManager;

	
	/**
	 * Stores the context in a static field, so the most recently constructed instance's context is
	 * the one every instance later uses to start updates.
	 */
	public UserInfo(Context context) {
		UserInfo.context=context;
	}
	
	/**
	 * Removes every registration of the shared listener and clears the started flag, but only when
	 * updates were started and both manager and listener exist; otherwise it does nothing.
	 */
	public static void stopLocationManager()
    {
    synchronized (LOCK) {
        if (locationManagerStarted && locationManager != null
            && locationListener != null)
        {
            Log.v("alvatix", "stopLocationManager");
            locationManager.removeUpdates(locationListener);
            locationManagerStarted = false;
        }
    }
    }

	/**
	 * Manager and listener are created once and reused, and registration happens only while the
	 * flag is false, so repeated calls under the lock do not add duplicate registrations.
	 */
	public static void startLocationManager(Context context)
    {
    synchronized (LOCK) {

        if (locationManager == null)
        {
            locationManager =
                (LocationManager)context
                    .getSystemService(Context.LOCATION_SERVICE);
        }
         
        if (locationListener == null)
        {
            locationListener = new LocationListener() {

				@Override
				public void onLocationChanged(Location location) {
					 Log.v("alvatix", "Location changed: " + location + "(" + location.getTime() + ")");
                    
					// A GPS fix is final: stop listening once it arrives
					if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
						gpsLocation = location;
						stopLocationManager();
					} else {
						networkLocation = location;
					}
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}


			};
       
        }

        if (!locationManagerStarted)
        {
          Log.v("pusula", "startLocationManager");
          // Build.VERSION.SDK is the API level as text; from level 14 every provider the manager
          // lists is registered with zero time and distance, so each change is delivered.
          if(Integer.parseInt(Build.VERSION.SDK)>=14){
        	  
			    List<String> providers = locationManager.getAllProviders();
				for (String provider : providers) {
					Log.d("pusula", "location providers for API level " + Build.VERSION.SDK + " : " + provider );
					locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
				}
				
          }else{
            locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0, locationListener);
          }
            locationManagerStarted = true;
        }
    
    }
    }

	/**
	 * Registers the shared listener with one provider at most every five seconds or five metres
	 * and returns that provider's last known fix, which may be null; a disabled provider is not
	 * registered and yields null.
	 */
	private Location requestUpdatesFromProvider(final String provider,
	        final int errorResId) {
	        Location location = null;
	        if (locationManager.isProviderEnabled(provider)) {
		            locationManager.requestLocationUpdates(provider, FIVE_SECONDS, FIVE_METERS, locationListener);
		            locationManagerStarted = true;
		            location = locationManager.getLastKnownLocation(provider);
		            Log.v("alvatix", "Location update ***********************");
	        } 
	        return location;
	    }
	    
	/**
	 * Returns a cached last known fix, not a fresh one: with mUseFine set, its initial value, only
	 * GPS is consulted and null means no cached GPS fix; otherwise, with mUseBoth set, both
	 * providers are asked and getBetterLocation chooses, falling back to whichever fix exists.
	 */
	public Location getCurrentLocation() {
    	if (!locationManagerStarted && context!=null)
        {
        	startLocationManager(context);
        }
    	// Drops the zero-interval registrations before re-registering at the slower rate below;
    	// until a provider is registered again, startLocationManager may register them anew.
    	locationManager.removeUpdates(locationListener);
    	locationManagerStarted = false;
    	Location loc=null;
    	
    	if(mUseFine){
    		loc =requestUpdatesFromProvider(LocationManager.GPS_PROVIDER, R.string.not_support_gps);
	            if (loc != null) {
	                Log.v("alvatix", "gps provider working");
	                return loc;
	            }
	            return null;
    	}else if(mUseBoth){
    		 Location gpsFix =
	                    requestUpdatesFromProvider(LocationManager.GPS_PROVIDER,
	                        R.string.not_support_gps);
	                Location networkFix =
	                    requestUpdatesFromProvider(LocationManager.NETWORK_PROVIDER,
	                        R.string.not_support_network);

	                if (gpsFix != null && networkFix != null) {            	           
	                    Log.v("alvatix", "Both providers > get best location");
	                    loc = getBetterLocation(gpsFix, networkFix);
	                    
	                } else if (gpsFix != null) {
	                    Log.v("alvatix", "gps provider working");
	                    loc = gpsFix;
	                    
	                } else if (networkFix != null) {
	                    Log.v("alvatix", "network provider working");
	                    loc = networkFix;
	                   
	                }
    	}
    	return loc;
    }
	/**
	 * Compares raw milliseconds: true when timestamp plus maxAgeInMinutes, added as is, is not
	 * before now; for example timestamp 1000 with 500 against a clock of 1400 gives 1500 >= 1400,
	 * so true.
	 */
	private static boolean isFresh(long timestamp,
	        long maxAgeInMinutes) {
	        Calendar calendar = Calendar.getInstance();
	        Date now = calendar.getTime();
	        return timestamp + maxAgeInMinutes >= now.getTime();
	    }
	
	public static void printLocation(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without cell service has no cell location, which prints as "null".
        final String baseId = String.valueOf(tm.getCellLocation());
        System.out.println(baseId);
    }
	
	/**
	 * Reads the device identifier from TelephonyManager; reading it needs the phone-state
	 * permission, and the value is null when no identifier is available.
	 */
	public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
		return deviceId;
    }
	public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperatorName= tm.getSimOperatorName();       
		return simOperatorName;
    }
	public static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperator();
	}
	
	/**
	 * A fix more than two minutes newer wins and one more than two minutes older loses; within
	 * that window the more accurate fix wins, then a newer one no less accurate, then a newer one
	 * from the same provider at most 200 worse. Example: a fix 60 s newer with accuracy 40 against
	 * 25 gives accuracyDelta 15, so it wins only if both share a provider.
	 */
	protected Location getBetterLocation(Location location,
	        Location currentBestLocation) {
	        if (currentBestLocation == null) {
	            return location;
	        }

	        long timeDelta = location.getTime() - currentBestLocation.getTime();
	        boolean isSignificantlyNewer =
	            timeDelta > TWO_MINUTES;
	        boolean isSignificantlyOlder =
	            timeDelta < -TWO_MINUTES;
	        boolean isNewer = timeDelta > 0;

	        if (isSignificantlyNewer) {
	            return location;
	        } else if (isSignificantlyOlder) {
	            return currentBestLocation;
	        }

	        // The float difference is cast to int, dropping the fraction, so a 0.7 gap counts as
	        // neither more nor less accurate.
	        int accuracyDelta =
	            (int)(location.getAccuracy() - currentBestLocation
	                .getAccuracy());
	        boolean isLessAccurate = accuracyDelta > 0;
	        boolean isMoreAccurate = accuracyDelta < 0;
	        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

	        boolean isFromSameProvider =
	            isSameProvider(location.getProvider(),
	                currentBestLocation.getProvider());

	        if (isMoreAccurate) {
	            return location;
	        } else if (isNewer && !isLessAccurate) {
	            return location;
	        } else if (isNewer && !isSignificantlyLessAccurate
	            && isFromSameProvider) {
	            return location;
	        }

	        return currentBestLocation;
	    }
	
	private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
          return provider2 == null;
        }
        return provider1.equals(provider2);
  }

}
