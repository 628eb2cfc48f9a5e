/*
 * Shows the signed-in user's open TeraMart orders and offers a way into TeraMart when there are
 * none. onCreateView reads the stored user id from the "TERATER" preferences and listens to
 * "trans_teramart" records carrying that id, keeping only orders in status "Menunggu" or "Proses".
 * If any remain, a waiting card with a RecyclerView fed by the inner adapter is shown; otherwise
 * an empty card opens TeraMart with the cart item count. The adapter fills each row, opens the
 * cancel or detail screens, and totals the weight and load cost from the order's "z_pesanan"
 * children. onDestroyView detaches the live listener that onCreateView attaches.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelKurir;
import com.lordero.apps.terater.model.ModelTransTeraMart;
import com.lordero.apps.terater.teramart.AlasanCancelTeramart;
import com.lordero.apps.terater.teramart.TeraMart;
import com.lordero.apps.terater.teramart.TeramartDetailPesanan;
import com.lordero.apps.terater.teramart.TransSemuaTeramart;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TransTeramart extends Fragment {

    Activity hostActivity;
    Context appContext;
    SharedPreferences sp;
    ImageView fotokurir;
    TextView namakurir,plat,alamatantar;
    TextView alamat_teman,toko_teman;
    Button batalorder;
    RecyclerView rv_menunggu;

    CardView cvkulinerkosong,cvkulinermenunggu,cvlihatsemua;
    /**
     * Filtered open orders, handed to the adapter by reference; cleared and refilled on every
     * change of the order query.
     */
    ArrayList<ModelTransTeraMart> data = new ArrayList<ModelTransTeraMart>();
    /**
     * Replaced by a fresh adapter on every non-empty update instead of being notified of changes.
     */
    AdapterteramartMenunggu akm;

    FirebaseAuth fa;
    FirebaseUser fu;
    DatabaseReference dr;

    ModelKurir mk;
    ModelTransTeraMart mtm;
    /** The order query and its listener, removed when the view is destroyed. */
    Query q1;
    /**
     * addValueEventListener returns the listener it was given, so this holds the exact instance
     * removeEventListener needs.
     */
    ValueEventListener dengarTransaksi;

    /**
     * Wires the views, then branches on the Firebase sign-in state: with a user, it attaches the
     * live order query; without one, only the empty card and its click handler are set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getActivity().getApplicationContext();
        hostActivity = getActivity();
        // Inflated with a null root, so the XML root's layout_* attributes are not resolved
        // against container.
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.trans_teramart,null);
        // The user id is read from this preferences file under "id_pengguna", defaulting to ""
        // when absent.
        sp = hostActivity.getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        rv_menunggu = (RecyclerView)v.findViewById(R.id.rv_menunggu);
        // A GridLayoutManager with span count 1 lays rows out in a single column; it subclasses
        // LinearLayoutManager, so the declared type fits.
        LinearLayoutManager llm = new GridLayoutManager(appContext,1);
        rv_menunggu.setHasFixedSize(true);
        rv_menunggu.setLayoutManager(llm);

        fotokurir = (ImageView)v.findViewById(R.id.fotokurir);
        namakurir = (TextView)v.findViewById(R.id.namakurir);
        plat = (TextView)v.findViewById(R.id.plat);
        batalorder = (Button)v.findViewById(R.id.batalorder);
        alamatantar = (TextView)v.findViewById(R.id.alamatantar);
        cvkulinerkosong = (CardView)v.findViewById(R.id.cvkulinerkosong);
        // One read of the user's cart node; its child count goes to TeraMart as the string extra
        // "jmlpesan", e.g. three cart entries give "3". onCancelled is empty, so a failed read
        // opens nothing.
        cvkulinerkosong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dr.child("keranjang").child(sp.getString("id_pengguna","")).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Intent ke = new Intent(appContext,TeraMart.class);
                        ke.putExtra("jmlpesan",Long.toString(dataSnapshot.getChildrenCount()));
                        hostActivity.startActivity(ke);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });
        cvkulinermenunggu = (CardView)v.findViewById(R.id.cvkulinermenunggu);
        cvlihatsemua = (CardView)v.findViewById(R.id.cvlihatsemua);
        // The query is attached only for a signed-in user, so q1 stays null otherwise, which
        // onDestroyView checks.
        if(fu!=null){
            cvlihatsemua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(),TransSemuaTeramart.class);
                    intent.putExtra("id_pengguna",sp.getString("id_pengguna",""));
                    startActivity(intent);
                }
            });
            // Matches children of "trans_teramart" whose "id_pengguna" equals the stored id; with
            // no stored id it matches the value "".
            q1 = dr.child("trans_teramart").orderByChild("id_pengguna").equalTo(sp.getString("id_pengguna",""));
            dengarTransaksi = q1.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The listener delivers the full result set on every change, so without
                    // clearing, earlier orders would be listed again.
                    data.clear();
                    for(DataSnapshot ds:dataSnapshot.getChildren()){
                        mtm = ds.getValue(ModelTransTeraMart.class);
                        // Only the two open statuses pass; e.g. orders in Menunggu, Selesai and
                        // Proses leave two entries.
                        if(mtm.getStatus().equals("Menunggu")||mtm.getStatus().equals("Proses")){
                            data.add(mtm);
                        }
                    }

                    // Toggles between the waiting card and the empty card each time the result set
                    // changes.
                    if(data.size()>0){
                        cvkulinerkosong.setVisibility(View.GONE);
                        cvkulinermenunggu.setVisibility(View.VISIBLE);
                        akm = new AdapterteramartMenunggu(appContext,hostActivity,data);
                        rv_menunggu.setAdapter(akm);
                    }else{
                        cvkulinermenunggu.setVisibility(View.GONE);
                        cvkulinerkosong.setVisibility(View.VISIBLE);
                        // Installs the same cart-count-then-open-TeraMart behaviour as the earlier
                        // handler on the empty card.
                        cvkulinerkosong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dr.child("keranjang").child(sp.getString("id_pengguna","")).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        Intent ke = new Intent(appContext,TeraMart.class);
                                        ke.putExtra("jmlpesan",Long.toString(dataSnapshot.getChildrenCount()));
                                        hostActivity.startActivity(ke);
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        else{
            // Signed-out branch: the empty card is forced visible and given the same cart-count
            // click handler.
            cvkulinerkosong.setVisibility(View.VISIBLE);
            cvkulinerkosong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dr.child("keranjang").child(sp.getString("id_pengguna","")).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Intent ke = new Intent(appContext,TeraMart.class);
                            ke.putExtra("jmlpesan",Long.toString(dataSnapshot.getChildrenCount()));
                            hostActivity.startActivity(ke);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            });
        }
        return v;
    }

    /**
     * Without removal, the query listener would keep firing and updating views of the destroyed
     * layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds it again
        if (q1 != null) {
            q1.removeEventListener(dengarTransaksi);
        }
    }

    /**
     * Binds each open order to a row; datalist is the fragment's own list, so its size is read at
     * bind time.
     */
    class AdapterteramartMenunggu extends RecyclerView.Adapter<AdapterteramartMenunggu.Vh_teramartmenunggu>{
        Context appContext;
        Activity hostActivity;
        ArrayList<ModelTransTeraMart> datalist;
        DatabaseReference dr;
        /**
         * Running weight and load-cost sums shared by all rows; each z_pesanan callback resets
         * them before summing its own order.
         */
        double totalberat = 0;
        int totalbb=0;
        public AdapterteramartMenunggu(Context appContext,Activity hostActivity,ArrayList<ModelTransTeraMart> data) {
            this.appContext = appContext;
            this.hostActivity = hostActivity;
            this.datalist = data;
            dr = FirebaseDatabase.getInstance().getReference();
        }

        @Override
        public Vh_teramartmenunggu onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null root, so row layout parameters from the XML are not applied
            // against the RecyclerView.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teramartmenunggu,null);
            return new Vh_teramartmenunggu(v);
        }

        @Override
        public void onBindViewHolder(final Vh_teramartmenunggu h, int position) {
            final ModelTransTeraMart mtm = datalist.get(position);
            h.notrans.setText("Transaksi : "+mtm.getNotransteramart());
            h.namatoko.setText("TerAter Market");
            // Amounts are stored as strings and parsed with Integer.parseInt, so a non-numeric
            // value throws NumberFormatException during binding.
            h.biaya.setText("Total Bayar : Rp. "+new Terater().Rupiah1(Integer.parseInt(mtm.getBayar())));
            // Only "Menunggu" orders show the cancel button; "Proses" orders get green status text
            // and no cancel button.
            if (mtm.getStatus().equals("Menunggu")){
                h.status.setTextColor(getResources().getColor(R.color.wkuliner));
                h.batalorder.setVisibility(View.VISIBLE);
            }else{
                h.status.setTextColor(getResources().getColor(R.color.warnaHijau));
                h.batalorder.setVisibility(View.GONE);
            }
            h.status.setText("Status : "+mtm.getStatus());

            h.belanja.setText("Total Belanja : Rp. "+new Terater().Rupiah1(Integer.parseInt(mtm.getBelanja())));
            h.ongkir.setText("Ongkos Kirim : Rp. "+new Terater().Rupiah1(Integer.parseInt(mtm.getOngkir())));
            h.batalorder.setTag(h);
            h.batalorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the cancel-reason screen with the order number, time, date and amount;
                    // the payment method is always passed as "tunai".
                    Intent ke = new Intent(appContext,AlasanCancelTeramart.class);
                    ke.putExtra("notrans",mtm.getNotransteramart());
                    ke.putExtra("jam",mtm.getJam_trans());
                    ke.putExtra("tgl",mtm.getTgl_trans());
                    ke.putExtra("carabayar","tunai");
                    ke.putExtra("bayar",mtm.getBayar());
                    hostActivity.startActivity(ke);
                }
            });
            h.ltransaksi.setTag(h);
            h.ltransaksi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row opens the order detail screen keyed by the transaction
                    // number.
                    Intent ke = new Intent(appContext,TeramartDetailPesanan.class);
                    ke.putExtra("notrans",mtm.getNotransteramart());
                    startActivity(ke);
                }
            });
            // Reads this order's "z_pesanan" children once, summing each child's biayabeban as int
            // and berat as double; e.g. items of 1.5 kg / Rp 2000 and 0.5 kg / Rp 1000 end with
            // "(2.0 kg)" and Rupiah1(3000).
            dr.child("trans_teramart").child(mtm.getNotransteramart()).child("z_pesanan").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot pesanan) {
                    // totals belong to this one transaction only
                    totalbb = 0;
                    totalberat = 0;
                    for (DataSnapshot ds : pesanan.getChildren()) {
                        ModelTransTeraMart mtm = ds.getValue(ModelTransTeraMart.class);
                        totalbb += Integer.parseInt(mtm.getBiayabeban());
                        totalberat += Double.parseDouble(mtm.getBerat());
                        // The label is rewritten after every child, so the last write shows the
                        // full total; with no children the label keeps its previous text.
                        h.beban.setText("Beban : (" + totalberat + " kg) - Rp. " + new Terater().Rupiah1(totalbb));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return datalist.size();
        }


        /**
         * Looks up every row view once, when the holder is created, so binding reuses the
         * references.
         */
        public class Vh_teramartmenunggu extends RecyclerView.ViewHolder{
            TextView notrans,namatoko,biaya,status,beban,ongkir,belanja;
            Button batalorder;
            LinearLayout ltransaksi;
            public Vh_teramartmenunggu(View v) {
                super(v);
                notrans = (TextView)v.findViewById(R.id.notrans);
                namatoko = (TextView)v.findViewById(R.id.namatoko);
                biaya = (TextView)v.findViewById(R.id.biaya);
                status = (TextView)v.findViewById(R.id.status);
                beban = (TextView)v.findViewById(R.id.beban);
                ongkir = (TextView)v.findViewById(R.id.ongkir);
                belanja = (TextView)v.findViewById(R.id.belanja);
                batalorder = (Button) v.findViewById(R.id.batalorder);
                ltransaksi = (LinearLayout)v.findViewById(R.id.ltransaksi);
            }
        }
    }

}
