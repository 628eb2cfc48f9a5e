/*
 * Holds the transaction tab fragments and their titles in two parallel lists. addFrag is the only
 * way in and appends to both together, so index i of one always matches index i of the other.
 */
package com.lordero.apps.terater.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the transaction tabs, in the order addFrag was called, each with its title.
 */
public class AdapterPagerTransaksi extends FragmentPagerAdapter {
    private final ArrayList<Fragment> daftarFragment = new ArrayList<>();
    private final ArrayList<String> daftarJudul = new ArrayList<>();

    public AdapterPagerTransaksi(FragmentManager fm) {
        super(fm);
    }

    public void addFrag(Fragment fragment, String judul) {
        daftarFragment.add(fragment);
        daftarJudul.add(judul);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the page's fragment is not already attached,
        // so the instance given to addFrag is the one shown.
        return daftarFragment.get(position);
    }

    @Override
    public int getCount() {
        return daftarFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return daftarJudul.get(position);
    }
}
