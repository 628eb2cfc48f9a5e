/*
 * Shows the signed-in user's open food orders, or an empty card when there are none. It reads the
 * trans_kuliner node filtered by the id_pengguna saved in the "TERATER" shared preferences, keeps
 * orders whose status is Menunggu or Proses, and hands them to the inner adapter. Each bound row
 * opens its own listener on the teman node to fill in the shop name; the adapter removes that
 * listener when the row is recycled. onDestroyView removes the order listener and detaches the
 * adapter, so both kinds of listener end with the view. Without a signed-in user no query is made,
 * and the empty card only shows a toast.
 */
package com.lordero.apps.terater.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.kuliner.AlasanCancelKuliner;
import com.lordero.apps.terater.kuliner.Kuliner;
import com.lordero.apps.terater.kuliner.KulinerDetailPesanan;
import com.lordero.apps.terater.kuliner.TransSemuaKuliner;
import com.lordero.apps.terater.model.ModelKurir;
import com.lordero.apps.terater.model.ModelTeman;
import com.lordero.apps.terater.model.ModelTransKuliner;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TransKuliner extends Fragment {
    Context context;
    Activity activity;
    FirebaseAuth auth;
    FirebaseUser user;
    ModelKurir modelKurir;
    TextView toko_teman, alamat_teman, alamatantar, namakurir, plat;
    Button batalorder;
    DatabaseReference dbRef;
    ImageView fotokurir;
    SharedPreferences prefs;
    /**
     * Holds the open orders rebuilt on each database callback; the adapter keeps this same list
     * object rather than a copy of it.
     */
    ArrayList<ModelTransKuliner> data = new ArrayList<>();
    AdapterKulinerMenunggu adapter;
    RecyclerView rv_menunggu;
    /**
     * Reused by the parsing loop, so after a callback it holds the last order read, whatever its
     * status.
     */
    ModelTransKuliner transaksi;
    CardView cvkulinerkosong, cvkulinermenunggu, cvlihatsemua;
    // the orders query and its listener, attached in onCreateView and removed in onDestroyView
    Query query;
    ValueEventListener dengarkuliner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is used to build intents, while the fragment's own startActivity
        // launches most of them.
        context = getActivity().getApplicationContext();
        activity = getActivity();
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.transaksi_kuliner, null);

        prefs = activity.getSharedPreferences("TERATER", Context.MODE_PRIVATE);

        dbRef = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        rv_menunggu = (RecyclerView) view.findViewById(R.id.rv_menunggu);
        // A span count of 1 makes the grid a single-column list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1);
        rv_menunggu.setHasFixedSize(true);
        rv_menunggu.setLayoutManager(layoutManager);
        fotokurir = (ImageView) view.findViewById(R.id.fotokurir);
        namakurir = (TextView) view.findViewById(R.id.namakurir);
        plat = (TextView) view.findViewById(R.id.plat);
        batalorder = (Button) view.findViewById(R.id.batalorder);
        alamatantar = (TextView) view.findViewById(R.id.alamatantar);

        cvkulinerkosong = (CardView) view.findViewById(R.id.cvkulinerkosong);
        // Default target of the empty card; it stays in effect until the first database callback
        // or the no-user branch replaces it.
        cvkulinerkosong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(context, Kuliner.class);
                startActivity(ke);
            }
        });
        cvkulinermenunggu = (CardView) view.findViewById(R.id.cvkulinermenunggu);

        cvlihatsemua = (CardView) view.findViewById(R.id.cvlihatsemua);

        // The order query and the "see all" link are set up only for a signed-in user; the else
        // branch leaves query and dengarkuliner null.
        if (user != null) {
            cvlihatsemua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent lihatsemua = new Intent(getContext(), TransSemuaKuliner.class);
                    // Passes the same saved id on so the full-history screen can filter by it.
                    lihatsemua.putExtra("id_pengguna", prefs.getString("id_pengguna", ""));
                    startActivity(lihatsemua);
                }
            });

            // The match is on id_pengguna alone, so orders of every status come back; status
            // filtering happens on the client in onDataChange.
            query = dbRef.child("trans_kuliner").orderByChild("id_pengguna").equalTo(prefs.getString("id_pengguna", ""));
            // A value listener stays attached while the view lives. It fires once with the current
            // result and again after each change, every time with the whole matching set, not a delta.
            dengarkuliner = query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    //menghilangkan data sebelumnya agar tidak double
                    data.clear();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Maps the child's fields onto the model; the status checked next must be
                        // present, since equals is called on it.
                        transaksi = snapshot.getValue(ModelTransKuliner.class);

                        // Only these two statuses are kept: for three orders with statuses
                        // Menunggu, Proses and any other value, the list gets two rows.
                        if (transaksi.getStatus().equals("Menunggu") || transaksi.getStatus().equals("Proses")) {
                            data.add(transaksi);
                        }
                    }
                    // The visible card follows the filtered count, so orders that exist but are
                    // all in other statuses still show the empty card.
                    if (data.size() > 0) {
                        //mengilangkan cv kuliner kosong
                        cvkulinerkosong.setVisibility(View.GONE);
                        //menampilkan cv kuliner menunggu
                        cvkulinermenunggu.setVisibility(View.VISIBLE);

                        // A fresh adapter is built on every callback over the refilled list, and
                        // setting it replaces the old one, whose rows are then recycled.
                        adapter = new AdapterKulinerMenunggu(context, activity, data);
                        rv_menunggu.setAdapter(adapter);
                    } else {
                        //mengilangkan cv kuliner menunggu
                        cvkulinermenunggu.setVisibility(View.GONE);
                        //menampilkan cv kuliner kosong
                        cvkulinerkosong.setVisibility(View.VISIBLE);
                        // Resets the same navigation to Kuliner that was set when the view was
                        // created.
                        cvkulinerkosong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent ke = new Intent(context, Kuliner.class);
                                startActivity(ke);
                            }
                        });
                    }
                }

                // Errors are ignored, so the cards keep whatever state they last had.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            //menampilkan cv kuliner kosong
            cvkulinerkosong.setVisibility(View.VISIBLE);
            cvkulinerkosong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Untuk menggunakan layanan kuliner silahkan melakukan Pendaftaran / Login terlebih dahulu..!!!", Toast.LENGTH_LONG).show();
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is null when no user was signed in, and then no query exists to detach from
        // either.
        if (dengarkuliner != null) {
            query.removeEventListener(dengarkuliner);
        }
        // recycles the rows, which removes their shop-name listeners
        rv_menunggu.setAdapter(null);
    }

    /**
     * Binds each open order to a card row. The shop name comes from a per-row database listener,
     * and the cancel button appears only for orders still at Menunggu.
     */
    class AdapterKulinerMenunggu extends RecyclerView.Adapter<AdapterKulinerMenunggu.Vh_kulinermenunggu> {
        Context context;
        Activity activity;
        ArrayList<ModelTransKuliner> datalist;
        /**
         * Root reference from which each row's teman lookup is built.
         */
        DatabaseReference dbRef;

        public AdapterKulinerMenunggu(Context context, Activity activity, ArrayList<ModelTransKuliner> data) {
            this.context = context;
            this.activity = activity;
            this.datalist = data;
            dbRef = FirebaseDatabase.getInstance().getReference();
        }

        @Override
        public Vh_kulinermenunggu onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kulinermenunggu, null);
            return new Vh_kulinermenunggu(view);
        }

        @Override
        public void onBindViewHolder(final Vh_kulinermenunggu holder, int position) {
            // Declared final so the click listeners below capture this row's order, not whatever
            // the holder shows later.
            final ModelTransKuliner transaksi = datalist.get(position);
            holder.notrans.setText("Transaksi : " + transaksi.getNotranskuliner());

            // The shop name arrives from a second, persistent read and is written into this holder
            // when that read returns. Every bind starts one such read, and the holder's earlier one
            // ends when the holder is recycled.
            holder.qteman = dbRef.child("teman").child(transaksi.getId_teman());
            // The returned listener is kept on the holder so onViewRecycled can remove exactly
            // this registration.
            holder.dengarteman = holder.qteman.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ModelTeman t = dataSnapshot.getValue(ModelTeman.class);

                    // Since the previous listener is removed when the holder is recycled, only the
                    // lookup for the order now bound writes this name.
                    holder.namatoko.setText(t.getNama_toko());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // The amount fields are strings that must hold plain integers, because
            // Integer.parseInt throws on anything else; the parsed value goes to Terater.Rupiah1
            // for display.
            holder.biaya.setText("Total Bayar : Rp. " + new Terater().Rupiah1(Integer.parseInt(transaksi.getBayar())));

            //cek status antar
            if (transaksi.getStatus().equals("Menunggu")) {
                // The list holds only Menunggu and Proses orders, so this branch means Menunggu:
                // the status is coloured wkuliner and cancelling is still offered.
                holder.status.setTextColor(getResources().getColor(R.color.wkuliner));
                holder.batalorder.setVisibility(View.VISIBLE);
            } else {
                // Here the order is at Proses, so the status turns green and the cancel button is
                // hidden.
                holder.status.setTextColor(getResources().getColor(R.color.warnaHijau));
                holder.batalorder.setVisibility(View.GONE);
            }
            holder.status.setText("Status : " + transaksi.getStatus());
            holder.belanja.setText("Total Belanja : Rp. " + new Terater().Rupiah1(Integer.parseInt(transaksi.getBelanja())));
            holder.ongkir.setText("Total Ongkos & Beban : Rp. " + new Terater().Rupiah1(Integer.parseInt(transaksi.getOngkir())));
            holder.batalorder.setTag(holder);
            holder.batalorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel screen gets the order number, time, date, payment method and
                    // amount it needs, taken from the order captured at bind time.
                    Intent ke = new Intent(context, AlasanCancelKuliner.class);
                    ke.putExtra("notrans", transaksi.getNotranskuliner());
                    ke.putExtra("jam", transaksi.getJam_trans());
                    ke.putExtra("tgl", transaksi.getTgl_trans());
                    ke.putExtra("carabayar", transaksi.getMetodebayar());
                    ke.putExtra("bayar", transaksi.getBayar());
                    activity.startActivity(ke);
                }
            });

            holder.ltransaksi.setTag(holder);
            holder.ltransaksi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the order detail, keyed by order number and the shop's
                    // id.
                    Intent ke = new Intent(context, KulinerDetailPesanan.class);
                    ke.putExtra("notrans", transaksi.getNotranskuliner());
                    ke.putExtra("id_toko", transaksi.getId_teman());
                    startActivity(ke);
                }
            });
        }

        @Override
        public void onViewRecycled(Vh_kulinermenunggu holder) {
            // Clearing the field after removal makes a second recycle of the same holder skip
            // removal instead of removing again.
            if (holder.dengarteman != null) {
                holder.qteman.removeEventListener(holder.dengarteman);
                holder.dengarteman = null;
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so its size always follows the latest callback.
            return datalist.size();
        }

        public class Vh_kulinermenunggu extends RecyclerView.ViewHolder {
            TextView notrans, namatoko, biaya, status, ongkir, belanja;
            Button batalorder;
            LinearLayout ltransaksi;
            /**
             * The shop-name query and listener of the order currently bound; both are replaced on
             * each bind.
             */
            Query qteman;
            ValueEventListener dengarteman;

            public Vh_kulinermenunggu(View itemView) {
                super(itemView);
                notrans = (TextView) itemView.findViewById(R.id.notrans);
                namatoko = (TextView) itemView.findViewById(R.id.namatoko);
                biaya = (TextView) itemView.findViewById(R.id.biaya);
                status = (TextView) itemView.findViewById(R.id.status);
                ongkir = (TextView) itemView.findViewById(R.id.ongkir);
                belanja = (TextView) itemView.findViewById(R.id.belanja);
                batalorder = (Button) itemView.findViewById(R.id.batalorder);
                ltransaksi = (LinearLayout) itemView.findViewById(R.id.ltransaksi);
            }
        }
    }
}
