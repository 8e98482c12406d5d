/*
 * Lists surveys held by MainActivity and lets the user narrow them by typing an RPID; picking one
 * stores it on the activity and opens fragment_Not_Ekle. The adapter works on the activity's list
 * directly and keeps a second list, originalItems, which the filter searches. Each filter pass
 * clears the adapter and refills it with the matches, so the adapter's list holds only what is on
 * screen. A static tab index, given to the constructor or restored from the activity, sets the
 * activity's selected menu id. A private loader can fetch surveys as JSON through
 * DataObjectRequest and append them to the list.
 */
package com.alvatix.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.alvatix.anket.MainActivity;
import com.alvatix.anket.R;
import com.alvatix.common.DataObjectRequest;
import com.alvatix.useclass.fragment_class_anket;
import com.alvatix.util.AlertDialogManager;
import com.alvatix.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class fragment_Anket_Arama extends Fragment {

	private static final int MY_SOCKET_TIMEOUT_MS = 50000;
	private RequestQueue queue;
	ListView listview;
	FragAdapter adapter;
	EditText searchEditText;
	/**
	 * Static, so the last value is shared by all instances. -99 means no tab was given, and the
	 * activity's active tab is used instead.
	 */
	private static int fragmentlistid;
	ArrayList<fragment_class_anket> fraglist =null;

	public fragment_Anket_Arama() {
		fragmentlistid = -99;
	}

	/**
	 * Opens the list for a given tab; onCreateView stores it as the activity's active tab.
	 */
	public fragment_Anket_Arama(int itemid) {
		fragmentlistid = itemid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment2_0, container, false);
		queue = Volley.newRequestQueue(getActivity());
		listview = (ListView) v.findViewById(R.id.listView1);
		searchEditText = (EditText) v.findViewById(R.id.editText1);
		// The adapter wraps this activity-owned list itself, so its clear and add calls change the
		// activity's list.
		fraglist = ((MainActivity) getActivity()).getFraglist();
		getActivity().getActionBar().setTitle("Anket Arama");
		adapter = new FragAdapter(getActivity(), R.layout.fragment2_0_tablayout,
				fraglist);
		// An empty query yields no matches in fragment2_1ItemFilter, so the screen starts empty
		// while originalItems keeps the copy made by the constructor.
		adapter.getFilter().filter("");
		adapter.notifyDataSetChanged();
		int initialDelayMillis = 300;
		// Wraps the adapter so rows swing in from the right, starting 300 ms after display.
		AnimationAdapter animationAdapter = new SwingRightInAnimationAdapter(
				adapter);
		animationAdapter.setInitialDelayMillis(initialDelayMillis);
		animationAdapter.setAbsListView(listview);
		listview.setAdapter(animationAdapter);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change re-runs the RPID filter on the whole text.
				adapter.getFilter().filter(s);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		/**
		 * If this screen is reached from the main menu, take the tab that was
		 * active before; otherwise remember the given tab as active
		 * */
		if (fragmentlistid == -99) {
			fragmentlistid = ((MainActivity) getActivity()).getActive_tab_2();
		} else {
			((MainActivity) getActivity()).setActive_tab_2(fragmentlistid);
		}
		// Values other than 0, 1 or 2 leave the activity's selected id unchanged.
		if (fragmentlistid == 0) {
			((MainActivity) getActivity()).setSelectedId(201);
		} else if (fragmentlistid == 1) {
			((MainActivity) getActivity()).setSelectedId(202);
		} else if (fragmentlistid == 2) {
			((MainActivity) getActivity()).setSelectedId(203);
		}

		return v;
	}

	@Override
	public void onDestroyView() {
		// each onCreateView makes a new queue: end this one's dispatcher threads
		queue.stop();
		super.onDestroyView();
	}

	

	/**
	 * Shows a progress dialog, fetches the survey array named by R.string.anketler, and then
	 * either shows the upgrade prompt, shows an error alert, or appends the parsed surveys.
	 */
	private void Bayi_musteri_arama() {
		String json_name = getString(R.string.anketler);
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage("Lütfen bekleyiniz.");
		pd.show();
		DataObjectRequest jsRequest = new DataObjectRequest(getActivity());
		JSONArray json = jsRequest.jsondatacontrolArray(json_name, 1);
		// A pending version upgrade takes precedence: the prompt is shown and the fetched data is
		// ignored.
		if (((MainActivity) getActivity()).versionupgrade) {
			Utils.showVersionUpgrade(getActivity(),
					((MainActivity) getActivity()).version_str,
					((MainActivity) getActivity()).version_url);
		} else {
			// A null array means the fetch failed, and an alert with the connection message is
			// shown.
			if (json == null) {
				AlertDialogManager alert = new AlertDialogManager(getActivity());
				String message = "Veri erişiminde bir hata meydana geldi. Lütfen internet bağlantınızı kontrol edip daha sonra tekrar deneyiniz.";
				alert.showdialogyesandexit(getActivity(), message);
			} else {
				try {
					
					parseJson(json);
					adapter.notifyDataSetChanged();
					// cloneItems appends every item of fraglist to originalItems without clearing
					// it first.
					adapter.cloneItems(fraglist);
					pd.dismiss();
				} catch (Exception e1) {
				}
			}
		}
	}

	/**
	 * Builds one fragment_class_anket from the eight string fields of each element and appends it
	 * to fraglist. A missing field or a non-object element stops the loop, and the entries added
	 * before it stay.
	 */
	public void parseJson(JSONArray jsonarray) {
		try {
		for ( int i=0 ; i < jsonarray.length() ; i++)
		{
			JSONObject tmp = jsonarray.getJSONObject(i);
			fragment_class_anket anket = new fragment_class_anket(tmp.getString("CRPID"),tmp.getString("RPID"),tmp.getString("RPID_NAME"), tmp.getString("RPID_ADDRESS"), tmp.getString("CUSTOMATT1"), tmp.getString("CUSTOMATT2"), tmp.getString("IL"), tmp.getString("PROJE") );
			fraglist.add( anket );
		}
		}
		 catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Row adapter with a custom filter. items is the list ArrayAdapter itself uses, and
	 * originalItems is the pool that searches run against.
	 */
	public class FragAdapter extends ArrayAdapter<fragment_class_anket> {

		/**
		 * Search pool. The constructor and the loader fill it through cloneItems, and the filter
		 * may swap in the activity's original list.
		 */
		private ArrayList<fragment_class_anket> originalItems = new ArrayList<fragment_class_anket>();
		private fragment2_1ItemFilter filter;

		/**
		 * Guards items and originalItems between the filter's worker thread and the UI thread.
		 */
		private final Object mLock = new Object();
		List<fragment_class_anket> items, mOriginalValues;

		public FragAdapter(Context context, int resource,
				ArrayList<fragment_class_anket> objects) {
			super(context, resource, objects);
			// Same list object as the one ArrayAdapter holds, so getItem sees every clear and add
			// made in publishResults.
			items = objects;
			cloneItems(objects);
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new fragment2_1ItemFilter();
			}
			return filter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its inflated layout; every field and the click listener are
			// rebound below for the new position.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.fragment2_0_tablayout, null);
			}
			final fragment_class_anket anket = getItem(position);
			final TextView anket_adi = (TextView) convertView
					.findViewById(R.id.txt_anket_adi);
			final TextView anket_id = (TextView) convertView
					.findViewById(R.id.txt_customer);
			final TextView txt_customer = (TextView) convertView
					.findViewById(R.id.txt_customer);
			final TextView txt_adres = (TextView) convertView
					.findViewById(R.id.txt_adres);
			final TextView txt_proje = (TextView) convertView
					.findViewById(R.id.txt_proje);
			final TextView txt_il = (TextView) convertView
					.findViewById(R.id.txt_il);
			final TextView donem = (TextView) convertView
					.findViewById(R.id.txt_donem);
			final TextView ziyaret = (TextView) convertView
					.findViewById(R.id.txt_ziyaret);
			anket_adi.setText(anket.getRPID_NAME());
			anket_id.setText(anket.getCRPID());
			txt_customer.setText(anket.getCRPID());
			donem.setText(anket.getCUSTOMATT1());
			ziyaret.setText(anket.getCUSTOMATT2());
			txt_adres.setText(anket.getRPID_ADDRESS());
			txt_proje.setText(anket.getPROJE());
			txt_il.setText(anket.getIL());
			final Button musteri_sec = (Button) convertView
					.findViewById(R.id.btn_musteri_sec);

			// Unless an upgrade is pending, copies the row's RPID, name and both custom attributes
			// to the activity, then opens the note screen.
			musteri_sec.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (((MainActivity) getActivity()).versionupgrade) {
						Utils.showVersionUpgrade(getActivity(),
								((MainActivity) getActivity()).version_str,
								((MainActivity) getActivity()).version_url);
					} else {
						// seçilen anketin bilgilerini aktiviteye aktar
						((MainActivity) getActivity()).anketId = anket.getRPID();
						((MainActivity) getActivity()).anketName = anket.getRPID_NAME();
						((MainActivity) getActivity()).anketAtt1 = anket
								.getCUSTOMATT1();
						((MainActivity) getActivity()).anketAtt2 = anket
								.getCUSTOMATT2(); 
						((MainActivity) getActivity())
								.setSelectedAnket(anket);
						
						// Added to the back stack so Back returns to this list.
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.content_frame,
								new fragment_Not_Ekle()).addToBackStack(null).commit();
					}
				}
			});
			return convertView;
		}

		@Override
		public fragment_class_anket getItem(int position) {
			// Null only if items was never set; an index out of range still throws from the list.
			synchronized (mLock) {
				return items != null ? items.get(position) : null;
			}
		}

		/**
		 * Appends, never replaces; calling it twice with the same list leaves each item in
		 * originalItems twice.
		 */
		protected void cloneItems(ArrayList<fragment_class_anket> items) {
			Iterator<fragment_class_anket> iter = items.iterator();
			while (iter.hasNext()) {
				fragment_class_anket o = iter.next();
				originalItems.add(o);
			}
			System.out.println(originalItems.toString());
		}
