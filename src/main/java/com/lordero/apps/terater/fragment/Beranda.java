/*
 * Builds the home screen: a banner carousel fed by trt_ads and a fixed four-column menu grid. A
 * lasting database listener rebuilds the list of banners whose statusnya is "aktif" and draws one
 * indicator dot per banner. A page-change listener and a Timer-driven Runnable both update
 * currentPage and the highlighted dot, and the timer also moves the pager. onDestroyView stops the
 * timer and detaches the listener that onCreateView started.
 */
package com.lordero.apps.terater.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.AdapterBanner;
import com.lordero.apps.terater.adapter.AdapterKulinerRekom;
import com.lordero.apps.terater.adapter.AdapterMenu;
import com.lordero.apps.terater.model.ModelBannerIklan;
import com.lordero.apps.terater.model.ModelMenu;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Beranda extends Fragment {
    RecyclerView rvmenu, rv_rekom;
    ArrayList<ModelMenu> datalist = new ArrayList<>();
    LinearLayoutManager llm, llmrekom;
    AdapterMenu am;
    AdapterKulinerRekom ab;
    Activity act;
    Context con;

    private ArrayList<ModelBannerIklan> banner;
    ModelBannerIklan mbi;
    private AdapterBanner adapterBanner;
    ViewPager vpBanner;
    private int dotscount;
    private ImageView[] dots;
    LinearLayout sliderDotspanel;
    TextView teksrekom;

    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;

    /**
     * Parallel arrays: entry i of nm_menu pairs with entry i of iconmenunya, so both must keep the
     * same length and order.
     */
    String[] nm_menu = {"Ojek", "Kuliner", "Pulsa", "Belikan", "Barang", "BRK", "TeraMart", "Rental"};
    int[] iconmenunya = {R.drawable.m_ojek, R.drawable.m_makanminum, R.drawable.m_pulsa, R.drawable.m_belanja, R.drawable.m_barang, R.drawable.m_brk, R.drawable.teramart, R.drawable.m_rental};

    Timer timer;
    /**
     * Index of the highlighted banner, shared by the data listener, the page listener and the
     * timer's Runnable; all three run on the main thread.
     */
    int currentPage = 0;
    /**
     * Kept so onDestroyView can detach this same listener instance.
     */
    ValueEventListener iklan;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.beranda, container, false);

        con = getActivity().getApplicationContext();
        act = getActivity();

        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();

        banner = new ArrayList<>();
        adapterBanner = new AdapterBanner(getContext(), banner);
        vpBanner = (ViewPager) v.findViewById(R.id.vpBanner);
        sliderDotspanel = (LinearLayout) v.findViewById(R.id.SliderDots);

        iklan = dr.child("trt_ads").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot d) {
                // Clearing first makes each update replace the banner list instead of appending to
                // it.
                banner.clear();
                for (DataSnapshot ds: d.getChildren()) {
                    mbi = ds.getValue(ModelBannerIklan.class);

                    if (mbi.getStatusnya().equals("aktif")) {
                        banner.add(mbi);
                    }
                }

                adapterBanner.notifyDataSetChanged();
                // The adapter is set again after each update so the pager re-reads the new list.
                vpBanner.setAdapter(adapterBanner);

                dotscount = banner.size();
                // A fresh dot array and an emptied panel keep the dot count equal to the banner
                // count after every update.
                dots = new ImageView[dotscount];
                sliderDotspanel.removeAllViews();
                for(int i = 0; i < dotscount; i++){
                    try {
                        dots[i] = new ImageView(getContext());

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(8, 0, 8, 0);

                        sliderDotspanel.addView(dots[i], params);

                        // currentPage may still hold an index from before the update; if it is
                        // past the new size, no dot is highlighted.
                        if (currentPage == i) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.active_dot));
                        } else {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.nonactive_dot));
                        }
                    } catch (NullPointerException e) {
                        // Logs a NullPointerException instead of ending the loop, for example when
                        // getContext() is null because the callback ran after the fragment left
                        // its activity.
                        Log.e("ITUDIA", e.getMessage());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        vpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Manual swipes also land here, so currentPage follows the page the user chose and
                // the rotation continues from it.
                for(int i = 0; i< dotscount; i++){
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.nonactive_dot));
                }
                currentPage = position;
                dots[position].setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.active_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /*After setting the adapter use the timer */
        final Handler handler = new Handler();
        // Runs on the main thread through handler; the Timer thread only posts it.
        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                // Wraps the rotation: with three banners, once currentPage reaches 3 it is reset
                // to 0 before the dots are redrawn.
                if (currentPage == dotscount) {
                    currentPage = 0;
                }

                for(int i=0; i<dotscount; i++){
                    try {
                        if (currentPage != i) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.nonactive_dot));
                        } else {
                            dots[currentPage].setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.active_dot));
                        }
                    } catch (NullPointerException e) {

                    }
                }

                try {
                    // Post-increment: the pager moves to currentPage and the next tick aims one
                    // page further. setCurrentItem can also call onPageSelected, which writes the
                    // shown position back into currentPage.
                    vpBanner.setCurrentItem(currentPage++, true);
                } catch (NullPointerException e) {

                }
            }
        };

        timer = new Timer(); // This will create a new Thread
        // The first run comes 3000 ms after scheduling, then one every 9000 ms.
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 9000);

        menunya(v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without these calls, the timer would keep posting Update and the listener would keep
        // rebuilding views of a destroyed layout.
        timer.cancel();
        dr.child("trt_ads").removeEventListener(iklan);
    }

    private void menunya(View v) {
        // Four columns, so the eight menu entries fill two rows.
        llm = new GridLayoutManager(con, 4);
        rvmenu = (RecyclerView) v.findViewById(R.id.rvmenu);
        rvmenu.setHasFixedSize(true);
        rvmenu.setLayoutManager(llm);
        am = new AdapterMenu(con, act, datalist);
        // datalist is a field that outlives the view, so it is emptied before refilling to avoid
        // duplicate entries when onCreateView runs again.
        datalist.clear();

        for (int i=0; i<nm_menu.length; i++) {
            datalist.add(new ModelMenu(nm_menu[i], iconmenunya[i]));
        }

        rvmenu.setAdapter(am);
    }
}
