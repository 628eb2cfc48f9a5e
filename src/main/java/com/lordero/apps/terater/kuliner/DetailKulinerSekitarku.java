package com.lordero.apps.terater.kuliner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.ViewPagerAdapterSekitarku;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

/**
 * Shop detail screen with tabs. It expects the extras "nama_produk", "nama_toko", "foto_toko",
 * "id_toko" and, for a makan or minum product, "halaman".
 */
public class DetailKulinerSekitarku extends AppCompatActivity {
    private TabLayout tabs;
    private ViewPager viewPager;
    private ViewPagerAdapterSekitarku adapter;
    Bundle data;
    LinearLayout lestimasibiaya;
    ImageView app_bar_image;
    DatabaseReference dr;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    String np,datapengguna;
    NestedScrollView nv;
    AppBarLayout app_bar;
    TextView tv_total,ju;
    ValueEventListener dengarOngkir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: the product tabs can only be built with this screen's
        // views and values, which the pager adapter below hands to new ones.
        super.onCreate(null);
        setContentView(R.layout.activity_detail_kuliner);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        sp = getSharedPreferences("TERATER", MODE_PRIVATE);
        edit = sp.edit();
        dr = FirebaseDatabase.getInstance().getReference();
        // A persistent listener until onDestroy: every change to "kuliner_h" is copied into shared
        // preferences. A missing node gives null, and putString with null removes the key.
        dengarOngkir = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String hnya = dataSnapshot.getValue(String.class);
                edit.putString("kuliner_h", hnya);
                edit.commit();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        dr.child("kuliner_h").addValueEventListener(dengarOngkir);
        data = getIntent().getExtras();
        np = data.getString("nama_produk");
        getSupportActionBar().setTitle(data.getString("nama_toko"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lestimasibiaya = (LinearLayout)findViewById(R.id.lestimasibiaya);
        tv_total = (TextView)findViewById(R.id.tv_total);
        ju = (TextView)findViewById(R.id.ju);
        app_bar_image = (ImageView) findViewById(R.id.app_bar_image);
        app_bar = (AppBarLayout)findViewById(R.id.app_bar);
        // Tries Picasso's local cache first and fetches over the network only when that fails.
        Picasso.with(this).load(data.getString("foto_toko")).networkPolicy(NetworkPolicy.OFFLINE).into(app_bar_image, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Picasso.with(DetailKulinerSekitarku.this).load(data.getString("foto_toko")).into(app_bar_image);
            }
        });
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        nv = (NestedScrollView) findViewById(R.id.nv);
        nv.setFillViewport(true);
        // The adapter receives the shop id, the cost-summary views, the product name and the
        // scroll and app-bar views, so its pages can update this screen.
        adapter = new ViewPagerAdapterSekitarku(this, getSupportFragmentManager(), data.getString("id_toko"),lestimasibiaya,tv_total,ju,datapengguna,np,nv,app_bar);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // halaman is an integer string such as "0" or "1"; a category other than makan and minum
        // sends none, and the first tab is shown.
        final int pos = Integer.parseInt(data.getString("halaman", "0"));
        // The 100 ms delay lets the pager finish its layout before the tab switch. Since this runs
        // on every resume, coming back to this screen re-selects the starting tab.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(pos);
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dr.child("kuliner_h").removeEventListener(dengarOngkir);
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Finishing and returning null makes Up act like Back. The app returns to the previous
        // screen instead of starting a parent activity.
        finish();
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