/**
		 * Filters the cloned list by exact RPID; if the clone holds at most one
		 * item, it is reloaded from the activity's original list first
		 * 
		 */
		private class fragment2_1ItemFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A null or empty query gives an empty result, not the full list.
				if (constraint == null || constraint.length() == 0) {
					synchronized (mLock) {
						ArrayList<fragment_class_anket> lclass = new ArrayList<fragment_class_anket>(
								);
						results.values = lclass;
						results.count = lclass.size();
					}
				} else {
					synchronized (mLock) {
						String filterString = constraint.toString()
								.toLowerCase();
						String present_string = "";
						ArrayList<fragment_class_anket> lclass = new ArrayList<fragment_class_anket>(); // matching items
						ArrayList<fragment_class_anket> localClass = new ArrayList<fragment_class_anket>(); // copy of the items to search
						// A pool of zero or one item is refilled from the activity's original
						// list. originalItems and fraglist then point to that same list object
						// rather than to a copy.
						if (originalItems.size() <= 1) {
							fraglist = ((MainActivity) getActivity())
									.getOrgfraglist();
							originalItems = fraglist;
							localClass.addAll(originalItems);
						} else {
							localClass.addAll(originalItems);
						}
						// A match needs whole-string equality after lowercasing both sides: query
						// A12 finds RPID a12 but not a123 or xa12.
						final int count = localClass.size();
						for (int i = 0; i < count; i++) {
							fragment_class_anket item = localClass.get(i);
							present_string = item.getRPID().toString()
									.toLowerCase();
							if (present_string.equals(filterString)) {
								lclass.add(item);
							}
						}
						results.values = lclass;
						results.count = lclass.size();
					}
				}
				return results;
			}

			/**
			 * Replaces the adapter contents with the filtered items.
			 */
			@Override
			protected void publishResults(CharSequence prefix,
					FilterResults results) {
				synchronized (mLock) {
					// Runs on the UI thread. clear and then add for each match rebuild the
					// adapter's list, which is also the activity's list, so that it holds only the
					// matches.
					ArrayList<fragment_class_anket> arrayList = (ArrayList<fragment_class_anket>) results.values;
					FragAdapter.this.notifyDataSetChanged();
					FragAdapter.this.clear();
					Iterator<fragment_class_anket> iter = arrayList.iterator();
					while (iter.hasNext()) {
						fragment_class_anket bf = iter.next();
						FragAdapter.this.add(bf);
					}
				}
			}
		}
	}
}
