/*
 * Shows the signed-in user's current ojek order as one of three cards: empty, waiting or in
 * progress. onCreateView wires the views, then a live query on trans_ojk for the stored
 * id_pengguna finds the first record whose status is Menunggu or Proses and picks the card from
 * it. For an in-progress order, a second live listener on the courier record fills in the photo,
 * name and plate and sets the card's tap action to open the map screen. Both listeners are kept in
 * fields so onDestroyView can detach them. The shared fields mts and mk hold the latest order and
 * courier, and the click handlers read them at tap time.
 */
package com.lordero.apps.terater.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelKurir;
import com.lordero.apps.terater.model.ModelTransOjek;
import com.lordero.apps.terater.ojek.AlasanCancelOjek;
import com.lordero.apps.terater.ojek.Jemput;
import com.lordero.apps.terater.ojek.MapProsesOjek;
import com.lordero.apps.terater.ojek.TransSemuaOjek;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TransOjek extends Fragment {
    Context appContext;
    Activity hostActivity;
    SharedPreferences sp;
    DatabaseReference dr;
    FirebaseUser fu;
    FirebaseAuth fa;
    TextView alamatjemput,alamatantar,namakurir,plat;
    ImageView fotokurir;
    Button batalorder;
    CardView cvojekproses,cvojekkosong,cvojekmenunggu,cvlihatsemua;
    /**
     * Rebuilt from scratch on each query update, and holds only orders whose status is Menunggu or
     * Proses.
     */
    ArrayList<ModelTransOjek> data = new ArrayList<>();
    /**
     * Used as the loop variable while the snapshot is read, then set to the first active order;
     * the click handlers and the delayed courier task read it when they run, so they see whichever
     * order the latest update left here.
     */
    ModelTransOjek mts;
    ModelKurir mk;
    /**
     * refkurir and pantaukurir work as a pair: pantaukurir is non-null only while it is attached
     * to refkurir, which is what lets both removal sites detach it.
     */
    DatabaseReference refkurir;
    ValueEventListener pantaukurir;
    Query q1;
    ValueEventListener dengar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getActivity().getApplicationContext();
        hostActivity = getActivity();
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.transaksi_ojek, null);
        // id_pengguna falls back to "" when it is absent from this file.
        sp = hostActivity.getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        fotokurir = (ImageView)v.findViewById(R.id.fotokurir);
        namakurir = (TextView)v.findViewById(R.id.namakurir);
        plat = (TextView)v.findViewById(R.id.plat);
        batalorder = (Button)v.findViewById(R.id.batalorder);
        alamatjemput = (TextView)v.findViewById(R.id.alamatjemput);
        alamatantar = (TextView)v.findViewById(R.id.alamatantar);
        cvojekkosong = (CardView)v.findViewById(R.id.cvojekkosong);
        cvojekmenunggu = (CardView)v.findViewById(R.id.cvojekmenunggu);
        cvojekproses = (CardView)v.findViewById(R.id.cvojekproses);
        cvlihatsemua = (CardView)v.findViewById(R.id.cvlihatsemua);
        // When nobody is signed in, no query is attached and dengar stays null.
        if (fu!=null){
            cvlihatsemua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), TransSemuaOjek.class);
                    intent.putExtra("id_pengguna",sp.getString("id_pengguna",""));
                    startActivity(intent);
                }
            });
            // This is a persistent listener, so onDataChange runs on the first load and again on
            // every later change to this user's records, until onDestroyView removes it.
            q1 = dr.child("trans_ojk").orderByChild("id_pengguna").equalTo(sp.getString("id_pengguna",""));
            dengar = q1.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Clearing first stops orders that are no longer active from lingering between
                    // updates.
                    data.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()){
                        mts = ds.getValue(ModelTransOjek.class);
                        // Any other status is skipped; for example, three records of which only
                        // one is Proses give a one-item list.
                        if (mts.getStatus().equals("Menunggu") || mts.getStatus().equals("Proses")){
                            data.add(mts);
                        }
                    }
                    if (data.size()>0) {
                        // Only the first active record in snapshot order drives the screen; with
                        // one Menunggu and one Proses order, whichever comes first decides which
                        // card shows.
                        mts = data.get(0);
                        if (data.get(0).getStatus().equals("Menunggu")){
                            cvojekkosong.setVisibility(View.GONE);
                            cvojekproses.setVisibility(View.GONE);
                            cvojekmenunggu.setVisibility(View.VISIBLE);
                            alamatjemput.setText(data.get(0).getJemput());
                            alamatantar.setText(data.get(0).getAntar());
                            // The extras are read from mts, the first active order, when the button
                            // is tapped.
                            batalorder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent ke = new Intent(appContext, AlasanCancelOjek.class);
                                    ke.putExtra("notrans",mts.getNotransojek());
                                    ke.putExtra("jam",mts.getJam());
                                    ke.putExtra("tgl",mts.getTgl_trans());
                                    ke.putExtra("carabayar",mts.getMetodebayar());
                                    ke.putExtra("bayar",mts.getHarga());
                                    hostActivity.startActivity(ke);
                                }
                            });
                        }else if (data.get(0).getStatus().equals("Proses")){
                            cvojekkosong.setVisibility(View.GONE);
                            cvojekmenunggu.setVisibility(View.GONE);
                            cvojekproses.setVisibility(View.VISIBLE);

                            // The courier lookup runs 300 ms after this update, on a Handler tied
                            // to the looper of the thread that delivers this callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Courier data lives under trt_kurir/<id_kurir>. The live
                                    // listener refreshes the photo, name and plate whenever that
                                    // record changes; the previous order's courier listener is
                                    // removed first.
                                    if (pantaukurir != null) {
                                        refkurir.removeEventListener(pantaukurir);
                                    }
                                    // mts is read when the task runs, not when it was posted, so
                                    // an update that arrives within those 300 ms decides which
                                    // courier is watched.
                                    refkurir = dr.child("trt_kurir").child(mts.getId_kurir());
                                    pantaukurir = refkurir.addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot ds) {
                                            // mk is replaced on each courier change, and the map
                                            // card's handler below reads it at tap time.
                                            mk = ds.getValue(ModelKurir.class);
                                            // Picasso tries its offline cache first, and onError
                                            // retries the same URL with the default network
                                            // policy, so a cached photo shows without a download
                                            // and an uncached one still loads.
                                            Picasso.with(appContext).load(mk.getFoto_kurir())
                                                    .networkPolicy(NetworkPolicy.OFFLINE)
                                                    .into(fotokurir, new Callback() {
                                                        @Override
                                                        public void onSuccess() {

                                                        }

                                                        @Override
                                                        public void onError() {
                                                            Picasso.with(appContext).load(mk.getFoto_kurir())
                                                                    .into(fotokurir);
                                                        }
                                                    });

                                            namakurir.setText("Nama Kurir :\n"+mk.getNama_kurir());
                                            plat.setText("Nomor Polisi :\n"+mk.getPlat());

                                            // Registered again on every courier update, so the map
                                            // screen receives the latest courier photo, name and
                                            // phone along with the order's id, fare, courier id
                                            // and first coordinates.
                                            cvojekproses.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent ke = new Intent(appContext, MapProsesOjek.class);
                                                    ke.putExtra("notrans",mts.getNotransojek());
                                                    ke.putExtra("ongkir",mts.getHarga());
                                                    ke.putExtra("id_kurir",mts.getId_kurir());
                                                    ke.putExtra("foto_kurir",mk.getFoto_kurir());
                                                    ke.putExtra("nama_kurir",mk.getNama_kurir());
                                                    ke.putExtra("lat",mts.getLat1());
                                                    ke.putExtra("lon",mts.getLon1());
                                                    ke.putExtra("telepon_kurir",mk.getTelp());
                                                    startActivity(ke);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                                }
                            },300);
                        }
                    }else {
                        // With no active order, the order cards are hidden and the empty card
                        // opens the Jemput booking screen.
                        cvojekproses.setVisibility(View.GONE);
                        cvojekmenunggu.setVisibility(View.GONE);
                        cvojekkosong.setVisibility(View.VISIBLE);
                        cvojekkosong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(appContext,Jemput.class));
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }else {
            // When signed out, tapping the empty card only shows a toast asking the user to
            // register or log in.
            cvojekkosong.setVisibility(View.VISIBLE);
            cvojekkosong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(appContext,"Untuk menggunakan layanan Ojek silahkan melakukan Pendaftaran / Login terlebih dahulu..!!!",Toast.LENGTH_LONG).show();
                }
            });
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // dengar is null when the user was signed out, and in that case q1 was never assigned
        // either.
        if (dengar != null) {
            q1.removeEventListener(dengar);
        }
        // Resetting the field to null restores the pairing rule, so no later removal is attempted
        // with the already-detached listener.
        if (pantaukurir != null) {
            refkurir.removeEventListener(pantaukurir);
            pantaukurir = null;
        }
    }
}
