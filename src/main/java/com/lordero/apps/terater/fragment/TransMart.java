/*
 * Shows the signed-in user's open shopping orders, or an empty card when there are none. It reads
 * the trans_belanja node filtered by the id_pengguna saved in the "TERATER" shared preferences,
 * keeps orders whose status is Menunggu or Proses, and lists them through the inner adapter, which
 * fills each row from the order data alone. The order listener is attached in onCreateView only
 * for a signed-in user and removed in onDestroyView. Without a user the empty card only shows a
 * toast, and the other cards lead to the Mart, TransSemuaMart and AlasanCancelMart screens.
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
import com.lordero.apps.terater.mart.AlasanCancelMart;
import com.lordero.apps.terater.mart.Mart;
import com.lordero.apps.terater.mart.TransSemuaMart;
import com.lordero.apps.terater.model.ModelKurir;
import com.lordero.apps.terater.model.ModelTransaksiMart;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TransMart extends Fragment {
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
     * Open orders rebuilt on each callback; the adapter keeps this same list object.
     */
    ArrayList<ModelTransaksiMart> data = new ArrayList<>();
    AdaptermartMenunggu adapter;
    RecyclerView rv_menunggu;
    /**
     * Reused by the parsing loop and left holding the last order read.
     */
    ModelTransaksiMart transaksi;
    CardView cvmartmenunggu, cvmartkosong, cvlihatsemua;
    /** The order query and its listener, removed when the view is destroyed. */
    Query query;
    ValueEventListener dengarTransaksi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context builds the intents; the fragment's startActivity launches them.
        context = getActivity().getApplicationContext();
        activity = getActivity();
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.transaksi_mart, null);

        prefs = activity.getSharedPreferences("TERATER", Context.MODE_PRIVATE);

        dbRef = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        rv_menunggu = (RecyclerView) view.findViewById(R.id.rv_menunggu);
        // A span count of 1 gives a single-column list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1);
        rv_menunggu.setHasFixedSize(true);
        rv_menunggu.setLayoutManager(layoutManager);
        fotokurir = (ImageView) view.findViewById(R.id.fotokurir);
        namakurir = (TextView) view.findViewById(R.id.namakurir);
        plat = (TextView) view.findViewById(R.id.plat);
        batalorder = (Button) view.findViewById(R.id.batalorder);
        alamatantar = (TextView) view.findViewById(R.id.alamatantar);

        cvmartkosong = (CardView) view.findViewById(R.id.cvmartkosong);
        // Default action of the empty card until a callback or the no-user branch sets another.
        cvmartkosong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ke = new Intent(context, Mart.class);
                startActivity(ke);
            }
        });
        cvmartmenunggu = (CardView) view.findViewById(R.id.cvmartmenunggu);

        cvlihatsemua = (CardView) view.findViewById(R.id.cvlihatsemua);

        // Only a signed-in user gets the order query and the "see all" link; otherwise query stays
        // null.
        if (user != null) {
            cvlihatsemua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent lihatsemua = new Intent(getContext(), TransSemuaMart.class);
                    // Passes the saved user id on so the full-history screen filters by the same
                    // value.
                    lihatsemua.putExtra("id_pengguna", prefs.getString("id_pengguna", ""));
                    startActivity(lihatsemua);
                }
            });

            // Matches on id_pengguna only, so orders in every status are returned and filtered
            // below.
            query = dbRef.child("trans_belanja").orderByChild("id_pengguna").equalTo(prefs.getString("id_pengguna", ""));
            // The listener stays attached while the view lives and receives the full matching set on
            // each change. That is why the list is cleared first.
            dengarTransaksi = query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    //menghilangkan data sebelumnya agar tidak double
                    data.clear();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Maps the child onto the model; its status must be present, since equals
                        // is called on it.
                        transaksi = snapshot.getValue(ModelTransaksiMart.class);

                        // Keeps only Menunggu and Proses: three orders with those two statuses and
                        // any other value give two rows.
                        if (transaksi.getStatus().equals("Menunggu") || transaksi.getStatus().equals("Proses")) {
                            data.add(transaksi);
                        }
                    }
                    // The cards follow the filtered count, so a user whose orders are all in other
                    // statuses sees the empty card.
                    if (data.size() > 0) {
                        //mengilangkan cv mart kosong
                        cvmartkosong.setVisibility(View.GONE);
                        //menampilkan cv mart menunggu
                        cvmartmenunggu.setVisibility(View.VISIBLE);

                        // Each callback builds a new adapter over the refilled list and replaces
                        // the previous one.
                        adapter = new AdaptermartMenunggu(context, activity, data);
                        rv_menunggu.setAdapter(adapter);
                    } else {
                        //mengilangkan cv mart menunggu
                        cvmartmenunggu.setVisibility(View.GONE);
                        //menampilkan cv mart kosong
                        cvmartkosong.setVisibility(View.VISIBLE);
                        cvmartkosong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent ke = new Intent(context, Mart.class);
                                startActivity(ke);
                            }
                        });
                    }
                }

                // Read errors are ignored, and the cards keep their last state.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            //menampilkan cv mart kosong
            cvmartkosong.setVisibility(View.VISIBLE);
            cvmartkosong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Untuk menggunakan layanan Belikan silahkan melakukan Pendaftaran / Login terlebih dahulu..!!!", Toast.LENGTH_LONG).show();
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds it again
        if (query != null) {
            // query is non-null only after the signed-in branch, which also set the listener, so
            // the two are removed together.
            query.removeEventListener(dengarTransaksi);
        }
    }

    /**
     * Binds each open order to a card row. The cancel button is offered only while the status is
     * Menunggu.
     */
    class AdaptermartMenunggu extends RecyclerView.Adapter<AdaptermartMenunggu.Vh_transmart> {
        Context context;
        Activity activity;
        ArrayList<ModelTransaksiMart> listdata;

        public AdaptermartMenunggu(Context context, Activity activity, ArrayList<ModelTransaksiMart> listdata) {
            this.context = context;
            this.activity = activity;
            this.listdata = listdata;
        }

        @Override
        public Vh_transmart onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.martmenunggu, null);
            return new Vh_transmart(view);
        }

        @Override
        public void onBindViewHolder(Vh_transmart holder, int position) {
            // Final so the cancel listener captures this row's order.
            final ModelTransaksiMart transaksi = listdata.get(position);
            holder.notrans.setText("Transaksi : " + transaksi.getNotransmart());
            holder.namabarang.setText(transaksi.getDeskbarang());

            // The amount fields must be plain integer strings for Integer.parseInt; the parsed
            // values are shown through Terater.Rupiah1.
            holder.belanja.setText("Estimasi Biaya Rp. " + new Terater().Rupiah1(Integer.parseInt(transaksi.getEstimasiharga())));

            holder.biaya.setText("Total Bayar : Rp. " + new Terater().Rupiah1(Integer.parseInt(transaksi.getTotalbayar())));
            // Shows the distance as stored, followed by the formatted delivery cost.
            holder.ongkir.setText("(Jarak : " +transaksi.getJarak()+" km)  Rp. " + new Terater().Rupiah1(Integer.parseInt(transaksi.getOngkir())));
            //cek status antar
            if (transaksi.getStatus().equals("Menunggu")) {
                // Only Menunggu and Proses orders reach the adapter, so this branch is Menunggu:
                // the status is coloured wkuliner and cancelling is allowed.
                holder.status.setTextColor(getResources().getColor(R.color.wkuliner));
                holder.batalorder.setVisibility(View.VISIBLE);
            } else {
                // Here the order is at Proses, so the status is green and the cancel button is
                // hidden.
                holder.status.setTextColor(getResources().getColor(R.color.warnaHijau));
                holder.batalorder.setVisibility(View.GONE);
            }
            holder.status.setText("Status : " + transaksi.getStatus());
            holder.batalorder.setTag(holder);
            holder.batalorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel screen receives the order number, time, date, payment method and
                    // total paid from the order captured at bind time.
                    Intent ke = new Intent(context, AlasanCancelMart.class);
                    ke.putExtra("notrans", transaksi.getNotransmart());
                    ke.putExtra("jam", transaksi.getJam_trans());
                    ke.putExtra("tgl", transaksi.getTgl_trans());
                    ke.putExtra("carabayar", transaksi.getMetodebayar());
                    ke.putExtra("bayar", transaksi.getTotalbayar());
                    activity.startActivity(ke);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows the latest callback.
            return listdata.size();
        }

        public class Vh_transmart extends RecyclerView.ViewHolder {
            TextView notrans, namabarang, biaya, status, ongkir, belanja;
            Button batalorder;
            LinearLayout ltransaksi;

            public Vh_transmart(View itemView) {
                super(itemView);
                notrans = (TextView) itemView.findViewById(R.id.notrans);
                namabarang = (TextView) itemView.findViewById(R.id.namabarang);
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
