package com.alvatix.navigationdraver;

/**
 * One entry of the navigation drawer.
 */
public interface NavDrawerItem {
	int getId();

	String getLabel();

	int getIcon();
}
