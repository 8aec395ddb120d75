/*
 * Pages over a ready-made list of photo fragments. The list's order sets the page order, and its
 * size sets the page count.
 */
package com.ZaldaTo.PictureSlider;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the photo fragments of the slider.
 */
public class SliderPhotosAdapter extends FragmentStatePagerAdapter {

    private ArrayList<SinglePhotoFragment> fragments;

    public SliderPhotosAdapter(FragmentManager fm, ArrayList<SinglePhotoFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment instance is returned each time, so its arguments decide what it shows.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
