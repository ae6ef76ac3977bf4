/*
 * Feeds a ViewPager from a caller-owned fragment list, in list order.
 */
package com.example.paysdk.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The real-name pages: the form (0) and the verified view (1).
 */
public class LZCertificateVpAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public LZCertificateVpAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // The list is kept by reference, not copied, so the caller's later changes show through
        // getCount and getItem.
        this.list = list;
    }

    @Override
    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
