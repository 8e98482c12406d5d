/*
 * Inflates one row per NavDrawerItem from the layout id given to the constructor, and fills the
 * row's icon and label views.
 */
package com.alvatix.navigationdraver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.anket.R;

/**
 * Shows each drawer item as a row with its icon and label.
 */
public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {

	private int resource;

	public NavDrawerAdapter(Context context, int resource, NavDrawerItem[] objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only a null convertView inflates a new one. The
		// row layout must hold both navmenuitem_icon and navmenuitem_label.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		NavDrawerItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.navmenuitem_icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.navmenuitem_label)).setText(item.getLabel());
		return convertView;
	}
}
