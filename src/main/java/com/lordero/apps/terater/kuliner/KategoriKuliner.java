/*
 * Lists the culinary products whose "status" equals the "inisialnya" extra, one per row, and lets
 * the user open the shop that sells one. The activity reads the products once and hands the list
 * to an inner adapter, along with the "lat" and "lon" extras as the user's position. For each row,
 * the adapter shows the photo, name and price, then reads the seller's "teman" node to fill in the
 * shop name and an open or closed badge. Tapping an open shop stores the distance, address and
 * user coordinates in the "TERATER" preferences and starts DetailKulinerSekitarku. Tapping a
 * closed shop only shows a toast with its hours.
 */
package com.lordero.apps.terater.kuliner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelKulinerProduk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class KategoriKuliner extends AppCompatActivity {
    RecyclerView rv_kategori;
    DatabaseReference dr;

    FirebaseAuth fa;
    FirebaseUser fu;

    ProgressDialog pd;

    Bundle bundle;

    /**
     * Holds the query results. The adapter is given this same list rather than a copy.
     */
    ArrayList<ModelKulinerProduk> kp = new ArrayList<>();
    AdapterKategoriKuliner adapterKategoriKuliner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kategori_kuliner);

        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();

        pd = new ProgressDialog(KategoriKuliner.this);
        pd.setCancelable(false);

        bundle = getIntent().getExtras();

        rv_kategori= (RecyclerView) findViewById(R.id.rv_kategori);
        rv_kategori.setHasFixedSize(true);
        rv_kategori.setLayoutManager(new GridLayoutManager(KategoriKuliner.this, 1));

        // The read is made once, so later database changes do not reach this screen until it is
        // opened again.
        dr.child("kuliner_produk").orderByChild("status").equalTo(bundle.getString("inisialnya")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing the list first means a second delivery replaces the rows instead of
                // adding duplicates.
                kp.clear();

                for(DataSnapshot ds : dataSnapshot.getChildren()){
                    ModelKulinerProduk mkp = ds.getValue(ModelKulinerProduk.class);
                    kp.add(mkp);
                }

                // A new adapter is built on every delivery. The extras "lat" and "lon" are passed
                // on as text, and hitungJarak and getAlamat later parse them.
                adapterKategoriKuliner = new AdapterKategoriKuliner(KategoriKuliner.this, KategoriKuliner.this, kp, dr, bundle.getString("lat"), bundle.getString("lon"));
                rv_kategori.setAdapter(adapterKategoriKuliner);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Binds each product row in two stages: first the product's own data, then an asynchronous
     * read of its shop that sets the badge and the click behaviour.
     */
    class AdapterKategoriKuliner extends RecyclerView.Adapter<AdapterKategoriKuliner.Holdernya>{

        Context c;
        Activity a;
        ArrayList<ModelKulinerProduk> ld;
        DatabaseReference rd;
        /**
         * These are the user's coordinates as text, used for the distance and the address when an
         * open shop is tapped.
         */
        private String latpengguna, lonpengguna;

        public AdapterKategoriKuliner(Context c, Activity a, ArrayList<ModelKulinerProduk> ld, DatabaseReference dr, String l1, String l2) {
            this.c = c;
            this.a = a;
            this.ld = ld;
            this.rd = dr;
            this.latpengguna = l1;
            this.lonpengguna = l2;
        }

        @Override
        public Holdernya onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.adaptercaridepan, null);
            return new Holdernya(v);
        }

        @Override
        public void onBindViewHolder(final Holdernya h, final int position) {
            final ModelKulinerProduk mcd = ld.get(position);

            // NetworkPolicy.OFFLINE makes the first attempt use only Picasso's cache. If the image
            // is not cached, onError loads the same URL again, this time allowing the network.
            Picasso.with(c).load(mcd.getFoto())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(h.gambarproduk, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(c).load(mcd.getFoto())
                                .into(h.gambarproduk);
                        }
                    });

            // harga must be integer text, since it is parsed here before Rupiah1 formats it. The
            // name and the price go on separate lines of the same view.
            h.namaproduk.setText(mcd.getNama()+"\n"+new Terater().Rupiah1(Integer.parseInt(mcd.getHarga())));

            // A row bound again meanwhile to another item ignores this read.
            h.itemView.setTag(mcd);
            // One read of teman/<id_teman> is made on every bind, so a scrolled-back row reads its
            // shop again.
            rd.child("teman").child(mcd.getId_teman()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    if (h.itemView.getTag() != mcd) {
                        return;
                    }
                    h.namatoko.setText(dataSnapshot.child("nama_toko").getValue().toString());

                    try {
                        // All three times go through the same "HH.mm" pattern, and such a pattern
                        // carries no date. The current time, for example 14:05, is formatted as
                        // "14.05" and parsed back. The result is comparable with buka and tutup by
                        // clock time alone.
                        Calendar cal = Calendar.getInstance();
                        DateFormat jamsekarang = new SimpleDateFormat("HH.mm");
                        // parser, buka and tutup are adapter fields shared by every row. Each
                        // callback assigns them here before using them, within the same call.
                        parser = new SimpleDateFormat("HH.mm");
                        buka = parser.parse(dataSnapshot.child("buka").getValue().toString());
                        tutup = parser.parse(dataSnapshot.child("tutup").getValue().toString());
                        Date userDate = parser.parse(jamsekarang.format(cal.getTime()));

                        // An opening time of "00.00" marks the shop closed whatever tutup holds,
                        // so sedangBuka is not consulted for it.
                        if(dataSnapshot.child("buka").getValue().toString().equals("00.00")){
                                h.bukatutup.setText("TUTUP");
                                h.bukatutup.setTextColor(Color.parseColor("#e14545"));
                                h.bukatutup.setBackgroundResource(R.drawable.borderkulinersekitarkututup);
                            h.rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(c, "Saat ini \""+dataSnapshot.child("nama_toko").getValue().toString()+"\" masih tutup.\nBuka : "+dataSnapshot.child("buka").getValue().toString()+" - "+dataSnapshot.child("tutup").getValue().toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        else {
                            // Only Terater.sedangBuka decides between the open branch and the
                            // closed branch.
                            if (Terater.sedangBuka(buka, tutup, userDate)) {
                                h.bukatutup.setText("BUKA");
                                h.bukatutup.setTextColor(Color.parseColor("#5bb75b"));
                                h.bukatutup.setBackgroundResource(R.drawable.borderkulinersekitarkubuka);

                                h.rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //menghitung jarak toko dengan pengguna
                                        String realjarak = new DecimalFormat("##.#").format(hitungJarak(latpengguna, lonpengguna, dataSnapshot.child("lat").getValue().toString(), dataSnapshot.child("lon").getValue().toString()));

                                        // The address is looked up from the user's coordinates,
                                        // not from the shop's.
                                        String alamat = new Terater().getAlamat(c, Double.valueOf(latpengguna), Double.valueOf(lonpengguna));

                                        //menyimpan jarak dan alamat ke SharedPreferences
                                        SharedPreferences sp = c.getSharedPreferences("TERATER", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sp.edit();
                                        // DecimalFormat follows the device locale and may use a
                                        // comma. For 3.42 km it may give "3,4", which the replace
                                        // turns into "3.4".
                                        edit.putString("jarakkirim", realjarak.replace(',', '.'));
                                        edit.putString("alamatkirim", alamat);
                                        edit.putString("lat_pengguna", latpengguna);
                                        edit.putString("lon_pengguna", lonpengguna);
                                        // commit() writes synchronously, so the values are
                                        // stored before the shop page starts.
                                        edit.commit();

                                        Intent intent = new Intent(c, DetailKulinerSekitarku.class);
                                        intent.putExtra("id_toko", mcd.getId_teman());
                                        intent.putExtra("nama_toko", dataSnapshot.child("nama_toko").getValue().toString());
                                        intent.putExtra("foto_toko", dataSnapshot.child("foto").getValue().toString());

                                        // halaman is "0" for "makan" and "1" for "minum". Any
                                        // other kat sends no halaman extra.
                                        if(mcd.getKat().equals("makan")){
                                            intent.putExtra("halaman","0");
                                        }
                                        else if(mcd.getKat().equals("minum")){
                                            intent.putExtra("halaman","1");
                                        }

                                        intent.putExtra("nama_produk",mcd.getNama());
                                        // This runs in the outer activity, not through the
                                        // adapter's stored context.
                                        startActivity(intent);


                                    }
                                });
                            }
                            else {
                                h.bukatutup.setText("TUTUP");
                                h.bukatutup.setTextColor(Color.parseColor("#e14545"));
                                h.bukatutup.setBackgroundResource(R.drawable.borderkulinersekitarkututup);

                                h.rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(c, "Saat ini \""+dataSnapshot.child("nama_toko").getValue().toString()+"\" masih tutup.\nBuka : "+dataSnapshot.child("buka").getValue().toString()+" - "+dataSnapshot.child("tutup").getValue().toString(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    } catch (ParseException e) {
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        /**
         * Returns the straight-line distance in kilometres between the user (k1, k2) and the shop
         * (l1, l2). The strings are parsed as Float. distanceTo gives metres, so 2500 m becomes
         * 2.5.
         */
        private double hitungJarak(String k1, String k2, String l1, String l2){
            Location loc1 = new Location("");
            loc1.setLatitude(Float.valueOf(l1));
            loc1.setLongitude(Float.valueOf(l2));

            Location loc2 = new Location("");
            loc2.setLatitude(Float.valueOf(k1));
            loc2.setLongitude(Float.valueOf(k2));

            double kilometer = loc1.distanceTo(loc2)/1000;
            return kilometer;
        }

        /**
         * These are scratch values, rewritten by each shop read in onBindViewHolder.
         */
        private Date buka, tutup;
        private SimpleDateFormat parser;

        @Override
        public int getItemCount() {
            return ld.size();
        }

        /**
         * Looks up the row's views once so that rebinding does not search the layout again.
         */
        class Holdernya extends RecyclerView.ViewHolder{
            RelativeLayout rl;

            TextView bukatutup;
            TextView namaproduk;
            TextView namatoko;

            CircleImageView gambarproduk;

            public Holdernya(View v) {
                super(v);

                // rl is the row area that takes the click listener chosen after the shop read.
                rl = v.findViewById(R.id.rl);

                bukatutup = v.findViewById(R.id.bukatutup);
                namaproduk = v.findViewById(R.id.namaproduk);
                namatoko = v.findViewById(R.id.namatoko);
                gambarproduk = v.findViewById(R.id.gambarproduk);
            }
        }
    }
}
