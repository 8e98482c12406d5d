/*
 * Splash screen that waits briefly on a background thread and then decides how to reach
 * LoginActivity. Without internet it goes straight on. With internet it asks DataObjectRequest
 * whether the survey data named by R.string.anketler is usable; if it is not, it downloads the
 * data with Volley and saves it through LocalPersistence before moving on. Every path, including a
 * failed download, a failed save or an interrupted wait, ends by starting LoginActivity and
 * finishing the splash.
 */
package com.alvatix.anket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvatix.common.DataObjectRequest;
import com.alvatix.common.LocalPersistence;
import com.alvatix.util.AlertDialogManager;
import com.alvatix.util.ConnectionDetector;

import java.util.Calendar;
import java.util.Date;

public class SplashActivty extends Activity {
	 /**
	  * 1 * 60 * 1000 = 60000 ms, one minute.
	  */
	 private long saat = 1 * 60 * 1000;
	 /**
	  * Captured once, when the activity instance is constructed.
	  */
	 final Date cal = Calendar.getInstance().getTime();
	 private SharedPreferences share;
	 private int time;
	 private Date historyDate;
	 /**
	  * Preference key under "PersonData" for a time stored as epoch milliseconds.
	  */
	 private static String historytime = "historytime"; 
	 private String userShare = "kullaniciBilgileri";
	 private static String user_timeout = "user_timeout";
	 
	 private static String user_cache_refresh_1 = "user_cache_refresh_1";
	 private static String user_cache_refresh_2 = "user_cache_refresh_2";
	 
	 private static String graph_timeout_hours = "graph_timeout_hours";
	 private static String news_timeout_hours = "news_timeout_hours";
	 
	 private static String help_desk_tel = "help_desk_tel";
	 private static String help_desk_tel2 = "help_desk_tel2";
	 private static String help_desk_email = "help_desk_email";
	 
	 private ConnectionDetector con;
	 private RequestQueue queue;
	 private AlertDialogManager alert;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// One queue per activity, stopped in onDestroy.
		queue = Volley.newRequestQueue(SplashActivty.this);
		alert = new AlertDialogManager(SplashActivty.this);
		
		share = getApplicationContext().getSharedPreferences("PersonData", Context.MODE_PRIVATE);
		// A missing key yields new Date(0).
		historyDate = new Date(share.getLong(historytime, 0));
		// A missing key yields 0.
		time = share.getInt(user_timeout,0);
		con = new ConnectionDetector(SplashActivty.this);
		
		// When the dialog completes, the splash closes itself.
		alert.setDialogListener(new AlertDialogManager.DialogListener() {
		    @Override
		    public void onCompleted() {
		    	SplashActivty.this.finish();
		    }
		});
		
		Thread t = new Thread(new Runnable() {
			
	         @Override
	         public void run() {
	             try {
	                 // wait needs the monitor of the object it is called on, which here is the
	                 // Runnable, so this block makes wait(100) legal; nothing ever notifies it, so
	                 // it acts as a roughly 100 ms pause.
	                 synchronized (this) {
	                     wait(100);
	                     if(con.isConnectingToInternet()){
	                    	 final String DataName = getString(R.string.anketler);
	                    	 // When this returns true, the data already on the device is used and
	                    	 // no download is made.
	                    	 boolean fileok = new DataObjectRequest(SplashActivty.this).jsondatacontrol(DataName, 1);
	                    	 if(fileok){
	                    		 
	                    		 Intent i = new Intent(SplashActivty.this, LoginActivity.class);
	                    		 startActivity(i);
	                    		 finish();
	                    	 }
	                    	 else
	                    	 {
	                    		 // download the survey data before continuing to login
	                    		 String urls = getString(R.string.mainurl) + getString(R.string.anketler);
	                    		 // The URL is mainurl and anketler joined directly; Volley
	                    		 // delivers both callbacks on the main thread.
	                    		 StringRequest surveyListRequest = new StringRequest(Request.Method.GET,urls,
	     	                            new Response.Listener<String>() {
	     	                                @Override
	     	                                public void onResponse(String response) {
	     	                                	
	     	                    	    		try {
	     	                    					// Saved under the data name plus ".dat", e.g. name
	     	                    					// "x" gives "x.dat".
	     	                    					LocalPersistence.writeObjectToFile(SplashActivty.this, response, DataName+".dat");
	     	                    
	     	                    					Intent i = new Intent(SplashActivty.this, LoginActivity.class);
	     				                    		startActivity(i);
	     				                    		finish();
	     	                    	            } catch (Exception e1) {
	     	                    	            	Intent i = new Intent(SplashActivty.this, LoginActivity.class);
	    				                    		 startActivity(i);
	    				                    		 finish();
	     	                    	            }
	     	                                }
	     	                            }, new Response.ErrorListener() {
	       	                                @Override
	       	                                public void onErrorResponse(VolleyError error) {
	       	                                	// A network or server error also continues to login,
	       	                                	// without the data.
	       	                                	Intent i = new Intent(SplashActivty.this, LoginActivity.class);
	   				                    		 startActivity(i);
	   				                    		 finish();
	       	                    	         }
	       	                             });
	                    		 
	                    		 // add returns at once and this thread then ends; the activity
	                    		 // moves on only when one of the callbacks runs.
	                    		 queue.add(surveyListRequest);
	                    	 }
	                     }
	                     else
	                    	 {
	                    		 Intent i = new Intent(SplashActivty.this, LoginActivity.class);
	                    		 startActivity(i);
	                    		 finish();
	                    	 }
	                 }
	             } catch (InterruptedException e) {
	                 e.printStackTrace();
	                 // An interrupted wait still continues to login.
	                 Intent i = new Intent(SplashActivty.this, LoginActivity.class);
            		 startActivity(i);
            		 finish();
	             }
	         }
	     });

		// start thread
		t.start();
	}

	@Override
	protected void onDestroy() {
		// ends the queue's dispatcher threads, which hold this activity
		queue.stop();
		super.onDestroy();
	}
}
