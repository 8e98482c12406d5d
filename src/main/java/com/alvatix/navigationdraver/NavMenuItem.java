package com.alvatix.navigationdraver;

import android.content.Context;

/**
 * A drawer entry with an id, a label and an icon.
 */
public class NavMenuItem implements NavDrawerItem {

	private int id;
	private String label;
	private int icon;

	private NavMenuItem() {
	}

	/** iconName names a drawable of the app, as in R.drawable. */
	public static NavMenuItem create(int id, String label, String iconName,
			boolean updateActionBarTitle, Context context) {
		NavMenuItem item = new NavMenuItem();
		item.id = id;
		item.label = label;
		item.icon = context.getResources().getIdentifier(iconName, "drawable",
				context.getPackageName());
		return item;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public int getIcon() {
		return icon;
	}
}
