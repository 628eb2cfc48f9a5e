/*
 * Shows the signed-in user's purchase history as a one-column list, and lets a row open its
 * store's detail page when that store is open. onCreate takes the user's coordinates from the
 * launching intent and the user id from the "TERATER" preferences. It then reads "trt_rk/<user
 * id>" once and hands the records, database reference and coordinates to the inner adapter. For
 * each bound row the adapter chains two more single reads: the product under "kuliner_produk",
 * then that product's store under "teman". Only once the store read arrives does the row get its
 * click action, so until then a recycled row keeps whatever listener its view last had.
 */
package com.lordero.apps.terater.kuliner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelRiwayatKuliner;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class KulinerRiwayatku extends AppCompatActivity {
    /**
     * History records of the current user, filled by the callback in onCreate; the adapter is
     * given this same list instance.
     */
    ArrayList<ModelRiwayatKuliner> ark = new ArrayList<>();
    RecyclerView rv_riwayatku;
    DatabaseReference dr;
    SharedPreferences sp;
    AdapterKulinerRiwayat adkr;
    /**
     * User latitude and longitude as strings from the intent extras, passed on to the adapter for
     * the distance, the address and the saved preferences.
     */
    String lau, lou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kuliner_riwayatku);
        sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        dr = FirebaseDatabase.getInstance().getReference();
        rv_riwayatku = (RecyclerView)findViewById(R.id.rv_riwayatku);
        rv_riwayatku.setHasFixedSize(true);
        rv_riwayatku.setLayoutManager(new GridLayoutManager(this, 1));
        // The launching intent must carry extras; without them getExtras returns null and this
        // call throws.
        lau = getIntent().getExtras().getString("latuser");
        lou = getIntent().getExtras().getString("lonuser");
        // A single read, so history written later does not refresh the list; the adapter is only
        // created once this read arrives, and an empty result gives zero rows.
        dr.child("trt_rk").child(sp.getString("id_pengguna", "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ark.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    ModelRiwayatKuliner mrk = ds.getValue(ModelRiwayatKuliner.class);
                    ark.add(mrk);
                }
                // A new adapter is built on each arrival of the data rather than notifying an
                // existing one.
                adkr = new AdapterKulinerRiwayat(KulinerRiwayatku.this, KulinerRiwayatku.this, ark, dr, lau, lou);
                rv_riwayatku.setAdapter(adkr);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Binds one history record per row: the date comes from the record, while name, price, photo
     * and click behaviour come from the product and store reads started in onBindViewHolder.
     */
    class AdapterKulinerRiwayat extends RecyclerView.Adapter<AdapterKulinerRiwayat.Vhnya>{
        Context context;
        Activity activity;
        ArrayList<ModelRiwayatKuliner> ark;
        DatabaseReference dr;
        String lau, lou;
        /**
         * Shared by all rows and overwritten inside each store callback just before being read
         * there; Firebase delivers callbacks one at a time on the main thread, so one row's
         * callback never sees another's values.
         */
        private SimpleDateFormat parser;
        private Date buka, tutup;

        public AdapterKulinerRiwayat(Context context, Activity activity, ArrayList<ModelRiwayatKuliner> ark, DatabaseReference dr, String lau, String lou){
            this.context = context;
            this.activity = activity;
            this.ark = ark;
            this.dr = dr;
            this.lau = lau;
            this.lou = lou;
        }
        @Override
        public Vhnya onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapterkulinerriwayat,null);
            return new Vhnya(v);
        }

        @Override
        public void onBindViewHolder(final Vhnya h, int position) {
            final ModelRiwayatKuliner mrk = ark.get(position);
            h.tanggalriwayat.setText("Transaksi tanggal : "+mrk.getTanggal());
            // Each bind issues its own product read, so scrolling back to a row reads it again. A
            // row bound again meanwhile to another record ignores the reads of this one.
            h.itemView.setTag(mrk);
            dr.child("kuliner_produk").child(mrk.getIdproduk()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The tag set before the read identifies the record the row was bound for; if
                    // the row has since been rebound, this result is dropped.
                    if (h.itemView.getTag() != mrk) {
                        return;
                    }
                    // The product node must have all five children; a missing one yields null, and
                    // toString then throws.
                    final String nama = dataSnapshot.child("nama").getValue().toString();
                    final String harga = dataSnapshot.child("harga").getValue().toString();
                    final String foto = dataSnapshot.child("foto").getValue().toString();
                    final String idteman = dataSnapshot.child("id_teman").getValue().toString();
                    final String kat = dataSnapshot.child("kat").getValue().toString();
                    h.namaproduk.setText(nama);
                    // The price must be an integer string: "15000" parses, while "15000.5" or an
                    // empty value throws NumberFormatException.
                    h.hargaprodukriwayat.setText("Rp. " + new Terater().Rupiah1(Integer.parseInt(harga)));
                    // Tries Picasso's cache only first; on a cache miss onError repeats the load
                    // with network access allowed.
                    Picasso.with(context).load(foto).networkPolicy(NetworkPolicy.OFFLINE).into(h.gambarprodukriwayat, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(context).load(foto).into(h.gambarprodukriwayat);
                        }

                    });
                    // The store read has to follow the product read, because the store id comes
                    // from the product's "id_teman".
                    dr.child("teman").child(idteman).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot teman) {
                            if (h.itemView.getTag() != mrk) {
                                return;
                            }
                            // The store node must provide all six children, for the same null
                            // reason as the product fields.
                            final String jambuka = teman.child("buka").getValue().toString();
                            final String jamtutup = teman.child("tutup").getValue().toString();
                            final String namatoko = teman.child("nama_toko").getValue().toString();
                            final String fototoko = teman.child("foto").getValue().toString();
                            final String lattokonya = teman.child("lat").getValue().toString();
                            final String lontokonya = teman.child("lon").getValue().toString();

                            try {
                                Calendar cal = Calendar.getInstance();
                                // Both formats use "HH.mm", so times are written like "08.30". The
                                // current time is formatted and parsed back so all three Dates
                                // fall on the same day and only the clock time differs. At 14:05
                                // now becomes "14.05", parsed on the same base day as buka and
                                // tutup.
                                DateFormat jamsekarang = new SimpleDateFormat("HH.mm");
                                parser = new SimpleDateFormat("HH.mm");
                                buka = parser.parse(jambuka);
                                tutup = parser.parse(jamtutup);
                                Date userDate = parser.parse(jamsekarang.format(cal.getTime()));
                                // An opening time of "00.00" marks the store as closed whatever
                                // its closing time; the row then only shows the closed toast.
                                if (!jambuka.equals("00.00")) {
                                    if (Terater.sedangBuka(buka, tutup, userDate)) {
                                        h.rl.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Distance in kilometres with at most one decimal.
                                                // DecimalFormat follows the default locale and may
                                                // write 2.3 as "2,3"; the replace on the next lines
                                                // turns it back into "2.3".
                                                String realjarak = new DecimalFormat("##.#").format(hitungJarak(lau, lou, lattokonya, lontokonya));
                                                String alamat = new Terater().getAlamat(context, Double.valueOf(lau), Double.valueOf(lou));
                                                // The delivery distance, address and user
                                                // coordinates are saved before the detail screen
                                                // starts; commit writes them synchronously, so they
                                                // are stored by the time startActivity runs.
                                                SharedPreferences sp = context.getSharedPreferences("TERATER", context.MODE_PRIVATE);
                                                SharedPreferences.Editor edit = sp.edit();
                                                edit.putString("jarakkirim", realjarak.replace(',', '.'));
                                                edit.putString("alamatkirim", alamat);
                                                edit.putString("lat_pengguna", lau);
                                                edit.putString("lon_pengguna", lou);
                                                edit.commit();
                                                Intent intent = new Intent(context, DetailKulinerSekitarku.class);
                                                intent.putExtra("id_toko", idteman);
                                                intent.putExtra("nama_toko", namatoko);
                                                intent.putExtra("foto_toko", fototoko);

                                                // "halaman" is "0" for kat "makan" and "1" for
                                                // "minum"; any other category adds no "halaman"
                                                // extra.
                                                if (kat.equals("makan")) {
                                                    intent.putExtra("halaman", "0");
                                                } else if (kat.equals("minum")) {
                                                    intent.putExtra("halaman", "1");
                                                }
                                                intent.putExtra("nama_produk", nama);
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        h.rl.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Toast.makeText(context, "Saat ini \"" + namatoko + "\" masih tutup.\nBuka : " + jambuka + " - " + jamtutup, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } else {
                                    h.rl.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(context, "Saat ini \"" + namatoko + "\" masih tutup.\nBuka : " + jambuka + " - " + jamtutup, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (ParseException e) {

                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        /**
         * Returns the distance in kilometres between the user (k1, k2) and the store (l1, l2),
         * both given as coordinate strings. They are parsed as Float, so digits beyond float
         * precision are lost. For example, 1500 metres gives 1.5.
         */
        private double hitungJarak(String k1, String k2, String l1, String l2) {
            Location loc1 = new Location("");
            loc1.setLatitude(Float.valueOf(l1));
            loc1.setLongitude(Float.valueOf(l2));

            Location loc2 = new Location("");
            loc2.setLatitude(Float.valueOf(k1));
            loc2.setLongitude(Float.valueOf(k2));

            float distanceInMeters = loc1.distanceTo(loc2);
            double kilometer = distanceInMeters / 1000;
            return kilometer;
        }

        @Override
        public int getItemCount() {
            return ark.size();
        }
        /**
         * Holds the row's views; rl is the container that receives the click listener once the
         * store read has arrived.
         */
        public class Vhnya extends RecyclerView.ViewHolder{
            TextView tanggalriwayat, namaproduk, hargaprodukriwayat;
            ImageView gambarprodukriwayat;
            LinearLayout rl;
            public Vhnya(View v) {
                super(v);
                tanggalriwayat = (TextView) v.findViewById(R.id.tanggalriwayat);
                namaproduk = (TextView) v.findViewById(R.id.namaproduk);
                hargaprodukriwayat = (TextView) v.findViewById(R.id.hargaprodukriwayat);
                gambarprodukriwayat = (ImageView) v.findViewById(R.id.gambarprodukriwayat);
                rl = (LinearLayout) v.findViewById(R.id.rl);
            }
        }
    }
}
