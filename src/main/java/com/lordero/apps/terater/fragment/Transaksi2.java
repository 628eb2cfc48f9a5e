/*
 * Hosts six transaction-history tabs in a ViewPager: InstallViewpager registers the six fragments
 * in a fixed order, and setupWithViewPager ties the TabLayout to the pager. Each tab then gets a
 * custom TextView with an icon above its text. On API 23 and up, kodeM builds these views and
 * recolours the selected tab and the indicator on every page change. On older versions, kodeJ is
 * called per tab with entries from the parallel warna, ikon and teks arrays and sets fixed
 * colours. Tab indices 0 to 5 in all of these must follow the order in which the pages are added.
 */
package com.lordero.apps.terater.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.AdapterPagerTransaksi;

public class Transaksi2 extends Fragment {

    private TabLayout tabLayout;
    private ViewPager pager;
    Context con;
    Activity act;
    /**
     * warna, ikon, tv and teks are parallel arrays indexed by tab position 0 to 5, matching the
     * order in InstallViewpager.
     */
    int[] warna = {R.color.wojek, R.color.wkuliner, R.color.wpulsa,R.color.wbelanjamart, R.color.wbarang,R.color.warnaDasar};
    int[] ikon = {R.drawable.m_ojek, R.drawable.m_makanminum, R.drawable.m_pulsa,R.drawable.m_belanja, R.drawable.m_barang,R.drawable.teramart};
    TextView ojek, kuliner, pulsa, brk,mart,barang,rencar,termart;
    /**
     * Built from fields that are still null when the instance is created, so every entry stays
     * null until the pre-M loop fills it.
     */
    TextView[] tv = {ojek, kuliner, pulsa,mart,barang,termart};
    String[] teks = {"Ojek", "Kuliner", "Pulsa","Belanja","Barang","TeraMart"};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.transaksi2,container,false);
        con = getActivity().getApplicationContext();
        act = getActivity();
        pager = (ViewPager)v.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) v.findViewById(R.id.tabnya);
        tabLayout.setupWithViewPager(pager);
        // Custom tab views are set only after this, because getTabAt indexes tabs taken from the
        // pager's pages.
        InstallViewpager(pager);
        // The API level picks the tab setup: kodeM adds selection recolouring, while kodeJ on
        // older versions sets fixed colours with no page-change listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            kodeM(con);
        }
        else{
            // Runs over ikon.length, which is 6, so each of the six tabs gets one inflated
            // TextView.
            for(int a = 0; a<ikon.length; a++) {
                tv[a] = (TextView) LayoutInflater.from(con).inflate(R.layout.tab_transaksi, null);
                kodeJ(con,tv[a],ikon[a],teks[a],warna[a],a);
            }
        }
        return v;
    }

    /**
     * Fills one tab's custom view with its label, a drawable above the text and a fixed text
     * colour; the red indicator colour is set again on each call, with the same result.
     */
    private void kodeJ(Context c,TextView tv1,int ikon,String teks,int warna,int index){
        tv1.setText(teks);
        Drawable gambar = getResources().getDrawable(ikon);
        // setCompoundDrawables draws a drawable using its current bounds, so bounds of 50 by 50
        // pixels are set first.
        gambar.setBounds( 0, 0, 50, 50 );
        tv1.setCompoundDrawables( null, gambar, null, null );
        tv1.setTextColor(getResources().getColor(warna));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.warnaMerah));
        tabLayout.getTabAt(index).setCustomView(tv1);
    }

    /**
     * The six tab views are final locals, so the page-change listener below can capture them. At
     * first only the Ojek tab and the indicator get a colour; the others keep the layout's text
     * colour until a page is selected.
     */
    private void kodeM(Context c){
        final TextView ojek = (TextView) LayoutInflater.from(c).inflate(R.layout.tab_transaksi,null);
        ojek.setText("Ojek");
        // The intrinsic-bounds variant sizes the icon from the drawable itself, so no setBounds
        // call is needed here.
        ojek.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ojek_kecil, 0, 0);
        ojek.setTextColor(getResources().getColor(R.color.wojek));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.wojek));
        tabLayout.getTabAt(0).setCustomView(ojek);

        final TextView kuliner = (TextView)LayoutInflater.from(c).inflate(R.layout.tab_transaksi,null);
        kuliner.setText("Kuliner");
        kuliner.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.kuliner_kecil, 0, 0 );
        tabLayout.getTabAt(1).setCustomView(kuliner);

        final TextView pulsa = (TextView)LayoutInflater.from (c).inflate(R.layout.tab_transaksi,null);
        pulsa.setText("Pulsa");
        pulsa.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.pulsa_kecil,0,0);
        tabLayout.getTabAt(2).setCustomView(pulsa);

        final TextView mart = (TextView)LayoutInflater.from (c).inflate(R.layout.tab_transaksi,null);
        mart.setText("Belikan");
        mart.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.mart_kecil,0,0);
        tabLayout.getTabAt(3).setCustomView(mart);

        final TextView barang = (TextView)LayoutInflater.from (c).inflate(R.layout.tab_transaksi,null);
        barang.setText("Barang");
        barang.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.barang_kecil,0,0);
        tabLayout.getTabAt(4).setCustomView(barang);

        final TextView termart = (TextView)LayoutInflater.from (c).inflate(R.layout.tab_transaksi,null);
        termart.setText("TeraMart");
        termart.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.teramart_kecil,0,0);
        tabLayout.getTabAt(5).setCustomView(termart);

        // Only onPageSelected does work: the other five labels turn grey #a3a3a3, and the chosen
        // tab and the indicator take that tab's colour. For example, position 2 colours the Pulsa
        // label and the indicator with wpulsa.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.wojek));
                        kuliner.setTextColor(Color.parseColor("#a3a3a3"));
                        pulsa.setTextColor(Color.parseColor("#a3a3a3"));
                        mart.setTextColor(Color.parseColor("#a3a3a3"));
                        barang.setTextColor(Color.parseColor("#a3a3a3"));
                        termart.setTextColor(Color.parseColor("#a3a3a3"));
                        ojek.setTextColor(getResources().getColor(R.color.wojek));
                        break;
                    case 1:
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.wkuliner));
                        ojek.setTextColor(Color.parseColor("#a3a3a3"));
                        pulsa.setTextColor(Color.parseColor("#a3a3a3"));
                        mart.setTextColor(Color.parseColor("#a3a3a3"));
                        barang.setTextColor(Color.parseColor("#a3a3a3"));
                        termart.setTextColor(Color.parseColor("#a3a3a3"));
                        kuliner.setTextColor(getResources().getColor(R.color.wkuliner));
                        break;
                    case 2:
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.wpulsa));
                        ojek.setTextColor(Color.parseColor("#a3a3a3"));
                        kuliner.setTextColor(Color.parseColor("#a3a3a3"));
                        mart.setTextColor(Color.parseColor("#a3a3a3"));
                        barang.setTextColor(Color.parseColor("#a3a3a3"));
                        termart.setTextColor(Color.parseColor("#a3a3a3"));
                        pulsa.setTextColor(getResources().getColor(R.color.wpulsa));
                        break;
                    // Position 3 is the page added as "Belikan", so the mart view is the one
                    // coloured here.
                    case 3:
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.wbelanjamart));
                        ojek.setTextColor(Color.parseColor("#a3a3a3"));
                        kuliner.setTextColor(Color.parseColor("#a3a3a3"));
                        pulsa.setTextColor(Color.parseColor("#a3a3a3"));
                        barang.setTextColor(Color.parseColor("#a3a3a3"));
                        termart.setTextColor(Color.parseColor("#a3a3a3"));
                        mart.setTextColor(getResources().getColor(R.color.wbelanjamart));
                        break;
                    case 4:
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.wbarang));
                        ojek.setTextColor(Color.parseColor("#a3a3a3"));
                        kuliner.setTextColor(Color.parseColor("#a3a3a3"));
                        pulsa.setTextColor(Color.parseColor("#a3a3a3"));
                        mart.setTextColor(Color.parseColor("#a3a3a3"));
                        termart.setTextColor(Color.parseColor("#a3a3a3"));
                        barang.setTextColor(getResources().getColor(R.color.wbarang));
                        break;
                    // Position 5 is the TransTeramart page; its label and the indicator take
                    // warnaDasar.
                    case 5:
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.warnaDasar));
                        ojek.setTextColor(Color.parseColor("#a3a3a3"));
                        kuliner.setTextColor(Color.parseColor("#a3a3a3"));
                        pulsa.setTextColor(Color.parseColor("#a3a3a3"));
                        mart.setTextColor(Color.parseColor("#a3a3a3"));
                        barang.setTextColor(Color.parseColor("#a3a3a3"));
                        termart.setTextColor(getResources().getColor(R.color.warnaDasar));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * The order of the addFrag calls fixes each page's index and title, which the tab setup and
     * the switch cases rely on; the child fragment manager is used because these pages are nested
     * inside this fragment.
     */
    private void InstallViewpager(ViewPager viewPager){
        AdapterPagerTransaksi adapter  = new AdapterPagerTransaksi(getChildFragmentManager());
        adapter.addFrag(new TransOjek(), "Ojek");
        adapter.addFrag(new TransKuliner(), "Kuliner");
        adapter.addFrag(new TransPulsa(), "Pulsa");
        adapter.addFrag(new TransMart(),"Belikan");
        adapter.addFrag(new TransBarang(),"Barang");
        adapter.addFrag(new TransTeramart(),"TeraMart");
        viewPager.setAdapter(adapter);
    }
}
