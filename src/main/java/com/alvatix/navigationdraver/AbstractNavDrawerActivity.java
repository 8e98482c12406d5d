/*
 * Builds a drawer screen from the configuration a subclass returns. onCreate fetches it once into
 * navConf, sets the content layout, fills the drawer list from its adapter and ties an
 * ActionBarDrawerToggle to the home button. A drawer click marks the row, passes the id of
 * navItems[position] to onNavItemSelected and closes the drawer, so the adapter must list its rows
 * in the same order as navItems. The toggle made in onCreate is then reused by onPostCreate,
 * onConfigurationChanged and onOptionsItemSelected. Two helpers show and cancel AppMsg messages
 * for subclasses.
 */
package com.alvatix.navigationdraver;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alvatix.useclass.CancelAppMsg;
import com.devspark.appmsg.AppMsg;

/**
 * A screen with a navigation drawer built from getNavDrawerConfiguration(). A click on a drawer
 * item calls onNavItemSelected with that item's id and closes the drawer.
 */
public abstract class AbstractNavDrawerActivity extends FragmentActivity {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private NavDrawerActivityConfiguration navConf;
	protected Spinner spinner_view;

	protected abstract NavDrawerActivityConfiguration getNavDrawerConfiguration();

	protected abstract void onNavItemSelected(int id);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, so the subclass must build its configuration without any
		// of its views. Every later lookup of layout ids, items or strings goes through this one
		// cached object.
		navConf = getNavDrawerConfiguration();
		setContentView(navConf.getMainLayout());

		mDrawerLayout = (DrawerLayout) findViewById(navConf.getDrawerLayoutId());
		mDrawerList = (ListView) findViewById(navConf.getLeftDrawerId());
		mDrawerList.setAdapter(navConf.getBaseAdapter());
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawerList.setItemChecked(position, true);
				// The position indexes navItems, not the adapter. With the main screen's three
				// items, position 2 gives id 9999.
				onNavItemSelected(navConf.getNavItems()[position].getId());
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		});

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, navConf.getDrawerShadow(),
				navConf.getDrawerOpenDesc(), navConf.getDrawerCloseDesc());
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing here, after any saved state is restored, makes the drawer indicator match
		// whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle sees the item first, so a home tap opens or closes the drawer and never
		// reaches the superclass.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/** Cancels every AppMsg of this screen. */
	public void clearAppMsgs() {
		AppMsg.cancelAll(this);
	}

	/** Shows msg in parent until it is tapped or the messages are cleared. */
	public void stickyMsgParent(String msg, ViewGroup parent) {
		AppMsg appMsg = AppMsg.makeText(this, msg, new AppMsg.Style(AppMsg.LENGTH_STICKY,
				com.devspark.appmsg.R.color.info));
		// With a parent set, the message is added into that group rather than in its default
		// place. SurveyTest finds the hint among content_frame's children.
		appMsg.setParent(parent);
		appMsg.getView().setOnClickListener(new CancelAppMsg(appMsg));
		appMsg.show();
	}
}
