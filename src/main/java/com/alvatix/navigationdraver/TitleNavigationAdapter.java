package com.alvatix.navigationdraver;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Adapter over the action bar's title navigation items.
 */
public class TitleNavigationAdapter extends ArrayAdapter<SpinnerNavItem> {

	public TitleNavigationAdapter(Context context, int resource, ArrayList<SpinnerNavItem> items) {
		super(context, resource, items);
	}
}
