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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.changeLanguage(this);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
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
		SearchView searchView = (SearchView) item.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return filterAdhkar(query);
			}

			@Override
			public boolean onQueryTextChange(String query) {
				return filterAdhkar(query);
			}
		});
		return true;
	}

	// Narrows the adhkar tab; shows it first so the result is seen.
	public boolean filterAdhkar(String query) {
		if (adhkarFragment == null || adhkarFragment.mAdapter == null)
			return false;
		viewPager.setCurrentItem(1);
		adhkarFragment.mAdapter.getFilter().filter(query);
		return true;
	}

	private class MainPagerAdapter extends FragmentPagerAdapter {

		MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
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
		public Object instantiateItem(android.view.ViewGroup container, int position) {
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
