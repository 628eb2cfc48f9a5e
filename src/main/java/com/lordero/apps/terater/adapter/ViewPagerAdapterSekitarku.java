/*
 * Feeds a two-page pager: position 0 gets a FragProduk and position 1 gets a FragProduk2. Both are
 * built from the same store id, user strings and host views. The adapter only holds these values
 * and passes them on. Page titles come from string resources through the stored Context.
 */
package com.lordero.apps.terater.adapter;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.fragment.FragProduk;
import com.lordero.apps.terater.fragment.FragProduk2;

public class ViewPagerAdapterSekitarku extends FragmentPagerAdapter {

    /**
     * Used only to read the page-title strings.
     */
    private Context c;
    /**
     * This field and those below are passed unchanged into both fragments; the adapter itself does
     * not read them.
     */
    String id_toko;

    LinearLayout lestimasibiaya;
    TextView tv_total,ju;
    String datapengguna,np;
    NestedScrollView nv;
    AppBarLayout app_bar;

    public ViewPagerAdapterSekitarku(Context context, FragmentManager fm, String id_toko, LinearLayout lestimasibiaya, TextView tv_total, TextView ju, String datapengguna, String np, NestedScrollView nv, AppBarLayout app_bar) {
        super(fm);
        c                  = context;
        this.id_toko       = id_toko;
        this.lestimasibiaya= lestimasibiaya;
        this.tv_total      = tv_total;
        this.ju            = ju;
        this.datapengguna  = datapengguna;
        this.np            = np;
        this.nv            = nv;
        this.app_bar       = app_bar;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that position, so each page is created once with these references.
        if (position == 0){
            return  new FragProduk(id_toko,lestimasibiaya,tv_total,ju,datapengguna,np,nv,app_bar);
        }
        else if (position == 1){
            return  new FragProduk2(id_toko,lestimasibiaya,tv_total,ju,datapengguna,np,nv,app_bar);
        }
        // Not reached through normal paging, because getCount limits positions to 0 and 1.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays null for any position other than 0 or 1.
        String t=null;

        switch (position) {
            case 0: t=c.getString(R.string.makanan); break;
            case 1: t=c.getString(R.string.minuman); break;

        }

        return  t;
    }
}
