/*
 * Order screen for one product passed in the intent: it shows the product, lets the user choose
 * province, city and quantity, and works out shipping before handing off to payment. onCreate
 * parses the city list JSON from Terater.dataKota() into the province spinner. Picking a province
 * fills the city spinner and the parallel tujuan id list. Picking a city either shows the
 * local-delivery card for Lordero or asks for JNE costs for quantity times product weight.
 * cekIsian enables the order button once an address is saved and both spinners are off their
 * placeholder. From onStart to onStop, a Firebase listener on the provider's brk_cafe node stores
 * the distance to the user's saved coordinates in preferences as jarakkirim.
 */
package com.lordero.apps.terater.brk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.adapter.AdapterJne;
import com.lordero.apps.terater.model.ModelBrkProduk;
import com.lordero.apps.terater.model.ModelJNE;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrkPesanProduk extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Terater ter;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    TextView desk, namabarang, hargabarang, kategori, berat, betasudekat, headeralamatkirim, headermetodebayar, alamatkirim,
            teksjumlahbarang, teksbiayakirim, tekscekongkir, tekssaldo, isisaldo, atasnama, alamat;
    ImageView app_bar_image;
    CardView cvongkirbws;
    Button pesan, isialamat;
    Spinner provinsi, kota, jmlbarang;
    RelativeLayout lcekongkir, lspinner, lalamatkirim;
    LinearLayout lalamat;
    /**
     * Toggle for the shipping-check panel; the click handler keeps it at 0 (panel hidden, arrow
     * panahfalse) or 1 (panel shown, arrow panahtrue).
     */
    int panahongkir = 0;
    ArrayList<String> spinnerkota, spinnerprovinsi, spinnerjmlbarang;
    /**
     * Origin city as {city_id, city_name}, taken from the city list entry named "Lordero". It
     * stays null if no entry matches, and [0][0] is the origin passed to cekOngkir.
     */
    String[][] dari = new String[1][2];
    ArrayAdapter<String> adapterKota, adapterProvinsi, adapterJmlBarang;
    /**
     * Raw city list JSON text. It is parsed once in onCreate and again on each province pick, so
     * it must stay the same string for the whole screen.
     */
    String s;
    JSONArray arr;
    /**
     * City ids for the current province, in the same order as the city names after the
     * placeholder. City spinner position p maps to tujuan.get(p - 1).
     */
    ArrayList<String> tujuan = new ArrayList<>();
    RecyclerView rvbiayakirim;
    AdapterJne aj;
    LinearLayoutManager llm;
    /**
     * Rows shown in rvbiayakirim. cekOngkir clears and refills it on every successful parse.
     */
    ArrayList<ModelJNE> listdata = new ArrayList<>();
    ModelJNE mj;
    ModelBrkProduk data;
    DatabaseReference dr;
    /**
     * Kept in a field so onStop can remove the same listener instance that onStart registered.
     */
    ValueEventListener dengarCafe;
    /**
     * Shipping cost sent to the payment screen. It stays "" until cekOngkir reads a REG or CTC
     * cost.
     */
    String ongkir = "";
    RadioButton rbEmajer, rbTunai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brk_pesan_produk);
        ter = new Terater(this, this);
        sp = getSharedPreferences("TERATER", MODE_PRIVATE);
        ed = sp.edit();
        dr = FirebaseDatabase.getInstance().getReference();
        // The product extra is read once, and every later step (image, price, weight, provider id)
        // dereferences it without a null check.
        data = (ModelBrkProduk) getIntent().getSerializableExtra("data");
        app_bar_image = (ImageView) findViewById(R.id.app_bar_image);
        cvongkirbws = (CardView) findViewById(R.id.cvongkirbws);
        rbEmajer = (RadioButton) findViewById(R.id.rbEmajer);
        rbTunai = (RadioButton) findViewById(R.id.rbTunai);
        tekssaldo = (TextView) findViewById(R.id.tekssaldo);
        isisaldo = (TextView) findViewById(R.id.isisaldo);
        alamatkirim = (TextView) findViewById(R.id.alamatkirim);
        headeralamatkirim = (TextView) findViewById(R.id.headeralamatkirim);
        headermetodebayar = (TextView) findViewById(R.id.headermetodebayar);
        lalamatkirim = (RelativeLayout) findViewById(R.id.lalamatkirim);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        // The image is tried from Picasso's offline cache first. onError repeats the load without
        // the offline policy, so a cache miss falls back to the network.
        Picasso.with (this)
                .load (data.getFoto_produk ())
                .networkPolicy (NetworkPolicy.OFFLINE)
                .placeholder (R.drawable.muatdata)
                .into (app_bar_image, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess () {

                    }
                    @Override
                    public void onError () {
                        Picasso.with (BrkPesanProduk.this)
                                .load (data.getFoto_produk ())
                                .placeholder (R.drawable.muatdata)
                                .into (app_bar_image);
                    }
                });
        isialamat = (Button) findViewById(R.id.isialamat);
        desk = (TextView) findViewById(R.id.desk);
        desk.setText (data.getDesk ());
        isialamat.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity (new Intent (BrkPesanProduk.this, BRKTambahAlamat.class));
            }
        });
        pesan = (Button) findViewById(R.id.pesan);
        namabarang = (TextView) findViewById(R.id.namabarang);
        hargabarang = (TextView) findViewById(R.id.hargabarang);
        kategori = (TextView) findViewById(R.id.kategoribrk);
        berat = (TextView) findViewById(R.id.berat);
        teksjumlahbarang = (TextView) findViewById(R.id.teksjumlahbarang);
        teksbiayakirim = (TextView) findViewById(R.id.teksbiayakirim);
        jmlbarang = (Spinner) findViewById(R.id.jmlbarang);
        //set item jumlah barang
        spinnerjmlbarang = new ArrayList<>();
        // Quantities 1 to 100, so the item at index i holds i + 1 and the default selection is
        // "1".
        for (int i = 1; i <= 100; i++) {
            spinnerjmlbarang.add(String.valueOf(i));
        }
        adapterJmlBarang = new ArrayAdapter<String> (this, R.layout.itemspinner, spinnerjmlbarang);
        adapterJmlBarang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jmlbarang.setAdapter(adapterJmlBarang);

        betasudekat = (TextView) findViewById(R.id.betasudekat);
        lcekongkir = (RelativeLayout) findViewById(R.id.lcekongkir);
        lcekongkir.setFocusable(false);
        lspinner = (RelativeLayout) findViewById(R.id.lspinner);
        tekscekongkir = (TextView) findViewById(R.id.tekscekongkir);
        provinsi = (Spinner) findViewById(R.id.provinsi);
        kota = (Spinner) findViewById(R.id.kota);
        provinsi.setOnItemSelectedListener(this);
        kota.setOnItemSelectedListener(this);
        jmlbarang.setOnItemSelectedListener(this);
        lalamat = (LinearLayout) findViewById(R.id.lalamat);
        atasnama = (TextView) findViewById(R.id.atasnama);
        // The recipient name comes from preferences and falls back to an empty string when it was
        // never stored.
        atasnama.setText(sp.getString("namalengkap", ""));
        //Initial recyclerview
        rvbiayakirim = (RecyclerView) findViewById(R.id.rvbiayakirim);
        //set orientation recyclerview
        llm = new GridLayoutManager(this, 1);
        rvbiayakirim.setHasFixedSize(true);
        rvbiayakirim.setLayoutManager(llm);

        // If this throws NullPointerException, the toast is shown and finish() is called. finish()
        // does not leave onCreate, so the parsing below still runs with s unset.
        try {
            s = Terater.dataKota().toString();
        } catch (NullPointerException e) {
            Toast.makeText(this, "Koneksi Anda Tidak Stabil", Toast.LENGTH_SHORT).show();
            finish();
        }

        spinnerprovinsi = new ArrayList<>();
        spinnerkota = new ArrayList<>();
        spinnerprovinsi.add("- Pilih Provinsi -");
        //get data provinsi
        try {
            // Each result entry carries province, city_name and city_id. Provinces repeat across
            // cities, so they are de-duplicated here.
            arr = new JSONObject(s).getJSONObject("terater").getJSONArray("results");
            for (int i = 0; i < arr.length(); i++) {
                final JSONObject o = arr.getJSONObject(i);
                // Entry 0 is added directly because the list then holds only the placeholder.
                // Later entries count how often their province is already listed and are added
                // only when the count is 0. For example, three cities in one province add that
                // province once.
                if (i != 0) {
                    int cekada = 0;
                    for (int j = 0; j < spinnerprovinsi.size(); j++) {
                        if (spinnerprovinsi.get(j).equals(o.getString("province"))) {
                            cekada++;
                        }
                    }
                    if (cekada < 1) {
                        spinnerprovinsi.add(o.getString("province"));
                    }
                } else {
                    spinnerprovinsi.add(o.getString("province"));
                }
                //get data BWS
                if (o.getString("city_name").equals("Lordero")) {
                    dari[0][0] = o.getString("city_id");
                    dari[0][1] = o.getString("city_name");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Toast.makeText(this, "Gagal menyambungkan ke server, silahkan cek koneksi Anda..!!!", Toast.LENGTH_SHORT).show();
        }
        //set adapter data provinsi
        adapterProvinsi = new ArrayAdapter<>(this, R.layout.itemspinner, spinnerprovinsi);
        adapterProvinsi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinsi.setAdapter(adapterProvinsi);

        namabarang.setText(data.getNama_produk());
        // The price string must be plain integer text; anything else makes Integer.parseInt throw
        // NumberFormatException here.
        hargabarang.setText("Rp. " + ter.Rupiah1(Integer.parseInt(data.getHarga())));
        kategori.setText(data.getKategori());
        // Weight is shown as stored, in grams. The same string is parsed later as an int for the
        // shipping weight.
        berat.setText(data.getBerat() + " gram");

        // Each tap flips the spinner panel between shown and hidden and swaps the arrow icon to
        // match.
        lcekongkir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panahongkir < 1) {
                    tekscekongkir.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.panahtrue, 0);
                    lspinner.setVisibility(View.VISIBLE);
                    panahongkir++;
                } else {
                    tekscekongkir.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.panahfalse, 0);
                    lspinner.setVisibility(View.GONE);
                    panahongkir--;
                }
            }
        });
    }

    /**
     * Gatekeeper for the order button, called after every spinner change, after cekOngkir and from
     * onStart. The button is off when the stored address equals "kosong" or either spinner sits on
     * its placeholder at position 0. A missing alamat_pengguna key reads as "", which counts as an
     * address.
     */
    private void cekIsian() {
        if (sp.getString("alamat_pengguna", "").equals("kosong") || provinsi.getSelectedItemPosition() == 0 || kota.getSelectedItemPosition() == 0) {
            pesan.setEnabled (false);
            pesan.setBackgroundColor (Color.parseColor("#cc5bb75b"));
        } else {
            pesan.setEnabled (true);
            pesan.setBackgroundColor (getResources ().getColor (R.color.warnaHijau));
            // A new listener is attached on each enabling call. It reads ongkir and the selected
            // quantity at click time, so the latest cekOngkir result is what gets sent.
            pesan.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent (BrkPesanProduk.this, BrkMetodePembayaran.class);
                    i.putExtra ("ongkir", ongkir);
                    i.putExtra ("nmproduk", data.getNama_produk());
                    i.putExtra ("harga", data.getHarga ());
                    i.putExtra ("jmlbarang", jmlbarang.getSelectedItem ().toString ());
                    startActivity (i);
                }
            });
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        alamat = (TextView) findViewById(R.id.alamat);
        // onStart runs again when the user returns from BRKTambahAlamat, so the address text, the
        // fill-address button and the order button state are refreshed then.
        if (sp.getString("alamat_pengguna", "").equals("kosong")) {
            alamat.setText("Anda belum menentukan alamat");
            isialamat.setVisibility(View.VISIBLE);
        } else {
            alamat.setText(sp.getString("alamat_pengguna", ""));
            isialamat.setVisibility(View.GONE);
        }
        cekIsian();

        // Registers on each start and is removed in onStop, so one listener is active while the
        // screen is visible.
        dr.child("brk_cafe").child(data.getId_penyedia()).addValueEventListener(dengarCafe = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Expects the provider node to have both lat and lon children; it fires again
                // whenever that node changes.
                final String lat2 = dataSnapshot.child("lat").getValue().toString();
                final String lon2 = dataSnapshot.child("lon").getValue().toString();
                // Distance in km with at most one decimal, e.g. 12480 m gives 12.48 and then
                // "12.5". The replace turns a locale comma such as "12,5" into "12.5" before
                // saving.
                String realjarak =  new DecimalFormat ("##.#")
                        .format(hitungJarak(sp.getString("lat_pengguna", ""), sp.getString("lon_pengguna", ""), lat2, lon2));
                // The delivery-address text comes from preferences on each provider update. A
                // missing alamatkirim key passes null to setText.
                alamatkirim.setText(sp.getString("alamatkirim", null));
                ed.putString("jarakkirim", realjarak.replace (',', '.'));
                ed.commit();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart adds the provider's listener again.
        dr.child("brk_cafe").child(data.getId_penyedia()).removeEventListener(dengarCafe);
    }

    /**
     * Builds two Location objects from coordinate strings parsed as Float, so each coordinate
     * keeps float precision. distanceTo gives metres, and the division by 1000 gives km. The first
     * pair (k1, k2) is the user and the second (l1, l2) is the provider, and the distance is the
     * same either way.
     */
    private double hitungJarak(String k1, String k2, String l1, String l2) {
        Location loc1 = new Location("");
        loc1.setLatitude(Float.valueOf(l1));
        loc1.setLongitude(Float.valueOf(l2));
        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(k1));
        loc2.setLongitude(Float.valueOf(k2));
        double kilometer = (loc1.distanceTo(loc2) / 1000);
        return kilometer;
    }

    /**
     * Handles the toolbar Up arrow. Finishing and returning null closes this screen instead of
     * starting a parent activity.
     */
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }

    /**
     * One listener serves all three spinners and branches on the view id. Spinners also report
     * their first selection when an adapter is set, so these branches run during setup too.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.provinsi) {
            if (position > 0) {
                String provinsi = parent.getItemAtPosition(position).toString();
                try {
                    // The city list for the chosen province is rebuilt from s each time.
                    // spinnerkota and tujuan are cleared together so they stay index-aligned.
                    arr = new JSONObject(s).getJSONObject("terater").getJSONArray("results");
                    spinnerkota.clear();
                    tujuan.clear();
                    spinnerkota.add("- Pilih Kota -");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        if (o.getString("province").equals(provinsi)) {
                            // The check uses the index in the full results array, not in the city
                            // list. Only the very first entry skips the duplicate check, and every
                            // other city is added once per name with its id.
                            if (i != 0) {
                                int cekada = 0;
                                for (int j = 0; j < spinnerkota.size(); j++) {
                                    if (spinnerkota.get(j).equals(o.getString("city_name"))) {
                                        cekada++;
                                    }
                                }
                                if (cekada < 1) {
                                    spinnerkota.add(o.getString("city_name"));
                                    tujuan.add(o.getString("city_id"));
                                }
                            } else {
                                spinnerkota.add(o.getString("city_name"));
                                tujuan.add(o.getString("city_id"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //set adapter data kota
                adapterKota = new ArrayAdapter<>(this, R.layout.itemspinner, spinnerkota);
                adapterKota.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                kota.setAdapter(adapterKota);
                kota.setVisibility(View.VISIBLE);
            } else {
                cvongkirbws.setVisibility(View.GONE);
                lalamatkirim.setVisibility(View.GONE);
                kota.setVisibility(View.GONE);
                teksjumlahbarang.setVisibility(View.GONE);
                jmlbarang.setSelection(0);
                jmlbarang.setVisibility(View.GONE);
                rvbiayakirim.setVisibility(View.GONE);
                teksbiayakirim.setVisibility(View.GONE);
                lalamat.setVisibility(View.GONE);
                cekIsian();
            }
        } else if (parent.getId() == R.id.kota) {
            if (position > 0) {
                // Lordero is the local-delivery case. It shows the delivery-address and payment
                // card instead of the JNE cost list, and cekOngkir is not called.
                if (parent.getItemAtPosition(position).toString ().equals ("Lordero")) {
                    teksjumlahbarang.setVisibility(View.VISIBLE);
                    jmlbarang.setVisibility(View.VISIBLE);
                    teksbiayakirim.setVisibility(View.VISIBLE);
                    lalamatkirim.setVisibility(View.VISIBLE);
                    // When this shows the distance card, the distance text is read from jarakkirim
                    // once, at pick time. It is not refreshed when the Firebase listener later
                    // stores a new value.
                    if (alamatkirim.getText ().toString ().equals ("Pilih Alamat") && !(alamatkirim.getText ().toString ().equals(""))) {
                        cvongkirbws.setVisibility(View.GONE);
                    } else {
                        cvongkirbws.setVisibility(View.VISIBLE);
                        headermetodebayar.setText("Jarak Tempuh: " + sp.getString("jarakkirim", "") + " km");
                    }
                    // Both the header and the address text open the map screen, passing the
                    // provider id under the extra "id_teman".
                    headeralamatkirim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent ke = new Intent (BrkPesanProduk.this, MapUbahAlamatBrk.class);
                            ke.putExtra ("id_teman", data.getId_penyedia ());
                            startActivity(ke);
                        }
                    });
                    alamatkirim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent ke = new Intent (BrkPesanProduk.this, MapUbahAlamatBrk.class);
                            ke.putExtra ("id_teman", data.getId_penyedia ());
                            startActivity(ke);
                        }
                    });

                    // The two radio buttons are kept exclusive by hand: each click sets both. Cash
                    // is selected again every time Lordero is picked.
                    rbTunai.setChecked (true);
                    rbEmajer.setChecked (false);
                    rbTunai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbTunai.setChecked (true);
                            rbEmajer.setChecked (false);
                        }
                    });
                    rbEmajer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbTunai.setChecked (false);
                            rbEmajer.setChecked (true);
                        }
                    });
                    rvbiayakirim.setVisibility(View.GONE);
                    teksbiayakirim.setVisibility(View.GONE);
                    lalamat.setVisibility(View.GONE);
                    cekIsian();
                } else {
                    lalamatkirim.setVisibility(View.GONE);
                    cvongkirbws.setVisibility(View.GONE);
                    teksjumlahbarang.setVisibility(View.VISIBLE);
                    jmlbarang.setVisibility(View.VISIBLE);
                    rvbiayakirim.setVisibility(View.VISIBLE);
                    teksbiayakirim.setVisibility(View.VISIBLE);
                    lalamat.setVisibility(View.VISIBLE);
                    int hitungberat = Integer.parseInt(jmlbarang.getItemAtPosition(jmlbarang.getSelectedItemPosition()).toString()) * Integer.parseInt(data.getBerat ());
                    cekOngkir(position - 1, String.valueOf(hitungberat));
                }
            } else {
                lalamatkirim.setVisibility(View.GONE);
                cvongkirbws.setVisibility(View.GONE);
                teksjumlahbarang.setVisibility(View.GONE);
                jmlbarang.setVisibility(View.GONE);
                rvbiayakirim.setVisibility(View.GONE);
                teksbiayakirim.setVisibility(View.GONE);
                lalamat.setVisibility(View.GONE);
                cekIsian();
            }
        } else if (parent.getId() == R.id.jmlbarang) {
            // The quantity item text is the number itself, e.g. position 2 holds "3".
            int jml = Integer.parseInt(parent.getItemAtPosition (position).toString());
            int hitungberat = jml * Integer.parseInt(data.getBerat ());
            // JNE costs only for a chosen city other than Lordero, which is delivered locally.
            if (kota.getSelectedItemPosition() > 0 && !kota.getSelectedItem().toString().equals("Lordero")) {
                cekOngkir(kota.getSelectedItemPosition() - 1, String.valueOf(hitungberat));
            }
            cekIsian();
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * posisi indexes tujuan, and berat is the total weight in grams as text. The origin is
     * dari[0][0], the Lordero city id from onCreate. The response is read as rajaongkir → results
     * → costs → cost, and only REG and CTC services become rows, each with its service name,
     * estimate plus " hari", and value.
     */
    public void cekOngkir(int posisi, String berat) {
        String ss = Terater.ongkirJNE(dari[0][0], tujuan.get(posisi), berat).toString();
        try {
            JSONObject o1 = new JSONObject(ss);
            JSONObject o2 = o1.getJSONObject("rajaongkir");
            JSONArray arr1 = o2.getJSONArray("results");
            // The list is cleared before parsing. If a JSONException is thrown midway, it keeps
            // only the rows added so far, and the adapter is not replaced.
            listdata.clear();
            for (int i = 0; i < arr1.length(); i++) {
                final JSONObject o = arr1.getJSONObject(i);
                JSONArray arr2 = o.getJSONArray("costs");
                for (int j = 0; j < arr2.length(); j++) {
                    JSONObject oo = arr2.getJSONObject(j);
                    JSONArray arr3 = oo.getJSONArray("cost");
                    if (oo.getString("service").equals("REG") || oo.getString("service").equals("CTC")) {
                        for (int k = 0; k < arr3.length(); k++) {
                            JSONObject ooo = arr3.getJSONObject(k);
                            mj = new ModelJNE(oo.getString("service"), ooo.getString("etd") + " hari", ooo.getString("value"));
                            listdata.add(mj);
                            // ongkir ends up holding the value of the last REG or CTC cost read.
                            // For example, with services OKE, REG and CTC each having one cost,
                            // two rows are added and ongkir is the CTC value.
                            ongkir = mj.getData();
                        }
                    }
                }
            }
            // A new adapter is built on each call over the refilled list, and cekIsian then
            // updates the order button.
            aj = new AdapterJne(BrkPesanProduk.this, this, listdata);
            rvbiayakirim.setAdapter(aj);
            cekIsian();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
