/*
 * Runs the app's main screen: a navigation drawer, a custom action bar view with version label,
 * mail and exit buttons, and a content frame whose fragments are swapped as the user navigates.
 * Survey data is read as JSON through DataObjectRequest on a worker thread by anket_arama, parsed
 * by parseJson into fraglist and orgfraglist, and then a fragment_Anket_Arama is shown. The manual
 * sync entry first downloads fresh JSON with Volley and writes it to a local file before running
 * the same load. A SerializableStack records the navigation ids pushed on selection and popped on
 * back. onSaveInstanceState puts the lists, the selection and the stack into the Bundle, and
 * onCreate restores them from it instead of reloading.
 */
package com.alvatix.anket;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvatix.common.DataObjectRequest;
import com.alvatix.common.LocalPersistence;
import com.alvatix.common.SerializableGeneral;
import com.alvatix.common.SerializableStack;
import com.alvatix.fragments.fragment_Anket_Arama;
import com.alvatix.fragments.fragment_main;
import com.alvatix.navigationdraver.AbstractNavDrawerActivity;
import com.alvatix.navigationdraver.NavDrawerActivityConfiguration;
import com.alvatix.navigationdraver.NavDrawerAdapter;
import com.alvatix.navigationdraver.NavDrawerItem;
import com.alvatix.navigationdraver.NavMenuItem;
import com.alvatix.navigationdraver.SpinnerNavItem;
import com.alvatix.navigationdraver.TitleNavigationAdapter;
import com.alvatix.useclass.UserInfo;
import com.alvatix.useclass.fragment_class_anket;
import com.alvatix.util.AlertDialogManager;
import com.alvatix.util.AlertDialogManager.DialogListener;
import com.alvatix.util.CapturePreview;
import com.alvatix.util.ConnectionDetector;
import com.alvatix.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbstractNavDrawerActivity {

	/**
	 * Survey currently chosen; saved under "fragment21" and also through general, and on restore
	 * the copy held in general wins.
	 */
	private fragment_class_anket selectedAnket;
	public String BayiID;
	private String KullaniciBilgileri;
	private AlertDialogManager exitAlert;
	public SerializableGeneral general;
	public UserInfo userInfo;
	public ConnectionDetector con;
	private RequestQueue queue;
	private SharedPreferences share;
	private SerializableStack stack;
	private String userShare = "kullaniciBilgileri";
	/**
	 * Starts empty; parseJson replaces it with a new list. On restore it is set to the same
	 * instance as orgfraglist, so a change through one field shows through the other.
	 */
	private ArrayList<fragment_class_anket> fraglist = null;
	/**
	 * Holds the same element objects as fraglist after parseJson, and is the list written to the
	 * Bundle on save.
	 */
	private ArrayList<fragment_class_anket> orgfraglist = null;
	/**
	 * Reset to 0 on a fresh start; otherwise only changed through its setter.
	 */
	private int active_tab_2 = 0;

	public boolean devameden = false;
	public String anketId = "";
	public String anketName = "";
	public String anketAtt1 = "";
	public String anketAtt2 = "";
	public String bayiAdi = "";

	private boolean state = true;

	private boolean booleanGunlukfaliyet = false;

	private long historytimeSecond = 0;
	/**
	 * Preferences key that holds a millisecond timestamp written in onSaveInstanceState; every
	 * exit path writes 0 under it.
	 */
	private static String historytime = "historytime";
	private int lastHelpSelection = 0;
	private CapturePreview myPreview;
	private ActionBar actionBar;
	private ArrayList<SpinnerNavItem> navSpinner;
	private TitleNavigationAdapter adapter;
	private Button cikis;

	private int selectedId;

	public Location myLocation;

	/**
	 * These four fields mirror the "PersonData" preference keys of the same names. onStart and
	 * onCreate load them, and versionControl overwrites both fields and preferences.
	 */
	public String version_code = "";
	public String version_str = "";
	public String version_url = "";
	public boolean versionupgrade = false;
	public JSONObject UserJson;

	/**
	 * Posts to the UI thread because it is called from worker threads and network callbacks. It
	 * only acts on the current pd and ignores any exception while dismissing.
	 */
	public void dismissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}

				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Single progress dialog field, replaced whenever a load starts, so dismissDialog only closes
	 * the most recent one.
	 */
	ProgressDialog pd;

	@Override
	public void onNavItemSelected(int id) {

		clearAppMsgs();

		switch (id) {
		case 11:

			// Records the id so onBackPressed can pop it later.
			stack.showpush(id);
			// Listelerin gösterileceği fragment çağırılacak
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame,
							new fragment_Anket_Arama(), "MAIN_FRAGMENT")
					.commit();

			break;
		case 21:
			stack.showpush(id);

			// Without a connection no request is made; the generic data-access alert is shown
			// instead.
			if (con.checkInternetBeforeSending()) {
				pd = new ProgressDialog(this);
				pd.setMessage("Güncelleme yapılıyor. Lütfen bekleyiniz...");
				pd.show();
				// The same string resource is both the URL suffix and the base of the file name,
				// giving "<value>.dat", and anket_arama passes this name to DataObjectRequest.
				final String DataName = getString(R.string.anketler);
				final String urls = getString(R.string.mainurl)
						+ getString(R.string.anketler);

				StringRequest surveyListRequest = new StringRequest(Request.Method.GET,
						urls, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								try {
									// The raw response is stored before any parsing, so a later
									// parse failure in anket_arama still leaves the new file in
									// place.
									LocalPersistence.writeObjectToFile(
											MainActivity.this, response,
											DataName + ".dat");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													MainActivity.this,
													"Güncelleme yapıldı. Veri hazırlanıyor...",
													Toast.LENGTH_SHORT).show();
										}
									});
									// Parsing runs off the callback thread. The progress dialog
									// stays open until anket_arama dismisses it on success or
									// failure.
									Thread t = new Thread(new Runnable() {
										@Override
										public void run() {
											anket_arama();
										}
									});
									t.start();

								} catch (Exception e) {
									// A failure to write the file closes the dialog and shows the
									// generic error, so the user is not left waiting.
									dismissDialog();
									final String message = "Veri erişiminde bir hata meydana geldi. Lütfen internet bağlantınızı kontrol edip daha sonra tekrar deneyiniz.";
									showalert(message);
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								final String message = "Veri erişiminde bir hata meydana geldi. Lütfen internet bağlantınızı kontrol edip daha sonra tekrar deneyiniz.";
								showalert(message);
							}
						});
				queue.add(surveyListRequest);

			} else {
				dismissDialog();
				final String message = "Veri erişiminde bir hata meydana geldi. Lütfen internet bağlantınızı kontrol edip daha sonra tekrar deneyiniz.";
				showalert(message);
			}

			break;
		// Not among Menu()'s entries, so this case runs only when a caller passes 201 directly.
		// The transaction goes on the back stack so back returns to the previous fragment.
		case 201:
			stack.showpush(id);
			setSelectedId(id);
			fragment_Anket_Arama fragment_Anket_Arama = new fragment_Anket_Arama(
					0);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, fragment_Anket_Arama)
					.addToBackStack(null).commit();
			break;
		case 9999:

			// Confirming resets historytime to 0 before ending the process; cancelling leaves
			// everything as it was.
			exitAlert.setDialogListener(new DialogListener() {
				@Override
				public void onCompleted() {
					SharedPreferences.Editor editor = share.edit();
					editor.putLong(historytime, 0);
					editor.commit();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
					getParent().finish();

				}
			});
			exitAlert.ShowDialogYesNo("Çıkmak istediğinizden emin misiniz?");

			break;

		default:
			break;
		}

	}

	/**
	 * Builds three drawer entries whose ids match cases 11, 21 and 9999 of onNavItemSelected. Each
	 * call creates new items, so the nav items and the adapter below get separate arrays.
	 */
	private NavDrawerItem[] Menu() {

		NavDrawerItem[] menu = {
				NavMenuItem.create(11, "Anket Arama", "icon101", false, this),
				NavMenuItem.create(21, "Manuel Senkronizasyon", "icon_refresh",
						false, this),
				NavMenuItem.create(9999, "Çıkış", "icon_close", false, this) };

		return menu;
	}

	@Override
	protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

		// The base class reads these layout ids, items and adapter to build the drawer.
		NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
		navDrawerActivityConfiguration.setMainLayout(R.layout.activity_main);
		navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
		navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
		navDrawerActivityConfiguration.setNavItems(Menu());
		navDrawerActivityConfiguration.setDrawerShadow(R.drawable.ic_drawer);
		navDrawerActivityConfiguration
				.setDrawerOpenDesc(R.string.drawer_open);
		navDrawerActivityConfiguration
				.setDrawerCloseDesc(R.string.drawer_close);
		navDrawerActivityConfiguration
				.setBaseAdapter(new NavDrawerAdapter(this,
						R.layout.navdrawer_item, Menu()));
		return navDrawerActivityConfiguration;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// The fragment and the selected id are copied into general before general is serialized,
		// because the restore branch of onCreate reads them back with getFrag2_0 and getSelectedId.
		general.setFrag2_0(getSelectedAnket());
		general.setSelectedId(getSelectedId());
		savedInstanceState.putSerializable("fragment21", selectedAnket);
		savedInstanceState.putSerializable("orgfraglist", orgfraglist);
		savedInstanceState.putSerializable("general", general);
		savedInstanceState.putSerializable("SerializableStack", stack);
		// Stores the current time in milliseconds; the exit paths write 0 under this same key.
		SharedPreferences.Editor editor = share.edit();
		editor.putLong(historytime, Calendar.getInstance().getTime()
				.getTime());
		editor.commit();
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Runs only while a capture preview is registered through setMyPreview. Both orientations
		// pass 0, so the call is the same either way.
		if (myPreview != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				CapturePreview.setCameraDisplayOrientation(MainActivity.this,
						0, CapturePreview.mCamera);

			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				CapturePreview.setCameraDisplayOrientation(MainActivity.this,
						0, CapturePreview.mCamera);

			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the version fields every time the activity becomes visible, so values persisted
		// by versionControl's thread are picked up.
		share = getApplicationContext().getSharedPreferences("PersonData",
				Context.MODE_PRIVATE);
		versionupgrade = share.getBoolean("versionupgrade", false);
		version_code = share.getString("version_code", "");
		version_str = share.getString("version_str", "");
		version_url = share.getString("version_url", "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// These helpers are created before the fresh-or-restore branch; the restore branch then
		// replaces general and stack with the saved copies.
		general = new SerializableGeneral();
		exitAlert = new AlertDialogManager(this);
		stack = new SerializableStack();

		// The location manager is started before UserInfo is built, which getlocations later asks
		// for the current location.
		UserInfo.startLocationManager(getBaseContext());
		userInfo = new UserInfo(MainActivity.this);
		fraglist = new ArrayList<fragment_class_anket>();
		orgfraglist = new ArrayList<fragment_class_anket>();
		con = new ConnectionDetector(this);
		queue = Volley.newRequestQueue(MainActivity.this);

		share = getApplicationContext().getSharedPreferences("PersonData",
				Context.MODE_PRIVATE);

		versionupgrade = share.getBoolean("versionupgrade", false);
		version_code = share.getString("version_code", "");
		version_str = share.getString("version_str", "");
		version_url = share.getString("version_url", "");

		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);

		// Spinner title navigation data
		navSpinner = new ArrayList<SpinnerNavItem>();

		// Spinner adapter
		adapter = new TitleNavigationAdapter(getApplicationContext(),
				R.layout.spinner_layout, navSpinner);

		// Spinner drop down elements
		View spinner = LayoutInflater.from(this).inflate(
				R.layout.spinner_layout, null);
		spinner_view = (Spinner) spinner.findViewById(R.id.spinners);
		// Create the layout parameters.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		// Shows "V" plus the installed version name, e.g. "1.4" becomes "V1.4". Any failure leaves
		// the label as laid out.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String versionName = pInfo.versionName;
			TextView TxtVersionName = (TextView) spinner
					.findViewById(R.id.txt_version_Name);
			TxtVersionName.setText("V" + versionName);

		} catch (Exception e) {
		}

		Button btnMail = (Button) spinner.findViewById(R.id.btnMail);

		btnMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The recipient, subject and body are empty; the message/rfc822 type narrows the
				// chooser to mail-capable apps.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, "");
				email.putExtra(Intent.EXTRA_SUBJECT, "");
				email.putExtra(Intent.EXTRA_TEXT, "");

				email.setType("message/rfc822");
				startActivity(email);

			}
		});

		// Same confirm-and-exit behaviour as the drawer's 9999 entry.
		cikis = (Button) spinner.findViewById(R.id.btnCikis);
		cikis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAlert.setDialogListener(new DialogListener() {
					@Override
					public void onCompleted() {
						SharedPreferences.Editor editor = share.edit();
						editor.putLong(historytime, 0);
						editor.commit();
						android.os.Process
								.killProcess(android.os.Process.myPid());
						System.exit(0);
						getParent().finish();

					}
				});
				exitAlert.ShowDialogYesNo("Çıkmak istediğinizden emin misiniz?");

			}

		});
		actionBar.setCustomView(spinner, lp);
		actionBar.setDisplayShowCustomEnabled(true);

		// A fresh start shows the main fragment tagged "MAIN_FRAGMENT" (the tag onBackPressed
		// looks for), pushes 11 and loads survey data on a worker thread. A restore skips the load
		// and reads the saved state instead.
		if (savedInstanceState == null) {

			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new fragment_main(),
							"MAIN_FRAGMENT").commit();

			stack.showpush(11);

			active_tab_2 = 0;

			pd = new ProgressDialog(this);
			pd.setMessage("Anket verisi hazırlanıyor. Lütfen bekleyiniz...");
			pd.show();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					anket_arama();
				}
			});
			t.start();

		} else {

			// Each key read here must match a key written in onSaveInstanceState; a missing key
			// yields null.
			orgfraglist = (ArrayList<fragment_class_anket>) savedInstanceState
					.getSerializable("orgfraglist");
			fraglist = orgfraglist;
			general = (SerializableGeneral) savedInstanceState
					.getSerializable("general");
			selectedAnket = (fragment_class_anket) savedInstanceState
					.getSerializable("fragment21");
			stack = (SerializableStack) savedInstanceState
					.getSerializable("SerializableStack");

			// general's saved copies overwrite the selection, including the selectedAnket just
			// read from "fragment21".
			setSelectedId(general.getSelectedId());
			setSelectedAnket(general.getFrag2_0());

		}

		// Runs on every creation, including after a restore, so the version check repeats on each
		// recreation.
		versionControl();

	}

	@Override
	public void onBackPressed() {
		// Exits only when the fragment tagged "MAIN_FRAGMENT" exists and is visible. In every
		// other case the stack is popped twice before the default back handling.
		clearAppMsgs();
		Fragment currentFragment = getSupportFragmentManager()
				.findFragmentByTag("MAIN_FRAGMENT");

		if (currentFragment != null) {

			if (currentFragment.isVisible()) {
				exitAlert.setDialogListener(new DialogListener() {
					@Override
					public void onCompleted() {
						SharedPreferences.Editor editor = share.edit();
						editor.putLong(historytime, 0);
						editor.commit();
						android.os.Process
								.killProcess(android.os.Process.myPid());
						System.exit(0);
						getParent().finish();
					}
				});
				exitAlert.ShowDialogYesNo("Çıkmak istediğinizden emin misiniz?");

			} else {
				// Fragment stacki alip update yapmamız lazım.
				stack.showpop();
				setSelectedId(stack.showpop());
				super.onBackPressed();
			}

		} else {
			// Fragment stacki alip update yapmamız lazım.
			stack.showpop();
			setSelectedId(stack.showpop());
			super.onBackPressed();
		}
	}

	/**
	 * Stores the current location in myLocation. If it is null, getLatitude throws, the exception
	 * is logged and myLocation stays null.
	 */
	public void getlocations(String operation_id, String detayid, String desc) {

		myLocation = userInfo.getCurrentLocation();
		try {

			@SuppressWarnings("unused")
			double lat = myLocation.getLatitude();
			double lng = myLocation.getLongitude();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends "\n" after every line read, so "a\r\nb" becomes "a\nb\n". The stream is closed in
	 * finally, and a read error returns whatever was read before it.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	public String urlolusturma(String urls) {
		try {

			URL u = new URL(urls);
			URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(),
					u.getPort(), u.getPath(), u.getQuery(), u.getRef());
			u = uri.toURL();
			urls = u.toString();

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e2) {
			e2.printStackTrace();
		}
		System.out.println(urls);
		return urls;

	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}

	public int getSelectedId() {
		return selectedId;
	}

	public void setSelectedAnket(fragment_class_anket selectedAnket) {
		this.selectedAnket = selectedAnket;
	}

	public fragment_class_anket getSelectedAnket() {
		return selectedAnket;
	}

	public long getHistorytimeSecond() {
		return historytimeSecond;
	}

	public void setHistorytimeSecond(long historytimeSecond) {
		this.historytimeSecond = historytimeSecond;
	}

	public int getActive_tab_2() {
		return active_tab_2;
	}

	public void setActive_tab_2(int active_tab_2) {
		this.active_tab_2 = active_tab_2;
	}

	public boolean isDevameden() {
		return devameden;
	}

	public void setDevameden(boolean devameden) {
		this.devameden = devameden;
	}

	public ArrayList<fragment_class_anket> getFraglist() {
		return fraglist;
	}

	public void setFraglist(ArrayList<fragment_class_anket> fraglist) {
		this.fraglist = fraglist;
	}

	/**
	 * Runs on a worker thread started by onCreate or by manual sync. A null array closes the
	 * dialog and asks for a manual sync. On success the lists are rebuilt and the survey search
	 * fragment is shown with a back-stack entry.
	 */
	private void anket_arama() {

		final String DataName = getString(R.string.anketler);

		DataObjectRequest data = new DataObjectRequest(this);
		JSONArray json = data.jsondatacontrolArray(DataName, 1);

		if (json == null) {
			dismissDialog();
			final String message = "Anket verisi bulunamadı. Lütfen menüdeki manuel senkronizasyon ile güncelleme yapınız!";
			showalert(message);
		}

		else {
			try {

				// Any parse exception lands in the catch below, which closes the dialog and shows
				// the generic error.
				parseJson(json);

				dismissDialog();

				fragment_Anket_Arama fragment_Anket_Arama = new fragment_Anket_Arama(
						0);
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, fragment_Anket_Arama)
						.addToBackStack(null).commit();
			} catch (Exception e) {
				dismissDialog();
				final String message = "Veri erişiminde bir hata meydana geldi. Lütfen internet bağlantınızı kontrol edip daha sonra tekrar deneyiniz.";
				showalert(message);
			}

		}

	}

	/**
	 * Each element must be an object with the eight string keys read below; org.json's getString
	 * throws JSONException on a missing key. New lists are assigned first, so on failure both
	 * fields keep the elements parsed so far and the exception is rethrown to the caller.
	 */
	public void parseJson(JSONArray jsonarray) throws JSONException {
		try {

			fraglist = new ArrayList<fragment_class_anket>();
			orgfraglist = new ArrayList<fragment_class_anket>();
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject tmp = jsonarray.getJSONObject(i);
				fragment_class_anket fr = new fragment_class_anket(

						tmp.getString("CRPID"), tmp.getString("RPID"),
						tmp.getString("RPID_NAME"),
						tmp.getString("RPID_ADDRESS"),
						tmp.getString("CUSTOMATT1"),
						tmp.getString("CUSTOMATT2"), tmp.getString("IL"),
						tmp.getString("PROJE"));

				// The same object goes into both lists, so editing an element through one list
				// changes it in the other.
				fraglist.add(fr);
				orgfraglist.add(fr);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The camera key only adds a log line; every key still reaches the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
				Log.d("CAMERA CAPTURE", "*****************************************");
				break;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	public CapturePreview getMyPreview() {
		return myPreview;
	}

	public void setMyPreview(CapturePreview myPreview) {
		this.myPreview = myPreview;
	}

	public ArrayList<fragment_class_anket> getOrgfraglist() {
		return orgfraglist;
	}

	public void setOrgfraglist(ArrayList<fragment_class_anket> orgfraglist) {
		this.orgfraglist = orgfraglist;
	}

	/**
	 * Callable from worker threads such as anket_arama and the Volley callbacks. A new dialog
	 * manager is created each time, so exitAlert's listener is left alone.
	 */
	public void showalert(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Any failure while building or showing the dialog is ignored.
				try {
					AlertDialogManager alert = new AlertDialogManager(
							MainActivity.this);
					alert.setDialogListener(new DialogListener() {

						@Override
						public void onCompleted() {
						}
					});
					alert.showdialogyes(msg);
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * Does nothing without a connection. Otherwise a background thread GETs the version URL with a
	 * 10-second connect timeout and expects JSON with "versionCode", "version" and "url". Any
	 * network, parse or number error is only logged.
	 */
	public void versionControl() {
		if (con.checkInternetBeforeSending()) {
			Thread t = new Thread() {

				public void run() {
					Looper.prepare(); // For Preparing Message Pool for the
										// child Thread
					HttpClient client = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(
							client.getParams(), 10000); // Timeout Limit
					HttpResponse response;
					JSONObject json_tmp = new JSONObject();

					try {
						String url = getString(R.string.mainversionurl);

						HttpGet post = new HttpGet(url);

						response = client.execute(post); // Fetching response
						// from the server and store
						// it in "response"
						if (response != null) {
							String temp = EntityUtils.toString(response
									.getEntity());

							Log.d("ALVATIX version control",
									"***************version result:" + temp);
							json_tmp = new JSONObject(temp);

							final String version_code = json_tmp
									.getString("versionCode");
							final String version_str = json_tmp
									.getString("version");
							final String version_url = json_tmp.getString("url");

							try {
								PackageInfo pInfo = getPackageManager()
										.getPackageInfo(getPackageName(), 0);
								// An empty versionCode skips both branches, leaving fields and
								// preferences as they were. A non-numeric value throws and is
								// logged by the inner catch.
								if (!version_code.equals("")) {
									int version = new Integer(version_code);
									// Example: server "15" against installed 14 sets the flag,
									// persists all four values and shows the upgrade prompt; "14"
									// or lower takes the else branch.
									if (version > pInfo.versionCode) {
										versionupgrade = true;
										MainActivity.this.version_code = version_code;
										MainActivity.this.version_str = version_str;
										MainActivity.this.version_url = version_url;
										SharedPreferences.Editor e = share
												.edit();
										e.putBoolean("versionupgrade",
												versionupgrade);
										e.putString("version_code",
												MainActivity.this.version_code);
										e.putString("version_str",
												MainActivity.this.version_str);
										e.putString("version_url",
												MainActivity.this.version_url);
										e.commit();

										Utils.showVersionUpgrade(
												MainActivity.this, version_str,
												version_url);
									} else {
										// Persisting false here clears a flag left from an earlier
										// check once the installed version has caught up.
										versionupgrade = false;
										MainActivity.this.version_code = version_code;
										MainActivity.this.version_str = version_str;
										MainActivity.this.version_url = version_url;
										SharedPreferences.Editor e = share
												.edit();
										e.putBoolean("versionupgrade",
												versionupgrade);
										e.putString("version_code",
												MainActivity.this.version_code);
										e.putString("version_str",
												MainActivity.this.version_str);
										e.putString("version_url",
												MainActivity.this.version_url);
										e.commit();
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
			t.start();

		}
	}
}
