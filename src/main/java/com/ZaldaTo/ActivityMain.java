package com.ZaldaTo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.ZaldaTo.fragments.AdhkarAduaaFragment;
import com.ZaldaTo.fragments.ChannelFragment;
import com.ZaldaTo.fragments.EstighfaratFragment;
import com.ZaldaTo.utils.Tools;
import com.ZaldaTo.utils.Utils;

/**
 * Main screen: the estighfar, adhkar and channel tabs in a pager, and a search over the adhkar.
 */
public class ActivityMain extends AppCompatActivity {

	public ViewPager viewPager;
	private AdhkarAduaaFragment adhkarFragment;
	private SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.changeLanguage(this);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.app_name);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// With three pages and a limit of 2, no tab is ever destroyed. The adhkar fragment and its
		// adapter stay reachable for the search from any tab.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
		TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
		tabs.setupWithViewPager(viewPager);
		Tools.systemBarLolipop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);
		MenuItem item = menu.findItem(R.id.action_search);
		searchView = (SearchView) item.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting switches to the adhkar tab (position 1) so the narrowed list is on
				// screen.
				viewPager.setCurrentItem(1);
				return filterAdhkar(query);
			}

			@Override
			public boolean onQueryTextChange(String query) {
				return filterAdhkar(query);
			}
		});
		return true;
	}

	// The tabs' fragments ask for a menu but add no items; rebuilding it on a tab change would
	// close the search field.
	@Override
	public void supportInvalidateOptionsMenu() {
	}

	// The adhkar tab builds a new adapter on each resume; the query still in the field narrows it again.
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		if (searchView != null)
			filterAdhkar(searchView.getQuery().toString());
	}

	// Narrows the adhkar tab; a submitted query shows it so the result is seen.
	public boolean filterAdhkar(String query) {
		// Until the adhkar tab exists and has built its adapter, a query does nothing and is
		// reported as not handled.
		if (adhkarFragment == null || adhkarFragment.mAdapter == null)
			return false;
		adhkarFragment.mAdapter.getFilter().filter(query);
		return true;
	}

	private class MainPagerAdapter extends FragmentPagerAdapter {

		MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions here must match getPageTitle, the position 1 test in instantiateItem and
			// setCurrentItem(1) in the search listener.
			switch (position) {
				case 0:
					return new EstighfaratFragment();
				case 1:
					return new AdhkarAduaaFragment();
				default:
					return new ChannelFragment();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a re-creation, super returns the fragment the manager already holds rather
			// than a fresh getItem one. Capturing it here keeps adhkarFragment on the live
			// instance.
			Object fragment = super.instantiateItem(container, position);
			if (position == 1)
				adhkarFragment = (AdhkarAduaaFragment) fragment;
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return getString(R.string.tab_estighfar);
				case 1:
					return getString(R.string.tab_adhkar);
				default:
					return getString(R.string.tab_channels);
			}
		}
	}
}
