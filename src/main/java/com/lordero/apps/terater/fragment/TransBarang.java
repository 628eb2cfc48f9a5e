/*
 * Shows the signed-in user's goods orders that are still waiting or in progress, or else an empty
 * card that leads to ActivityBarang. The user id comes from the TERATER shared preferences, while
 * the Firebase user only decides whether the query runs at all. A live query on trans_barang
 * filtered by id_pengguna refills data on each change and switches between the empty card and the
 * list. The inner adapter fills each row from the transaction plus a separate read of the shop
 * name. Its buttons open the cancel-reason and detail screens with the transaction's fields.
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
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.barang.ActivityBarang;
import com.lordero.apps.terater.barang.AlasanCancelbarang;
import com.lordero.apps.terater.barang.BarangDetailPesanan;
import com.lordero.apps.terater.barang.TransSemuaBarang;
import com.lordero.apps.terater.model.ModelKurir;
import com.lordero.apps.terater.model.ModelTeman;
import com.lordero.apps.terater.model.ModelTransBarang;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TransBarang extends Fragment{
    RecyclerView rv_menunggu;
    AdapterbarangMenunggu akm;
    /**
     * Holds only the transactions with status Menunggu or Proses. Each query callback rebuilds it
     * in full, and it is shared with the adapter.
     */
    ArrayList<ModelTransBarang> data=new ArrayList<>();
    CardView cvbarangkosong,cvlihatsemua,cvbarangmenunggu;
    ModelKurir mk;
    ImageView fotokurir;
    TextView namakurir,plat,alamatantar,toko_teman,alamat_teman;
    Button batalorder;
    DatabaseReference dr;
    Context c;
    Activity a;
    FirebaseAuth fa;
    FirebaseUser fu;
    ModelTransBarang mtk;
    SharedPreferences sp;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c=getActivity().getApplicationContext();
        a=getActivity();
        // The view is inflated through the container's context, so container must be non-null
        // here. The view is not attached to the container.
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.transaksi_barang,null);
        // id_pengguna in these preferences keys both the query and the see-all screen. A missing
        // entry becomes the empty string.
        sp=a.getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        dr= FirebaseDatabase.getInstance().getReference();
        fa= FirebaseAuth.getInstance();
        fu=fa.getCurrentUser();

        rv_menunggu=(RecyclerView)v.findViewById(R.id.rv_menunggu);
        LinearLayoutManager llm =new GridLayoutManager(c,1);
        rv_menunggu.setHasFixedSize(true);
        rv_menunggu.setLayoutManager(llm);

        fotokurir=(ImageView)v.findViewById(R.id.fotokurir);
        namakurir=(TextView)v.findViewById(R.id.namakurir);
        plat=(TextView)v.findViewById(R.id.plat);

        batalorder=(Button)v.findViewById(R.id.batalorder);
        alamatantar=(TextView)v.findViewById(R.id.alamatantar);

        cvbarangkosong=(CardView)v.findViewById(R.id.cvbarangkosong);
        // Sets the default action for the empty card, which both branches below set again.
        cvbarangkosong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(c,ActivityBarang.class));
            }
        });
        cvbarangmenunggu=(CardView)v.findViewById(R.id.cvbarangmenunggu);

        cvlihatsemua=(CardView)v.findViewById(R.id.cvlihatsemua);
        // A signed-in Firebase user is the only gate. Without one no query runs, and the empty
        // card just shows the sign-in message.
        if (fu!=null){
            cvlihatsemua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent ke=new Intent(getContext(), TransSemuaBarang.class);
                    ke.putExtra("id_pengguna",sp.getString("id_pengguna",""));
                    startActivity(ke);
                }
            });
            // Matches orders by the stored id, so every order under trans_barang with that
            // id_pengguna comes back, whatever its status.
            Query q1=dr.child("trans_barang").orderByChild("id_pengguna").equalTo(sp.getString("id_pengguna",""));
            q1.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    data.clear();
                    for (DataSnapshot ds1:dataSnapshot.getChildren()){
                        mtk=ds1.getValue(ModelTransBarang.class);
                        // Keeps only open orders. Example: three orders with statuses Menunggu,
                        // Proses and anything else give data a size of 2, so the list card is
                        // shown.
                        if (mtk.getStatus().equals("Menunggu") || mtk.getStatus().equals("Proses")) {
                            data.add(mtk);
                        }
                    }
                    // A new adapter is made on every change so the rows reflect the latest
                    // snapshot. With nothing open, the list card is hidden and the empty card
                    // takes its place.
                    if (data.size()>0) {
                        cvbarangkosong.setVisibility(View.GONE);
                        cvbarangmenunggu.setVisibility(View.VISIBLE);
                        akm=new AdapterbarangMenunggu(c,a,data);
                        rv_menunggu.setAdapter(akm);
                    } else {
                        cvbarangmenunggu.setVisibility(View.GONE);
                        cvbarangkosong.setVisibility(View.VISIBLE);
                        cvbarangkosong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(c,ActivityBarang.class));
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            cvbarangkosong.setVisibility(View.VISIBLE);
            // Replaces the click action set above, so a signed-out tap shows the sign-in message
            // instead of opening ActivityBarang.
            cvbarangkosong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(c,"Untuk menggunakan layanan barang silahkan melakukan Pendaftaran / Login terlebih dahulu..!!!",Toast.LENGTH_LONG).show();
                }
            });
        }
        return v;
    }

    /**
     * Binds one open transaction per row. It holds the fragment's own data list, so the rows and
     * getItemCount read the same entries.
     */
    class AdapterbarangMenunggu extends RecyclerView.Adapter<AdapterbarangMenunggu.Vh_barangmenunggu>{
        Context c;
        Activity a;
        ArrayList<ModelTransBarang> datalist;
        DatabaseReference dr;

        public AdapterbarangMenunggu(Context c, Activity a, ArrayList<ModelTransBarang> data) {
            this.c=c;
            this.a=a;
            this.datalist=data;
            dr= FirebaseDatabase.getInstance().getReference();
        }

        @Override
        public Vh_barangmenunggu onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.barangmenunggu,null);
            return new AdapterbarangMenunggu.Vh_barangmenunggu(v);
        }

        @Override
        public void onBindViewHolder(final Vh_barangmenunggu h, int position) {
            final ModelTransBarang mtk=datalist.get(position);
            h.notrans.setText("Transaksi : "+mtk.getnotranbarang());

            // The shop name lives under teman_brg keyed by id_teman, so it is read separately. It
            // is filled in whenever that read answers, after the rest of the row is already bound.
            dr.child("teman_brg").child(mtk.getId_teman()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ModelTeman mt=dataSnapshot.getValue(ModelTeman.class);
                    h.namatoko.setText(mt.getNama_toko());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // bayar, belanja and ongkir are stored as strings, and each must be a decimal integer
            // or Integer.parseInt throws NumberFormatException during binding. The parsed number
            // is then passed to Rupiah1 of a new Terater.
            h.biaya.setText("Total Bayar : Rp. "+new Terater().Rupiah1(Integer.parseInt(mtk.getBayar())));
            // Only a Menunggu order can be cancelled from here, and it gets the wkuliner colour.
            // Any other status kept in data, which is Proses, shows green with no cancel button.
            if (mtk.getStatus().equals("Menunggu")) {
                h.status.setTextColor(getResources().getColor(R.color.wkuliner));
                h.batalorder.setVisibility(View.VISIBLE);
            } else {
                h.status.setTextColor(getResources().getColor(R.color.warnaHijau));
                h.batalorder.setVisibility(View.GONE);
            }
            h.status.setText("Status : "+mtk.getStatus());
            h.belanja.setText("Total Belanja : Rp. "+new Terater().Rupiah1(Integer.parseInt(mtk.getBelanja())));
            h.ongkir.setText("Ongkos : Rp. "+new Terater().Rupiah1(Integer.parseInt(mtk.getOngkir())));
            h.batalorder.setTag(h);
            h.batalorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cancel-reason screen gets the order number, time, date, payment method
                    // and amount as extras.
                    Intent ke=new Intent(c,AlasanCancelbarang.class);
                    ke.putExtra("notrans",mtk.getnotranbarang());
                    ke.putExtra("jam",mtk.getJam_trans());
                    ke.putExtra("tgl",mtk.getTgl_trans());
                    ke.putExtra("carabayar",mtk.getMetodebayar());
                    ke.putExtra("bayar",mtk.getBayar());
                    a.startActivity(ke);
                }
            });

            h.ltransaksi.setTag(h);
            h.ltransaksi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen is given the order number and the shop id, as notrans and
                    // id_toko.
                    Intent ke=new Intent(c,BarangDetailPesanan.class);
                    ke.putExtra("notrans",mtk.getnotranbarang());
                    ke.putExtra("id_toko",mtk.getId_teman());
                    startActivity(ke);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datalist.size();
        }

        /**
         * Caches the row's views once per holder. batalorder here is the row's own button, not the
         * fragment field of the same name.
         */
        public class Vh_barangmenunggu extends RecyclerView.ViewHolder{
            TextView notrans,namatoko,biaya,status,ongkir,belanja;
            Button batalorder;
            LinearLayout ltransaksi;
            public Vh_barangmenunggu(View v) {
                super(v);
                notrans=(TextView)v.findViewById(R.id.notrans);
                namatoko=(TextView)v.findViewById(R.id.namatoko);
                biaya=(TextView)v.findViewById(R.id.biaya);
                status=(TextView)v.findViewById(R.id.status);
                ongkir=(TextView)v.findViewById(R.id.ongkir);
                belanja=(TextView)v.findViewById(R.id.belanja);
                batalorder=(Button) v.findViewById(R.id.batalorder);
                ltransaksi=(LinearLayout) v.findViewById(R.id.ltransaksi);
            }
        }
    }
}
