/*
 * Feeds a two-page pager: page 0 is the list of downloads in progress and page 1 the list of
 * finished ones, each made through its fragment's newInstance with the stored context.
 */
package com.lornerex.manager1.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lornerex.manager1.fragments.FragmentDownloaded;
import com.lornerex.manager1.fragments.FragmentDownloading;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public ViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? FragmentDownloading.newInstance(context) : FragmentDownloaded.newInstance(context);
    }

    @Override
    public int getCount() {
        // Must match getItem, where any position other than 0 gives the finished list.
        return 2;
    }
}
