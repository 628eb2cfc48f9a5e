/*
 * A shopping-order screen for a signed-in user. The user picks a shop from a spinner that stays in
 * sync with the "daftar_mart" database node, enters an item description and an estimated price,
 * and sees the delivery fee and the total. onCreate wires the views, the price watcher and the
 * shop listener. onStart rebuilds the address text from preferences, looks up the fee band in
 * "tbo" by distance, and installs the order handlers. A confirmed order is written under
 * "trans_belanja", each courier token gets a push message, the device token is stored, and the
 * screen hands over to MenuAwal.
 */
package com.lordero.apps.terater.mart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.model.ModelMart;
import com.lordero.apps.terater.model.ModelTBO;
import com.lordero.apps.terater.model.ModelTransaksiMart;
import com.firebase.client.Firebase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own spinner listener, so shop selection arrives in onItemSelected below.
 */
public class Mart extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Holds the estimated price parsed from esbiaya, or 0 when that text is empty or not an
     * integer.
     */
    public int getHb() {
        return hb;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

    /**
     * Is only set from the "tbo" fee lookup in onStart, or reset to 0 when a spinner entry is
     * chosen.
     */
    private void setHo(int value){
        this.ho = value;
    }

    public int getHo(){
        return ho;
    }

    TextView alamatkirim, tekssaldo, isisaldo, ongkir, hargabarang, total, ongtunai;
    Button pesan;
    /**
     * Holds the id of the chosen shop from daftarmart; it stays null until a position above 0 is
     * selected and is then sent as id_mart with the order.
     */
    String id_teman;
    ArrayList<ModelMart> daftarmart;
    RadioButton rbTunai;
    EditText esbiaya, deskbarang;
    DatabaseReference dbRef;
    /** The shop list listener; onDestroy removes it. */
    ValueEventListener dengarMart;
    FirebaseAuth auth;
    FirebaseUser currentUser;
    SharedPreferences prefs;
    Spinner mart;
    ArrayList<String> spinnermart;
    ArrayAdapter<String> adapterspinner;
    /**
     * Holds the delivery distance read from the "jarakkirim" preference; a comma decimal is
     * accepted, so "3,2" becomes 3.2.
     */
    double jrk;
    int tarifEMAJER;
    int tarifTUNAI;
    /**
     * Is set only to "tunai"; it stays null until the cash button is clicked or an order is
     * confirmed with cash checked.
     */
    String mt_bayar;
    /**
     * Holds this device's messaging token, which is saved under "token_pengguna" when an order is
     * placed.
     */
    String tokennya;
    int hb;
    int ho;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mart);
        // Both Firebase client libraries are initialised here, before the database and auth
        // instances below are fetched.
        Firebase.setAndroidContext(this);
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("Terater");
        tokennya = FirebaseInstanceId.getInstance().getToken();
        prefs = getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        dbRef = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        // The user is read once here, so a login that happens later is not seen by the order
        // button until the activity is recreated.
        currentUser = auth.getCurrentUser();

        rbTunai = (RadioButton) findViewById(R.id.rbTunai);
        hargabarang = (TextView) findViewById(R.id.hargabarang);
        tekssaldo = (TextView) findViewById(R.id.tekssaldo);
        isisaldo = (TextView) findViewById(R.id.isisaldo);
        ongtunai = (TextView) findViewById(R.id.ongtunai);

        deskbarang = (EditText) findViewById(R.id.deskbarang);

        esbiaya = (EditText) findViewById(R.id.esbiaya);
        // On every edit the price is reparsed and the price and total labels are redrawn; text
        // such as "" or "12a" counts as 0.
        esbiaya.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // With ho at 5000, typing "15000" sets hb to 15000 and the total shows the
                    // sum, 20000.
                    setHb(Integer.parseInt(esbiaya.getText().toString()));
                } catch (NumberFormatException nfe) {
                    setHb(0);
                }

                // total is looked up further down in onCreate; the watcher runs only on later
                // edits, so by then it is already set.
                hargabarang.setText("Rp. " + new Terater().Rupiah1(getHb()));

                int tot = getHo() + getHb();
                total.setText("Rp. " + new Terater().Rupiah1(tot));

                // Rechecks the cash option after each edit, because cash is the only payment path
                // the order code fills in.
                rbTunai.setChecked(true);
            }
        });

        alamatkirim = (TextView) findViewById(R.id.alamatkirim);

        pesan = (Button) findViewById(R.id.pesan);
        ongkir = (TextView) findViewById(R.id.ongkir);
        total = (TextView) findViewById(R.id.total);

        mart = (Spinner) findViewById(R.id.spinnermart);
        mart.setOnItemSelectedListener(this);

        daftarmart = new ArrayList<ModelMart>();

        // Placeholder at index 0 lines up with the prompt entry in spinnermart, so spinner
        // position n maps to daftarmart.get(n) for the shop's id.
        daftarmart.add(new ModelMart("xxx", "Index 0", "-0", Integer.toString(0)));

        spinnermart = new ArrayList<>();
        spinnermart.add("- Pilih Tempat Belanja -");

        // Names and models are appended in the same loop, which keeps spinnermart and daftarmart
        // index-aligned.
        dengarMart = dbRef.child("daftar_mart").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Keeps only the prompt and the placeholder, so a change does not add the shops twice.
                spinnermart.subList(1, spinnermart.size()).clear();
                daftarmart.subList(1, daftarmart.size()).clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    ModelMart mm = ds.getValue(ModelMart.class);
                    spinnermart.add(mm.getNama());
                    daftarmart.add(mm);
                }

                // A fresh adapter is built on every database change, so the spinner always shows
                // the rebuilt list.
                adapterspinner = new ArrayAdapter<String>(Mart.this, R.layout.setspinnermart, spinnermart);
                adapterspinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mart.setAdapter(adapterspinner);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // The address screen only opens once a shop other than the prompt is chosen.
        alamatkirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mart.getSelectedItemPosition() == 0) {
                    Toast.makeText(Mart.this, "Anda belum memilih Tempat Belanja", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the shop id travels in the intent; the address and distance are read
                    // back from preferences in onStart.
                    Intent ke = new Intent(Mart.this, MartUbahAlamat.class);
                    ke.putExtra("id_teman", id_teman);
                    startActivity(ke);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is only assigned in onCreate, so the check covers a destroy that happens
        // before it is registered.
        if (dengarMart != null) {
            dbRef.child("daftar_mart").removeEventListener(dengarMart);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible, including on return from the address
        // screen, so the address and fee are refreshed then.
        rbTunai.setChecked(true);

        try {
            // A missing preference parses "" and fails, which leaves the address text empty; an
            // empty address blocks the order button.
            jrk = Double.parseDouble(prefs.getString("jarakkirim", "").replace(',', '.'));
            // With address "X" and distance "3,2", the label reads X, a blank line, then "JARAK:
            // 3,2 KM".
            alamatkirim.setText(prefs.getString("alamatkirim", "") + "\n" + "\n" + "JARAK: " + prefs.getString("jarakkirim", "") + " KM");
        } catch (NumberFormatException nfe) {
            alamatkirim.setText("");
        }

        try {
            // The distance is parsed again so the fee lookup is skipped when it fails; the old fee
            // values then stay as they were.
            jrk = Double.parseDouble(prefs.getString("jarakkirim", "").replace(',', '.'));
            dbRef.child("tbo").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Takes the first band, in snapshot order, whose limit K is at least the
                    // distance. With bands K=3, 5, 10 and a distance of 4.2, the K=5 band is used.
                    // If no band qualifies, nothing is updated.
                    for (DataSnapshot tbo : dataSnapshot.getChildren()) {
                        ModelTBO mtbo = tbo.getValue(ModelTBO.class);
                        if (jrk <= mtbo.getK()) {
                            tarifTUNAI = mtbo.getH();
                            tarifEMAJER = mtbo.getE();
                            ongtunai.setText("Ongkos : " + new Terater().Rupiah1(tarifTUNAI));

                            // ho and tarifTUNAI both get the band's H value, so both totals agree
                            // right after the lookup.
                            setHo(mtbo.getH());
                            ongkir.setText("Rp. " + new Terater().Rupiah1(mtbo.getH()));

                            // The price is reparsed here because this callback can arrive after
                            // edits were made to esbiaya.
                            try {
                                setHb(Integer.parseInt(esbiaya.getText().toString()));
                            } catch (NumberFormatException nfe) {
                                setHb(0);
                            }

                            hargabarang.setText("Rp. " + new Terater().Rupiah1(getHb()));

                            int tot = getHo() + getHb();
                            total.setText("Rp. " + new Terater().Rupiah1(tot));

                            // Stops at the first matching band, so later, wider bands cannot
                            // overwrite the fee.
                            break;
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        } catch (NumberFormatException nfe) {

        }

        rbTunai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbTunai.setChecked(true);
                // Adds tarifTUNAI, which keeps the last looked-up fee even after a spinner
                // selection has reset ho to 0.
                int hit = getHb() + tarifTUNAI;
                total.setText("Rp. " + new Terater().Rupiah1(hit));
                mt_bayar = "tunai";
            }
        });

        pesan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUser != null) {
                    // The address is empty after any spinner selection until onStart refills it,
                    // so an address must be set again after choosing a shop.
                    if (TextUtils.isEmpty(deskbarang.getText().toString()) || TextUtils.isEmpty(esbiaya.getText().toString()) || TextUtils.isEmpty(alamatkirim.getText().toString())) {
                        Toast.makeText(Mart.this, "Maaf.. Kolom input tidak boleh kosong", Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(Mart.this)
                                .setMessage("Apakah Anda yakin untuk melakukan order sekarang?.")
                                .setCancelable(false)
                                .setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The code is month, year, day, hour, minute and second.
                                        DateFormat kodeunik = new SimpleDateFormat("MMyyyyddHHmmss");
                                        DateFormat tglformat = new SimpleDateFormat("dd-MM-yyyy");
                                        DateFormat jamformat = new SimpleDateFormat("HH:mm:ss");
                                        Date date = new Date();

                                        // The key is "BLI", then 14 timestamp digits, then the
                                        // user id. It names the node under "trans_belanja" and is
                                        // the message body sent to couriers.
                                        final String kodetrans = "BLI" + kodeunik.format(date) + prefs.getString("id_pengguna", "");
                                        final String tgl_trans = tglformat.format(date);
                                        final String jam_trans = jamformat.format(date);

                                        String ongkirnyabro = "";
                                        int hitungakhir = 0;
                                        // When cash is not checked, the fee stays "" and the total
                                        // stays 0.
                                        if (rbTunai.isChecked()) {
                                            mt_bayar = "tunai";
                                            ongkirnyabro = Integer.toString(tarifTUNAI);
                                            hitungakhir = getHb() + tarifTUNAI;
                                        }

                                        ModelTransaksiMart mtm = new ModelTransaksiMart();
                                        mtm.setNotransmart(kodetrans);
                                        mtm.setDeskbarang(deskbarang.getText().toString());
                                        // The price is stored as a decimal string, like the fee
                                        // and the total.
                                        mtm.setEstimasiharga(Integer.toString(getHb()));
                                        mtm.setId_mart(id_teman);
                                        mtm.setAlamatkirim(alamatkirim.getText().toString());
                                        mtm.setOngkir(ongkirnyabro);
                                        mtm.setTotalbayar(Integer.toString(hitungakhir));
                                        mtm.setMetodebayar(mt_bayar);
                                        mtm.setTgl_trans(tgl_trans);
                                        mtm.setJam_trans(jam_trans);
                                        // A new order starts as "Menunggu" with the courier id
                                        // "kosong".
                                        mtm.setStatus("Menunggu");
                                        mtm.setId_kurir("kosong");
                                        mtm.setId_pengguna(prefs.getString("id_pengguna", ""));
                                        mtm.setLat(prefs.getString("lat_pengguna", ""));
                                        mtm.setLon(prefs.getString("lon_pengguna", ""));
                                        mtm.setJarak(prefs.getString("jarakkirim", ""));

                                        // The write is not awaited; courier notification and the
                                        // success dialog go ahead right away.
                                        dbRef.child("trans_belanja").child(kodetrans).setValue(mtm);

                                        // Reads every courier token once, and each child's value
                                        // is sent one push message through Terater.TeraterFCM.
                                        dbRef.child("token_kurir").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                                    String tokenKurir = ds.getValue().toString();

                                                    try {
                                                        new Terater(Mart.this, Mart.this);

                                                        String title = "BLI: " + prefs.getString("namalengkap", "");
                                                        Terater.TeraterFCM(tokenKurir, title, kodetrans, "https://fcm.googleapis.com/fcm/send");
                                                    } catch (Exception e) {
                                                        // An exception for one courier is only logged, so
                                                        // the loop moves on to the next token.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });

                                        // Records this device's token under the user's id; an
                                        // empty id writes under the "" child.
                                        dbRef.child("token_pengguna").child(prefs.getString("id_pengguna", "")).setValue(tokennya);

                                        AlertDialog.Builder sukses = new AlertDialog.Builder(Mart.this);
                                        sukses.setTitle("Proses Order");
                                        sukses.setMessage("Terima kasih telah melakukan order Layanan Belikan" + "\n" + "Silahkan tunggu tanggapan..., Kurir akan segera menghubungi anda.");
                                        sukses.setCancelable(false);
                                        sukses.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Leaving through OK opens MenuAwal and finishes
                                                // this screen, so Back does not return to the
                                                // submitted form.
                                                startActivity(new Intent(Mart.this, MenuAwal.class));
                                                finish();
                                            }
                                        });
                                        sukses.show();
                                    }
                                }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancelling closes the confirmation without building or writing
                                // any transaction.
                                dialogInterface.cancel();
                            }
                        }).create().show();
                    }

                } else {
                    // Shown when no user was signed in at onCreate; no order data is built.
                    Toast.makeText(Mart.this, "Untuk menggunakan layanan Belanja silahkan melakukan Pendaftaran / Login terlebih dahulu..!!!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Only the shop spinner is handled; other views that report here are ignored.
        switch (parent.getId()) {
            case R.id.spinnermart:
                // Choosing a shop clears the address and sets the fee to 0, so the total shows
                // just the price until the address screen and onStart supply a new fee. With hb
                // 20000, the total shows 20000.
                if (pos > 0) {
                    alamatkirim.setText("");
                    ongkir.setText("Rp. " + new Terater().Rupiah1(0));

                    setHo(0);

                    int tot = getHo() + getHb();
                    total.setText("Rp. " + new Terater().Rupiah1(tot));

                    rbTunai.setChecked(true);

                    // Relies on the placeholder at daftarmart index 0 to match the spinner position.
                    id_teman = daftarmart.get(pos).getIdnya();

                } else {
                    // The prompt entry resets the same way but keeps any id_teman from an earlier
                    // choice.
                    alamatkirim.setText("");
                    ongkir.setText("Rp. " + new Terater().Rupiah1(0));

                    setHo(0);

                    int tot = getHo() + getHb();
                    total.setText("Rp. " + new Terater().Rupiah1(tot));

                    rbTunai.setChecked(true);
                }
                break;
        }
    }

    /**
     * Nothing is done here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
