/*
 * Searches culinary products by name and lists them, with each row showing its shop's open or
 * closed state. A search, submitted from the keyboard with at least three characters, reads the
 * whole "kuliner_produk" node once and keeps the products whose name contains the term. The
 * matches are handed to the inner adapter. Each bound row then reads its shop under "teman".
 * Tapping an open shop saves distance, address and user coordinates to the "TERATER" preferences
 * and opens DetailKulinerSekitarku. The activity and the adapter share the kp list, the
 * preferences editor and the user coordinates from the launching intent.
 */
package com.lordero.apps.terater.kuliner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelCariDepan;
import com.lordero.apps.terater.model.ModelKulinerProduk;
import com.github.ybq.android.spinkit.SpinKitView;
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

public class CariProdukKuliner extends AppCompatActivity {
    CardView cvk,cvb;
    SpinKitView gambarloading;
    EditText et_cari;
    RecyclerView rv_caridepankuliner;
    TextView hasilkata,tekskuliner,teksbarang;
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    SharedPreferences sp;
    SharedPreferences.Editor eed;
    ArrayList<String> toko_kuliner_temp = new ArrayList<String>();
    /**
     * Holds the current search matches; the adapter receives this same list object, so clearing or
     * refilling kp changes what the adapter reports in getItemCount.
     */
    ArrayList<ModelKulinerProduk> kp = new ArrayList<ModelKulinerProduk>();
    ArrayList<String> toko_kuliner = new ArrayList<String>();
    ArrayList<String> toko_barang_temp = new ArrayList<String>();
    ArrayList<String> toko_barang = new ArrayList<String>();
    ArrayList<ModelCariDepan> ld_cafe = new ArrayList<ModelCariDepan>();
    ArrayList<ModelCariDepan> ld_brk = new ArrayList<ModelCariDepan>();
    AdaptercariDepanKuliner acd;
    RelativeLayout lnangis;
    /**
     * Extras of the launching intent; they must carry "lat" and "lon" strings, which are read only
     * once search results arrive and are passed to the adapter as the user's position.
     */
    Bundle lokasi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cari_depan);
        // The same "TERATER" preferences file the detail screen writes to; eed is shared with the
        // adapter, which writes the delivery values through it.
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);
        eed = sp.edit();
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        gambarloading = (SpinKitView) findViewById(R.id.gambarloading);
        lokasi = getIntent().getExtras();
        cvk = (CardView) findViewById(R.id.cvk);
        et_cari = (EditText) findViewById(R.id.et_cari);
        rv_caridepankuliner = (RecyclerView) findViewById(R.id.rv_caridepankuliner);
        rv_caridepankuliner.setHasFixedSize(true);
        // A grid with a span count of 1 lays the results out as a single-column list.
        rv_caridepankuliner.setLayoutManager(new GridLayoutManager(this,1));
        lnangis = (RelativeLayout)findViewById(R.id.lnangis);
        hasilkata = (TextView)findViewById(R.id.hasilkata);
        tekskuliner = (TextView)findViewById(R.id.tekskuliner);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the soft keyboard to be shown when the window gets focus, so the user can type
        // the search term right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        et_cari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text of two characters or fewer only hides the list; kp and the result card stay
                // as they were. For example, deleting "nasi" down to "na" hides the rows until the
                // next submitted search.
                if(s.toString().length() <= 2){
                    rv_caridepankuliner.setVisibility(View.GONE);
                }
            }
        });
        et_cari.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String s = v.getText().toString();
                // && binds tighter than ||, so the key-event checks apply only to the Enter
                // alternative; a search or done action from the keyboard qualifies whatever the
                // event is.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // IME actions usually arrive with a null event, which passes here; Shift+Enter
                    // is ignored and nothing happens.
                    if (event == null || !event.isShiftPressed()) {
                        // the user is done typing.
                        // Empty or short input clears kp and hides the result card instead of
                        // querying; only a query shows the loading indicator.
                        if(!s.isEmpty()) {
                            // The three-character minimum matches the watcher above. For example,
                            // "es" gets the warning toast, while "teh" starts a query.
                            if (s.length() >= 3) {
                                gambarloading.setVisibility(View.VISIBLE);
                                CariKuliner(s,lnangis);
                            } else {
                                kp.clear();
                                cvk.setVisibility(View.GONE);
                                rv_caridepankuliner.removeAllViews();
                                Toast.makeText(CariProdukKuliner.this,"Minimal Pencarian 3 karakter",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            kp.clear();
                            cvk.setVisibility(View.GONE);
                            rv_caridepankuliner.removeAllViews();
                            Toast.makeText(CariProdukKuliner.this,"Anda belum menginputkan kata pencarian",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Returning false tells the editor the action wasn't consumed, so its default
                // handling of the key or action still runs.
                return false;
            }
        });
    }

    /**
     * The lnangis argument is the empty-state layout, the same view as the field of that name.
     * Filtering happens on the client after one full read of "kuliner_produk".
     */
    private void CariKuliner(final String cari, final RelativeLayout lnangis){
        dr.child("kuliner_produk").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Results are cleared before refilling so that repeated searches don't pile up
                // earlier matches.
                kp.clear();
                rv_caridepankuliner.removeAllViews();
                for(DataSnapshot kul:dataSnapshot.getChildren()){
                    ModelKulinerProduk mkp = kul.getValue(ModelKulinerProduk.class);
                    // Matching is a case-insensitive substring test. For example, a product named
                    // "Nasi Goreng" matches "goreng" and also "SI G".
                    if(mkp.getNama().toLowerCase().contains(cari.toLowerCase())){
                        kp.add(mkp);
                    }
                    // The adapter gets the kp list by reference, together with the user's "lat"
                    // and "lon" from the intent extras.
                    acd = new AdaptercariDepanKuliner(CariProdukKuliner.this,CariProdukKuliner.this,kp,dr,lokasi.getString("lat"),lokasi.getString("lon"));
                    rv_caridepankuliner.setAdapter(acd);
                }
                // With matches, the list and card show and the empty state hides. With none, the
                // empty-state layout shows a message quoting the term.
                if(kp.size() > 0){
                    rv_caridepankuliner.setVisibility(View.VISIBLE);
                    cvk.setVisibility(View.VISIBLE);
                    lnangis.setVisibility(View.GONE);
                    gambarloading.setVisibility(View.VISIBLE);
                }else{
                    rv_caridepankuliner.setVisibility(View.GONE);
                    cvk.setVisibility(View.GONE);
                    lnangis.setVisibility(View.VISIBLE);
                    hasilkata.setText("Tidak dapat menemukan produk dengan kata \""+cari+"\".");
                    kp.clear();
                    rv_caridepankuliner.removeAllViews();
                }
                // The loading indicator ends hidden in both branches once the snapshot has been
                // handled.
                gambarloading.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Treats l1/l2 as latitude/longitude of one point and k1/k2 of the other, each parsed as a
     * float. Location.distanceTo gives meters, so 1500 m returns 1.5.
     */
    private double hitungJarak(String k1,String k2,String l1,String l2){
        Location loc1 = new Location("");
        loc1.setLatitude(Float.valueOf(l1));
        loc1.setLongitude(Float.valueOf(l2));

        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(k1));
        loc2.setLongitude(Float.valueOf(k2));

        double kilometer = loc1.distanceTo(loc2)/1000;//in km
        return kilometer;
    }

    /**
     * Binds each matched product to a row: photo, name with formatted price, then an extra read
     * for the shop's name and hours that decides whether a tap opens the detail screen.
     */
    class AdaptercariDepanKuliner extends RecyclerView.Adapter<AdaptercariDepanKuliner.Holdernya>{
        /**
         * Reassigned inside each shop callback and read in that same callback, so rows don't
         * depend on each other's values.
         */
        private Date buka, tutup;
        private SimpleDateFormat parser;
        Context c;
        Activity a;
        ArrayList<ModelKulinerProduk> ld;
        DatabaseReference rd;
        /**
         * User coordinates as strings from the activity's extras, used for the distance and
         * address saved on tap.
         */
        private String latpengguna,lonpengguna;
        public AdaptercariDepanKuliner(Context c, Activity a, ArrayList<ModelKulinerProduk> ld, DatabaseReference dr, String lat, String lon) {
            this.c = c;
            this.a = a;
            this.ld = ld;
            this.rd = dr;
            this.latpengguna = lat;
            this.lonpengguna = lon;
        }

        @Override
        public Holdernya onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(c).inflate(R.layout.adaptercaridepan, null);
            return new Holdernya(v);
        }

        @Override
        public void onBindViewHolder(final Holdernya h, int position) {
            final ModelKulinerProduk mcd = ld.get(position);
            // Picasso is first limited to its caches (NetworkPolicy.OFFLINE); only if that fails
            // does the error callback load the same URL again with network access.
            Picasso.with(c).load(mcd.getFoto()).networkPolicy(NetworkPolicy.OFFLINE).into(h.gambarproduk, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(c).load(mcd.getFoto()).into(h.gambarproduk);
                }
            });
            // The price string must be an integer, such as "15000", which is parsed and formatted
            // by Terater.Rupiah1; anything non-numeric throws NumberFormatException during
            // binding.
            h.namaproduk.setText(mcd.getNama()+"\n"+new Terater().Rupiah1(Integer.parseInt(mcd.getHarga())));
            // One extra read per bind of the shop under "teman", which supplies its name, hours,
            // photo and coordinates. A row bound again meanwhile to another item ignores it.
            h.itemView.setTag(mcd);
            rd.child("teman").child(mcd.getId_teman()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    if (h.itemView.getTag() != mcd) {
                        return;
                    }
                    // The shop node must have "nama_toko", "buka" and "tutup"; the open and closed
                    // branches also read "lat", "lon" and "foto" from it.
                    h.namatoko.setText(dataSnapshot.child("nama_toko").getValue().toString());
                    try {
                        Calendar cal = Calendar.getInstance();
                        // The current time is formatted to "HH.mm" and parsed back, so userDate,
                        // buka and tutup all carry only hour and minute on the same base day. For
                        // example, 19:42 becomes "19.42" before being compared with the shop
                        // hours.
                        DateFormat jamsekarang = new SimpleDateFormat("HH.mm");
                        parser = new SimpleDateFormat("HH.mm");

                        buka = parser.parse(dataSnapshot.child("buka").getValue().toString());
                        tutup = parser.parse(dataSnapshot.child("tutup").getValue().toString());
                        Date userDate = parser.parse(jamsekarang.format(cal.getTime()));

                        // An opening time of exactly "00.00" marks the shop closed whatever its
                        // closing time; other hours are judged by Terater.sedangBuka.
                        if (!dataSnapshot.child("buka").getValue().toString().equals("00.00")) {
                            if (Terater.sedangBuka(buka, tutup, userDate)) {
                                h.bukatutup.setText("BUKA");
                                h.bukatutup.setTextColor(Color.parseColor("#5bb75b"));
                                h.bukatutup.setBackgroundResource(R.drawable.borderkulinersekitarkubuka);
                                // Only open rows get a click that leads to the detail screen, and
                                // that happens after a one-second delay.
                                h.rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The inner hitungJarak gets the user's coordinates
                                                // as k1/k2 and the shop's as l1/l2. "##.#" keeps at
                                                // most one decimal, so 3.46 km becomes "3.5"; a
                                                // locale with a decimal comma gives "3,5", which is
                                                // turned into a dot before saving.
                                                String realjarak = new DecimalFormat("##.#").format(hitungJarak(latpengguna, lonpengguna, dataSnapshot.child("lat").getValue().toString(), dataSnapshot.child("lon").getValue().toString()));
                                                // The address stored for delivery is looked up from
                                                // the user's coordinates, not the shop's.
                                                String alamat = new Terater().getAlamat(c,Double.valueOf(latpengguna),Double.valueOf(lonpengguna));
                                                eed.putString("jarakkirim",realjarak.replace(',','.'));
                                                eed.putString("alamatkirim",alamat);
                                                eed.putString("lat_pengguna",latpengguna);
                                                eed.putString("lon_pengguna",lonpengguna);
                                                // commit writes synchronously, so the values are
                                                // saved before the detail screen starts.
                                                eed.commit();
                                                Intent intent = new Intent(c, DetailKulinerSekitarku.class);
                                                intent.putExtra("id_toko", mcd.getId_teman());
                                                intent.putExtra("nama_toko", dataSnapshot.child("nama_toko").getValue().toString());
                                                intent.putExtra("foto_toko", dataSnapshot.child("foto").getValue().toString());
                                                // "halaman" picks the starting tab: "0" for makan,
                                                // "1" for minum; any other category sends none, and
                                                // the first tab is shown.
                                                if (mcd.getKat().equals("makan")) {
                                                    intent.putExtra("halaman", "0");
                                                } else if (mcd.getKat().equals("minum")) {
                                                    intent.putExtra("halaman", "1");
                                                }
                                                intent.putExtra("nama_produk", mcd.getNama());
                                                c.startActivity(intent);
                                            }
                                        }, 1000);
                                    }
                                });
                            } else {
                                // A closed shop's row shows a toast with its name and its opening
                                // and closing hours instead of opening the detail screen.
                                h.bukatutup.setText("TUTUP");
                                h.bukatutup.setTextColor(Color.parseColor("#e14545"));
                                h.bukatutup.setBackgroundResource(R.drawable.borderkulinersekitarkututup);
                                h.rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(c, "Saat ini \"" + dataSnapshot.child("nama_toko").getValue().toString() + "\" masih tutup.\nBuka : " + dataSnapshot.child("buka").getValue().toString() + " - " + dataSnapshot.child("tutup").getValue().toString(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }else{
                            // The "00.00" case gets the same closed appearance and toast as a shop
                            // outside its hours.
                            h.bukatutup.setText("TUTUP");
                            h.bukatutup.setTextColor(Color.parseColor("#e14545"));
                            h.bukatutup.setBackgroundResource(R.drawable.borderkulinersekitarkututup);
                            h.rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(c, "Saat ini \"" + dataSnapshot.child("nama_toko").getValue().toString() + "\" masih tutup.\nBuka : " + dataSnapshot.child("buka").getValue().toString() + " - " + dataSnapshot.child("tutup").getValue().toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }catch (ParseException ae){

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        /**
         * The adapter's own copy of the distance calculation, the one the click handler calls; it
         * returns kilometers from meters divided by 1000.
         */
        private double hitungJarak(String k1, String k2, String l1, String l2) {
            Location loc1 = new Location("");
            loc1.setLatitude(Float.valueOf(l1));
            loc1.setLongitude(Float.valueOf(l2));

            Location loc2 = new Location("");
            loc2.setLatitude(Float.valueOf(k1));
            loc2.setLongitude(Float.valueOf(k2));

            double kilometer = loc1.distanceTo(loc2) / 1000;//in km
            return kilometer;
        }

        @Override
        public int getItemCount() {
            // The count follows the shared kp list, so it is zero right after a search clears the
            // list.
            return ld.size();
        }


        /**
         * Caches the row's views once per inflated layout, so binding doesn't repeat the
         * findViewById lookups.
         */
        class Holdernya extends RecyclerView.ViewHolder{
            TextView namaproduk,bukatutup,namatoko;
            CircleImageView gambarproduk;
            RelativeLayout rl;
            public Holdernya(View v) {
                super(v);
                rl = (RelativeLayout)v.findViewById(R.id.rl);
                bukatutup = (TextView)v.findViewById(R.id.bukatutup);
                namaproduk = (TextView) v.findViewById(R.id.namaproduk);
                namatoko = (TextView) v.findViewById(R.id.namatoko);
                gambarproduk = (CircleImageView) v.findViewById(R.id.gambarproduk);
            }
        }
    }
}
