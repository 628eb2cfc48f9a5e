/*
 * Lists the food products of one shop and scrolls to a chosen product. The constructor receives
 * the shop id, the product name np and views owned by the host screen. list_produk queries
 * kuliner_produk by id_teman. On each result it keeps products whose kat is "makan", records the
 * index of the one named np, builds a fresh adapter with the host's views and scrolls there.
 * onDestroyView detaches the query listener and the adapter.
 */
package com.lordero.apps.terater.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.AdapterProdukSekitarku;
import com.lordero.apps.terater.model.ModelProdukSekitarku;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FragProduk extends Fragment{

    private RecyclerView rv;
    private AdapterProdukSekitarku adapterProduk;
    private List<ModelProdukSekitarku> list=new ArrayList<>();
    LinearLayoutManager layoutManager;

    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;

    String id_toko;
    LinearLayout lcongocoh, lestimasibiaya;
    TextView tv_total, ju;

    String datapengguna;

    String np;
    /**
     * posisi counts kept products during one pass; hasilposisi is the kept index of the product
     * named np, and stays 0 when none matches.
     */
    int posisi=0;
    int hasilposisi=0;

    NestedScrollView nv;
    AppBarLayout app_bar;
    Query q;
    ValueEventListener dengarProduk;

    /**
     * The framework re-creates fragments through this empty constructor; that path leaves id_toko,
     * np and the host views unset.
     */
    public FragProduk() {

    }

    @SuppressLint("ValidFragment")
    public FragProduk(String id_toko, LinearLayout lestimasibiaya, TextView tv_total, TextView ju, String datapengguna, String np,
                      NestedScrollView nv, AppBarLayout app_bar) {
        this.id_toko=id_toko;
        this.lestimasibiaya=lestimasibiaya;
        this.tv_total=tv_total;
        this.ju=ju;
        this.datapengguna=datapengguna;
        this.np=np;
        this.nv=nv;
        this.app_bar=app_bar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        final View v = inflater.inflate(R.layout.fragment_produk_sekitarku, null);

        rv = (RecyclerView) v.findViewById(R.id.rv);
        layoutManager=new LinearLayoutManager(this.getContext());

        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);

        lcongocoh = (LinearLayout) v.findViewById(R.id.lcongocoh);

        list_produk();

        return v;
    }

    private void list_produk() {
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();

        // The query and its listener are kept in fields so onDestroyView can remove this exact
        // pair.
        q = dr.child("kuliner_produk").orderByChild("id_teman").equalTo(id_toko);
        dengarProduk = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                list.clear();
                // The counters are reset so each database update computes the position afresh.
                posisi=0;
                hasilposisi=0;
                for(DataSnapshot ds:dataSnapshot.getChildren()) {
                    ModelProdukSekitarku mps = ds.getValue(ModelProdukSekitarku.class);

                    if(mps.getKat().equals("makan")) {
                        // Example: kept products A, B, C with np equal to B give hasilposisi 1; if
                        // two products share the name, the later one wins.
                        if(np.equals(mps.getNama())) {
                            hasilposisi=posisi;
                        }

                        // posisi grows only for kept products, so the index matches the adapter
                        // position rather than the raw child order.
                        posisi++;

                        list.add(mps);
                    }

                }

                // A new adapter is built on each update and receives hasilposisi and np along with
                // the scroll view, app bar and RecyclerView.
                adapterProduk=new AdapterProdukSekitarku(getContext(), list, lestimasibiaya, tv_total, ju, getActivity(), datapengguna, hasilposisi, np,
                        nv, rv, lcongocoh, app_bar);


                // The scroll is posted so it runs in a later main-thread turn, after setAdapter
                // below has been applied.
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                rv.smoothScrollToPosition(hasilposisi);
                    }
                        });
                rv.setAdapter(adapterProduk);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        q.addValueEventListener(dengarProduk);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stop following the products, and let go of the adapter, which then stops following the
        // cart; onCreateView starts both again.
        q.removeEventListener(dengarProduk);
        rv.setAdapter(null);
    }
}
